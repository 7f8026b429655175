/* Stand-in for the old WeChat SDK: a handle that accepts registrations and requests and keeps the last
 * of each where a test can read them; no WeChat app is reached. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static String registeredAppId;
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // This never reads the intent or calls the handler, unlike the WeChat SDK, which
                // dispatches WeChat's requests and responses to it.
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return req.checkArgs();
            }
        };
    }
}
