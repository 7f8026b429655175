/* Stand-in for the old WeChat SDK: a link message. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        // The URL has no upper length limit here, unlike the WeChat SDK.
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}
