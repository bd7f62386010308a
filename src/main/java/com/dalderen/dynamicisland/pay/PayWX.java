/*
 * Starts and checks WeChat payments through one shared instance. goToPay first checks the login
 * state and WeChat support, then posts the user's open id and fee to the pay service. It turns the
 * JSON reply into a PayReq and hands it to the IWXAPI set by setApi, so setApi must come first.
 * The reply's "extdata" is kept as orderId, which queryOrder later sends back. Each failure path
 * shows a toast, closes the progress dialog and passes null to the caller's callback, while a
 * queryOrder reply passes true.
 */
package com.dalderen.dynamicisland.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.dynamicisland.net.OnCallBack;
import com.dalderen.dynamicisland.net.PayInterface;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayWX<T> implements PayInterface {

    /**
     * A single static instance, so the api, dialog, callback and orderId set by one caller are
     * seen by every later call.
     */
    private static PayWX payWX = new PayWX();
    private IWXAPI api;
    /**
     * Null until a goToPay reply is parsed, then read by getOrderId and queryOrder.
     */
    private String orderId;
    /**
     * Replaced on each goToPay, so later cancelOrder and queryOrder results go to the most recent
     * caller.
     */
    OnCallBack onCallBack;
    MyProgressDialog mProgressDialog;

    public static PayWX getInstance() {
        return payWX;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    public void setProgressDialog(MyProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }

    @Override
    public Object goToPay(String totalFee, OnCallBack onCallBack) {
        // Stored before the checks so the early returns below can still report null to this
        // caller.
        this.onCallBack = onCallBack;
        if (!SpUtils.isLogin()) {
            MyToast.show("请先登录");
            onCallBack(null);
            return null;
        }
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show("不具备支付能力，请确认手机是否安装微信");
            onCallBack(null);
            return null;
        }

        if (api != null) {

            if (mProgressDialog != null)
                mProgressDialog.showProgressDialog("正在支付..");
            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("userid", SpUtils.getOpenId())
                    .add("totalfee", totalFee)
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.pay-service.example:8087/lsservice/wxpay")
                    .post(formBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    payFail();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp runs this callback on a background thread, not the UI thread.
                    String string = response.body().string();
                    Log.d("---weixinlogin1", "onResponse: " + string);
                    JSONObject data;
                    try {
                        JSONObject weixinBean = JSON.parseObject(string);
                        // The "data" field holds a nested JSON object, so it is read as a string
                        // and parsed a second time.
                        data = JSON.parseObject(weixinBean.getString("data"));
                        // A missing or empty prepayid means the server created no order, so the
                        // payment is reported as failed.
                        if (TextUtils.isEmpty(data.getString("prepayid"))) {
                            payFail();
                            return;
                        }
                        if ("".equals(data.getString("prepayid"))) {
                            Log.d("---prepayid", "onResponse: " + string);
                            payFail();
                            return;
                        }
                        PayReq payReq = new PayReq();
                        // Each PayReq field is copied from the key of the same name, for example
                        // "partnerid" into partnerId.
                        payReq.appId = data.getString("appid");
                        payReq.partnerId = data.getString("partnerid");
                        payReq.prepayId = data.getString("prepayid");
                        payReq.nonceStr = data.getString("noncestr");
                        payReq.timeStamp = data.getString("timestamp");
                        payReq.packageValue = data.getString("package");
                        payReq.sign = data.getString("sign");
                        // Kept so queryOrder can send it as "outtradeno" after WeChat returns.
                        orderId = data.getString("extdata");
                        // The progress dialog stays open here and is closed later by queryOrder,
                        // cancelOrder or a failure.
                        api.sendReq(payReq);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        payFail();
                    }

                }
            });
        }
        // Every path returns null, so the result is reported only through onCallBack.
        return null;
    }

    /**
     * Shared failure path: a toast, the dialog closed if set, and null passed to the stored
     * callback.
     */
    private void payFail() {
        MyToast.show("支付失败");
        dismissDialog();
        onCallBack(null);
    }

    private void dismissDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void onCallBack(Object o) {
        if (onCallBack != null) {
            onCallBack.onCallBack(o);
        }
    }

    @Override
    public void cancelOrder() {
        // A cancel is handled the same way as a failed payment, so the caller gets null.
        payFail();
    }

    @Override
    public void queryOrder(String orderNo) {
        // Without an order id from an earlier goToPay reply there is nothing to query, so it fails
        // at once.
        if (TextUtils.isEmpty(orderId)) {
            payFail();
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("userid", SpUtils.getOpenId())
                .add("outtradeno", orderId)
                .build();
        Request request = new Request.Builder()
                .url("https://www.pay-service.example:8087/lsservice/orderquery")
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response counts as success here, since the body is not read before
                // passing true.
                dismissDialog();
                onCallBack(true);
            }
        });
    }
}
