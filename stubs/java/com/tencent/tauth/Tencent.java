/* Stand-in for the QQ open SDK: a share service that accepts every request, keeps the last one where a
 * test can read it, and answers the listener as the real one does after a share, on the caller's thread. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** "qq" or "qzone", and the parameters of the last share request. */
    public static String lastTarget;
    public static Bundle lastParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The activity is ignored here, while the QQ SDK uses it to open QQ or a web page for the
     * share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        lastTarget = target;
        lastParams = params;
        if (params == null || params.getString("targetUrl") == null && params.getString("imageUrl") == null
                && params.getStringArrayList("imageUrl") == null) {
            listener.onError(new UiError(-6, "params error", appId));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }
}
