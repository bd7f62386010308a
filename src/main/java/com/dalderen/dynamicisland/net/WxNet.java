/*
 * Runs a WeChat login as a chain of three asynchronous OkHttp calls. getWXInfo trades the
 * authorization code for an access token and openid, getUserInfo fetches and stores the profile,
 * and getUserInfoFromServer registers the user with the app's LOGIN endpoint and records login and
 * VIP state. Each step starts the next from inside its response callback. All three share the
 * static context and progress dialog, so init must run before getWXInfo, or mProgressDialog.show()
 * throws a NullPointerException.
 */
package com.dalderen.dynamicisland.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dalderen.dynamicisland.bena.MessageWrap;
import com.dalderen.dynamicisland.bena.UserEntity;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.MyToast;
import com.dalderen.dynamicisland.wxapi.WXEntryActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WxNet {

    /**
     * Static state set by init and shared by every method; the one dialog is shown in step one and
     * dismissed by later steps.
     */
    public static Context context;
    public static ProgressDialog mProgressDialog;

    public static void init(Context ctx) {
        context = ctx;
        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setMessage("登录中，请稍后");
    }

    /**
     * 获取微信里的用户信息
     * 第一步：由微信code获取微信token
     */
    public static void getWXInfo(String wxcode) {
        // The dialog is shown before the request; later callbacks in the chain dismiss it.
        mProgressDialog.show();
        // Built from the app credentials held on WXEntryActivity plus the code passed in by the
        // caller.
        String mUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WXEntryActivity.WX_APP_ID + "&secret=" +
                WXEntryActivity.WX_APP_SECRET + "&code=" + wxcode + "&grant_type=authorization_code";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(mUrl).build();
        // enqueue runs the request on OkHttp's dispatcher threads, so both callbacks run off the
        // calling thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MyToast.show("登录失败");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // With no body, nothing further happens and the chain stops here.
                if (response.body() == null) return;
                String json = response.body().string();
                Log.d("---fan12", "onResponse");
                // If the reply lacks access_token or openid, getString returns null and those
                // nulls are still passed on to getUserInfo.
                JSONObject jsonObject = JSON.parseObject(json);
                String wxAccessToken = jsonObject.getString("access_token");
                String wxOpenId = jsonObject.getString("openid");
                // 第二步：通过access_token和openid向微信请求用户信息
                getUserInfo(wxAccessToken, wxOpenId);
                // Step two has only been enqueued at this point, so the dialog closes before the
                // profile fetch and server login finish.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 第二步：通过access_token和openid向微信请求用户信息
     *
     * @param wxAccessToken 微信token
     * @param wxOpenId      微信openId
     */
    private static void getUserInfo(String wxAccessToken, String wxOpenId) {
        // Step two URL, built from the token and openid returned by step one.
        String mUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxAccessToken + "&openid=" + wxOpenId;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(mUrl)
                .get()
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("---fan13", "onFailure: ");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() == null) return;
                String json = response.body().string();
                Log.d("---weixinlogin", "onResponse: " + json);
                // The reply is parsed and turned back into JSON text, then mapped onto UserEntity
                // by field name.
                String userInfoJson = JSON.parseObject(json).toString();
                UserEntity entity = JSON.parseObject(userInfoJson, UserEntity.class);
                // A null entity shows a failure toast and ends the chain.
                if (entity == null) {
                    MyToast.show("登录失败");
                    return;
                }
                // Stored on the entity and later sent to the server as logintype.
                entity.setLoginType("2");
                // The whole profile is cached as Gson JSON before the server login, so it is kept
                // even if step three fails.
                SpUtils.setLoginInfo(new Gson().toJson(entity));
                // Passing true makes step three report success or failure to the user.
                getUserInfoFromServer(entity, true);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Step three, also public for use with a stored UserEntity. It saves the openid, nickname and
     * head image locally, then posts the profile to the LOGIN endpoint. On a 200 reply it sets the
     * VIP and login flags and posts an EventBus event. isShowToast decides whether success and
     * failure toasts appear.
     */
    public static void getUserInfoFromServer(UserEntity user, boolean isShowToast) {
        // A null user or an empty openid dismisses the dialog and returns without sending any
        // request.
        if (user == null || TextUtils.isEmpty(user.getOpenid())) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            return;
        }
        SpUtils.setOpenId(user.getOpenid());
        SpUtils.setNickName(user.getNickname());
        SpUtils.setHeadimg(user.getHeadimgurl());
        OkHttpClient mOkHttpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("openid", user.getOpenid());
        jsonObject.put("nickname", user.getNickname());
        jsonObject.put("logintype", user.getLoginType());
        jsonObject.put("province", user.getProvince());
        jsonObject.put("city", user.getCity());
        // year is always sent as the string "0".
        jsonObject.put("year", "0");
        jsonObject.put("gendertype", user.getSex());
        jsonObject.put("unionid", user.getUnionid());
        // The profile goes as one form field, data, whose value is the JSON text, rather than as a
        // JSON request body.
        RequestBody requestBody = new FormBody.Builder().add("data", jsonObject.toString()).build();
        final Request request = new Request.Builder()
                .url(ServerInterface.LOGIN)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("---fan14", "onFailure: " + e.toString());
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() == null) return;
                String json = response.body().string();
                Log.d("---netLogin", "onResponse: " + json);
                // Only a 200 status is acted on; any other status skips straight to dismissing the
                // dialog, with no toast.
                if (response.code() == 200) {
                    try {
                        JSONObject json_data = JSON.parseObject(json);
                        // The reply's data field is itself JSON text, so it is parsed a second
                        // time; any parse failure or missing field lands in the catch below.
                        JSONObject data = JSON.parseObject(json_data.getString("data"));
                        // Only the exact string "4" sets the VIP flag; any other value, including
                        // a missing one, clears it, so each login overwrites the previous flag.
                        if ("4".equals(data.getString("isvip"))) {
                            SpUtils.setIsVip(true);
                        } else {
                            SpUtils.setIsVip(false);
                        }
                        // The raw isvip value is also written onto the caller's UserEntity.
                        user.setIsVip(data.getString("isvip"));
                        if (user == null) {
                            if (isShowToast) {
                                MyToast.show("登录失败");
                            }
                            return;
                        }
                        if (isShowToast) {
                            MyToast.show("登录成功");
                        }
                        // Login is marked only after the VIP flag is written, so subscribers to
                        // the event below see both.
                        SpUtils.setIsLogin(true);
                        // Subscribers on the default EventBus receive a MessageWrap carrying "26"
                        // once login completes.
                        EventBus.getDefault().post(MessageWrap.getInstance("26"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isShowToast) {
                            MyToast.show("登录失败");
                        }
                    }
                }
                // Reached after success, after the catch, and after a non-200 status.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
