/*
 * Starts the ad SDK with a fixed config the first time init() is called in a process and ignores
 * every later call; the outcome of the start is only logged.
 */
package com.dalderen.dynamicisland.csj;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.csj.interaction.Constants;

/**
 * Starts the Pangle (穿山甲) ad SDK once per process.
 */
public class TTAdManagerHolder {
    private static final String TAG = "TTAdManagerHolder";

    /**
     * Set before TTAdSdk.init runs, so a start that fails is not retried by later init() calls in
     * the same process.
     */
    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        sInit = true;
        TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.i(TAG, "ad sdk init success");
            }

            @Override
            public void fail(int code, String msg) {
                // Failure only reaches the log: callers get no signal, and sInit stays true.
                Log.e(TAG, "ad sdk init fail: " + code + " " + msg);
            }
        });
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app name comes from the app_name string resource, so it follows the current resource
        // configuration.
        return new TTAdConfig.Builder()
                .appId(Constants.CSJ_OPEN_APP_ID)
                .appName(context.getString(R.string.app_name))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }
}
