/* Stand-in for the old WeChat SDK: the content of a message. */
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
    boolean checkArgs();
}
