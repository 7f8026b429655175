/* Stand-in for the QQ open SDK (not served by any registry): the result callback of a request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
