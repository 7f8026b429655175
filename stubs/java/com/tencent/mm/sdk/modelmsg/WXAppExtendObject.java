/* Stand-in for the old WeChat SDK: a message carrying a file and extra info for the app. */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements IMediaObject {
    public String filePath;
    public String extInfo;

    @Override
    public boolean checkArgs() {
        return filePath != null || extInfo != null;
    }
}
