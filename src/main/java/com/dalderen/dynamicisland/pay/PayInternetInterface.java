/*
 * Fetches the VIP price standard from the app server and hands it to a listener. getTotalFee shows
 * the optional progress dialog and posts an empty form to GET_VIP_MONEY. On a 200 reply it parses
 * the nested data field into a VipStandard. The listener set by setOnCallBack gets that
 * VipStandard on success, or null on the failures handled below. Both setters should run before
 * getTotalFee, or the dialog and result are skipped.
 */
package com.dalderen.dynamicisland.pay;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.dynamicisland.net.OnCallBack;
import com.dalderen.dynamicisland.net.ServerInterface;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PayInternetInterface {

    private OnCallBack onCallBack;
    private MyProgressDialog mProgressDialog;

    public void setProgressDialog(MyProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    public void setOnCallBack(OnCallBack callBack) {
        onCallBack = callBack;
    }

    public void getTotalFee() {
        if (mProgressDialog != null)
            mProgressDialog.showProgressDialog("获取数据中，请稍后");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // The form has no fields, so this is a bare POST.
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(ServerInterface.GET_VIP_MONEY)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                getDataFail("获取支付费用标准失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Reading the body consumes and closes it before the status is checked.
                String json = response.body().string();
                if (response.code() != 200) {
                    getDataFail("获取支付费用标准失败");
                    return;
                }
                Log.d("---weixinlogin", "onResponse: " + json);
                try {
                    JSONObject json_data = JSON.parseObject(json);
                    // data is itself JSON text holding the VipStandard fields, so it is parsed a
                    // second time straight into that class.
                    VipStandard vipStandard = JSON.parseObject(json_data.getString("data"), VipStandard.class);
                    if (vipStandard == null) {
                        getDataFail("获取支付费用标准失败");
                        return;
                    }
                    // The listener runs on OkHttp's worker thread, before the dialog is dismissed.
                    if (onCallBack != null) {
                        onCallBack.onCallBack(vipStandard);
                    }
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    getDataFail("获取支付费用标准失败");
                }
            }
        });
    }

    /**
     * Network failure, a non-200 status, a null VipStandard and a JSONException all end here: the
     * dialog closes and the listener gets null.
     */
    private void getDataFail(String msg) {
        dismissDialog();
        onCallBack(null);
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onCallBack(Object o) {
        if (onCallBack != null) {
            onCallBack.onCallBack(o);
        }

    }
}
