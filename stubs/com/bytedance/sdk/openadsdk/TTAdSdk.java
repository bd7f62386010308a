/* Stand-in for the Pangle (穿山甲) ad SDK (not served by any registry here): only the members this app calls. No ads are loaded. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {

    /**
     * Reports success for any config with an app id; there is nothing else to start.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback == null) {
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            callback.fail(4000, "appId is empty");
        } else {
            callback.success();
        }
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
