/* Stand-in for the Alipay SDK (not served by any registry here): only the members this app calls. No payment is ever made. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * No Alipay app or service is reachable here, so every order comes back unpaid, as if the
     * user cancelled it (resultStatus 6001).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
