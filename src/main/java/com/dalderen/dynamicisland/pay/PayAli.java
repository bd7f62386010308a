/*
 * Runs an Alipay payment in three stages. goToPay asks the app server for order data for the
 * logged-in user's openid and amount. aliPay hands that data to the Alipay SDK on a worker thread,
 * and mHandler receives the SDK result and, on status "9000", sends it to the check-order endpoint
 * through queryOrder. The OnCallBack saved by goToPay gets null when the user is not logged in and
 * true once the check returns 200. setActivity must be called first, since PayTask is built from
 * that activity.
 */
package com.dalderen.dynamicisland.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalderen.dynamicisland.net.OnCallBack;
import com.dalderen.dynamicisland.net.PayInterface;
import com.dalderen.dynamicisland.net.ServerInterface;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.MyToast;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PayAli implements PayInterface {


    private Activity activity;
    OnCallBack onCallBack;
    /**
     * Eagerly created singleton; the callback and activity live in fields, so a second payment
     * started before the first ends replaces the first one's callback.
     */
    private static PayAli payAli = new PayAli();

    public static PayAli getInstance() {
        return payAli;
    }

    /**
     * Message code the worker thread uses to post the SDK result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    MyProgressDialog mProgressDialog;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProgressDialog(MyProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }


    @Override
    public Object goToPay(String totalfee, OnCallBack onCallBack) {
        // Saved before the login check so the null result below reaches this caller.
        this.onCallBack = onCallBack;
        if (!SpUtils.isLogin()) {
            MyToast.show("请先登录");
            onCallBack(null);
            return null;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // The user is identified to the server by the openid saved during WeChat login.
        builder.add("userid", SpUtils.getOpenId());
        builder.add("totalfee", totalfee);
        RequestBody requestBody = builder.build();
        Log.d("---totalFee", SpUtils.getOpenId() + "---" + totalfee);
        Request request = new Request.Builder()
                .url(ServerInterface.GET_ALI_PREPAY_ORDER)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MyToast.show("支付失败");
                Log.d("---fail", "onFailure:  ");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Any failure here, including a null body or a missing errorCode that fails to
                    // unbox, is caught and printed.
                    String json = response.body().string();
                    Log.d("---alires", json);
                    JSONObject object = JSON.parseObject(json);
                    // errorCode 1 passes the data field to aliPay as the order data; 0 shows a
                    // failure toast; any other value does nothing.
                    int errorCode = object.getInteger("errorCode");
                    if (errorCode == 0) {
                        MyToast.show("支付宝预支付失败");
                    } else if (errorCode == 1) {
                        String payData = object.getString("data");
                        aliPay(payData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return null;
    }

    private void aliPay(String payData) {
        // PayTask is run on a worker thread; the result is handed to mHandler
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 returns only when the payment flow ends, which is why it runs on this new
                // thread rather than the caller's.
                Map<String, String> result = alipay.payV2(payData, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map goes back through mHandler so it is handled on the handler's
                // thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the Handler constructor that takes no Looper, when the singleton is built, so
     * it binds to the Looper of the thread that first loads PayAli; that thread must have one, and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    JSON.parseObject(resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The raw result text, not a parsed object, is what queryOrder sends to
                        // the server as data.
                        queryOrder(resultInfo);
                    } else {
                        MyToast.show("支付宝支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets Handler's own handleMessage run too, and that one does nothing
            // by default.
            return false;
        }
    });


    @Override
    public void cancelOrder() {

    }

    /**
     * Posts the SDK result text as form field data to the check-order endpoint; only a 200 reply
     * invokes the saved callback with true.
     */
    @Override
    public void queryOrder(String str) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("data", str).build();
        Request request = new Request.Builder()
                .url(ServerInterface.CHECKORDER_ALI)
                .post(requestBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.show("支付宝支付失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() != 200) {
                        MyToast.show("支付宝支付失败");
                        return;
                    }
                    onCallBack(true);
                } finally {
                    // The response is closed on every path, since its body is never read here.
                    response.close();
                }
            }
        });
    }

    /**
     * Forwards to the callback saved by goToPay and does nothing when none is set.
     */
    @Override
    public void onCallBack(Object o) {
        if (onCallBack != null) {
            onCallBack.onCallBack(o);
        }
    }
}
