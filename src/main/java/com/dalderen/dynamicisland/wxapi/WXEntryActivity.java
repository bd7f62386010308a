/*
 * Hands its launching intent to the WeChat API object held by App, then closes. handleIntent
 * routes a recognised callback to onReq or onResp on this object, and each of those calls
 * finish(). An intent it does not recognise closes the activity at once. Only a successful
 * SendAuth response passes its code on to WxNet.getWXInfo.
 */
package com.dalderen.dynamicisland.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.net.WxNet;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls back here after a login request; a granted auth code goes on to WxNet.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    //微信开放平台 AppID / AppSecret
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!App.getApi().handleIntent(getIntent(), this)) {
            // Not a WeChat callback: nothing to wait for.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest delivery when a running instance is reused.
        setIntent(intent);
        if (!App.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type and error code are checked together, so a cancelled or denied login, or any other
        // response type, only closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxNet.getWXInfo(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
