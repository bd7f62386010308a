/* Stand-in for the Umeng analytics SDK (not served by any registry here): only the members this app calls. No data is collected or sent. */
package com.umeng.analytics;

public class MobclickAgent {

    public static void setPageCollectionMode(PageMode mode) {
    }

    public enum PageMode {
        AUTO
    }
}
