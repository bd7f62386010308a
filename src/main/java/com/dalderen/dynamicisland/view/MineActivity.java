/*
 * Reads the login state from SpUtils to fill in the header, sends a WeChat authorization request
 * from the login button, and redraws when a MessageWrap event arrives over EventBus. It registers
 * with EventBus in onCreate and unregisters in onDestroy, so the subscriber lives only as long as
 * the screen.
 */
package com.dalderen.dynamicisland.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.bena.MessageWrap;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.CircleTransform;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account screen: avatar and nickname once logged in, otherwise the WeChat login button.
 */
public class MineActivity extends BaseActivity {

    private ImageView mIvHead;
    private TextView mTvNickname;
    private View mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        setHighLight();
        mIvHead = findViewById(R.id.iv_head);
        mTvNickname = findViewById(R.id.tv_nickname);
        mBtnLogin = findViewById(R.id.btn_login);
        findViewById(R.id.img1).setOnClickListener(v -> finish());
        mBtnLogin.setOnClickListener(v -> WXLogin());
        // Registered after the views are bound, because the subscriber calls showUser, which
        // writes to them.
        EventBus.getDefault().register(this);
        showUser();
    }

    /**
     * Shows the stored user when logged in, else the app icon and the login button.
     */
    private void showUser() {
        // When logged out it returns early, so the stored avatar and nickname are not read.
        if (!SpUtils.isLogin()) {
            mIvHead.setImageResource(R.mipmap.ic_launcher);
            mTvNickname.setText("未登录");
            mBtnLogin.setVisibility(View.VISIBLE);
            return;
        }
        String headimg = SpUtils.getHeadimg();
        // An empty or missing avatar URL shows the launcher icon instead of going to Picasso.
        if (TextUtils.isEmpty(headimg)) {
            mIvHead.setImageResource(R.mipmap.ic_launcher);
        } else {
            Picasso.with(this).load(headimg).transform(new CircleTransform(this)).into(mIvHead);
        }
        mTvNickname.setText(SpUtils.getNickName());
        mBtnLogin.setVisibility(View.GONE);
    }

    /**
     * Returns quietly when App holds no API object and shows a toast when WeChat is not installed;
     * otherwise it sends the request and does not wait for an answer, leaving the screen to
     * refresh on a later event.
     */
    private void WXLogin() {
        //监听是否有微信
        if (App.getApi() == null) {
            return;
        }
        if (!App.getApi().isWXAppInstalled()) {
            Toast.makeText(this, "没有微信", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for the user's profile, and state comes back with the
        // response so it can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wx_cc";
        App.getApi().sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** WxNet posts "26" once the server login is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // Any other message is ignored, so only this one triggers a redraw.
        if ("26".equals(messageWrap.message)) {
            showUser();
        }
    }
}
