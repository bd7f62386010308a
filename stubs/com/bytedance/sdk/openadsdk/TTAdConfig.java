/* Stand-in for the Pangle (穿山甲) ad SDK (not served by any registry here): only the members this app calls. No ads are loaded. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private final String mAppId;

    private TTAdConfig(Builder builder) {
        mAppId = builder.mAppId;
    }

    String getAppId() {
        return mAppId;
    }

    /**
     * Only the app id matters here; the other options change nothing without ads.
     */
    public static class Builder {
        private String mAppId;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
