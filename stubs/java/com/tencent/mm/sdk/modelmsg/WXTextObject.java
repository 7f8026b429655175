/* Stand-in for the old WeChat SDK: a text message. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements IMediaObject {
    public String text;

    @Override
    public boolean checkArgs() {
        // Text has no upper length limit here, unlike the WeChat SDK.
        return text != null && text.length() > 0;
    }
}
