/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under
 * these names: WeChat is never installed here, so nothing can be registered with it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Makes handles on WeChat. With WeChat absent, every registration is refused.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return id -> {
            Log.i("WXAPIFactory", "WeChat is not installed; app id not registered: " + id);
            return false;
        };
    }
}
