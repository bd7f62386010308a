/*
 * Robolectric tests for the theme dialog, WeChat login and the VIP purchase screen. Before each
 * test, the cached SpUtils instance is cleared, the first-run flag is set to false, and AppServer
 * is started with version 4, so no update dialog shows up as the latest dialog. Login state and
 * VIP state live in SpUtils. Tests change them either directly or through
 * WxNet.getUserInfoFromServer, which answers from AppServer. Screens that are already open pick up
 * those changes only after waitFor has idled the main looper. openThemeDialog, text and user keep
 * the checks short. waitFor is also used by UpdateTest.
 */
package com.dalderen.dynamicisland.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.bena.UserEntity;
import com.dalderen.dynamicisland.net.WxNet;
import com.dalderen.dynamicisland.server.AppServer;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VipAndAccountTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the static instance cached in SpUtils. It is then created again for this test's
        // application instead of keeping the one from an earlier test.
        ReflectionHelpers.setStaticField(SpUtils.class, "instance", null);
        SpUtils.setFirst(mApp, false);
        AppServer.startAsProxy();
        // UpdateTest shows that version 4 brings up no update dialog. This keeps
        // ShadowDialog.getLatestDialog pointing at the dialogs these tests open.
        AppServer.setVersionCode(4);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    // line2 lists 关/开/跟随主题 with the stored one checked; only a VIP tap stores; 升级 needs a login before VipActivity.
    @Test
    public void themeDialogChangesOnlyForVip() {
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        TextView current = activity.findViewById(R.id.text_huan);
        RecyclerView rows = openThemeDialog(activity, 0);
        assertEquals("关开跟随主题", text(rows, 0) + text(rows, 1) + text(rows, 2));
        // Tapping row 1 as a non-VIP only shows the 去升级 toast. The stored id stays 0 and the label
        // stays 关.
        rows.getChildAt(1).performClick();
        assertEquals("去升级", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPreferencesUtils.getIntParam(SharedPreferencesUtils.THEME_MODEL_ID, -1));
        assertEquals("关", current.getText().toString());

        // Without a login, the upgrade button sends the user to MineActivity with the 请先登录！ toast.
        // After SpUtils.setIsLogin(true), the same button opens VipActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_vip).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        SpUtils.setIsLogin(true);
        openThemeDialog(activity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_vip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SpUtils.setIsVip(true);
        // As a VIP, tapping row 2 closes the dialog, stores id 2 and changes the label on the main
        // screen to 跟随主题.
        openThemeDialog(activity, 0).getChildAt(2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, SharedPreferencesUtils.getIntParam(SharedPreferencesUtils.THEME_MODEL_ID, -1));
        assertEquals("跟随主题", current.getText().toString());
        // When the dialog is reopened, row 2 is the checked one and the upgrade button is hidden.
        openThemeDialog(activity, 2);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.buy_vip).getVisibility());
    }

    // Only isvip "4" makes a VIP; mainIcon -> MineActivity; no WeChat; an auth code reaches WxNet; the server login shows the account and crown.
    @Test
    public void loginShowsAccountAndCrown() throws Exception {
        IslandActivity island = Robolectric.buildActivity(IslandActivity.class).setup().get();
        island.findViewById(R.id.mainIcon).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(island).getNextStartedActivity().getComponent().getClassName());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // No WeChat app is installed in the Robolectric environment, so the login button only
        // shows the 没有微信 toast.
        mine.findViewById(R.id.btn_login).performClick();
        assertEquals("没有微信", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "x";
        // Sending a response with an auth code to WXEntryActivity.onResp shows WxNet's progress
        // dialog at once. The request then ends with the 登录失败 toast and the dialog dismissed.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(WxNet.mProgressDialog.isShowing());
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()) && !WxNet.mProgressDialog.isShowing());

        UserEntity user = user("o-account");
        // This calls the server login directly. The wait that follows needs the toast, the
        // nickname from user() and the hidden login button, all at the same time.
        WxNet.getUserInfoFromServer(user, true);
        // the toast comes first; the login event that shows the account is posted after it
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())
                && "岛民".equals(((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString())
                && mine.findViewById(R.id.btn_login).getVisibility() == View.GONE);
        // Logging in alone does not make a VIP, so the crown view iv_hg stays hidden.
        assertTrue(SpUtils.isLogin() && !SpUtils.isVip());
        assertEquals(View.GONE, island.findViewById(R.id.iv_hg).getVisibility());

        // Once AppServer marks this openid as VIP, logging in again makes the crown appear, while
        // iv_vip stays hidden.
        AppServer.setVip("o-account", true);
        WxNet.getUserInfoFromServer(user, false);
        waitFor(() -> island.findViewById(R.id.iv_hg).getVisibility() == View.VISIBLE);
        assertTrue(SpUtils.isVip());
        assertEquals(View.GONE, island.findViewById(R.id.iv_vip).getVisibility());
        // Taking the VIP flag away on the server and logging in again clears SpUtils.isVip.
        AppServer.setVip("o-account", false);
        WxNet.getUserInfoFromServer(user, false);
        waitFor(() -> !SpUtils.isVip());
    }

    // Price "N元"; not logged in: 请先登录 + 支付失败; WeChat absent; Alipay order answered unpaid; a VIP sees 永久会员无需再充值.
    @Test
    public void vipPurchaseFailsWithoutBilling() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The price text is loaded after the screen opens, so the test waits for 29.9元 before it
        // taps buy.
        waitFor(() -> "29.9元".equals(((TextView) vip.findViewById(R.id.tv_y1)).getText().toString()));
        vip.findViewById(R.id.btn_buy).performClick();
        // showedToast checks every toast shown so far. getTextOfLatestToast sees only the last
        // one, and 支付失败 comes after 请先登录.
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        WxNet.getUserInfoFromServer(user("o-buyer"), false);
        waitFor(SpUtils::isLogin);
        // Selecting the WeChat row and tapping buy on a device without WeChat shows the toast
        // about missing payment support.
        vip.findViewById(R.id.rel_wx).performClick();
        vip.findViewById(R.id.btn_buy).performClick();
        assertTrue(ShadowToast.showedToast("不具备支付能力，请确认手机是否安装微信"));
        // With the Alipay row selected, the order is answered as not paid. The screen shows
        // 支付宝支付失败 and the user stays non-VIP.
        vip.findViewById(R.id.rel_zfb).performClick();
        vip.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SpUtils.isVip());

        SpUtils.setIsVip(true);
        // A VIP who opens the screen sees the 永久会员无需再充值 text on the buy button itself.
        VipActivity member = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("永久会员无需再充值", ((TextView) member.findViewById(R.id.btn_buy)).getText().toString());
    }

    /**
     * Taps line2 and idles the main looper so the dialog shows and its RecyclerView lays out its
     * rows. It then asserts exactly 3 rows, with only the radio button at index checked selected.
     * It returns the rows for clicking.
     */
    private static RecyclerView openThemeDialog(IslandActivity activity, int checked) {
        activity.findViewById(R.id.line2).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_event);
        assertTrue(dialog.isShowing() && rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == checked, ((RadioButton) rows.getChildAt(i).findViewById(R.id.rb_check)).isChecked());
        }
        return rows;
    }

    private static String text(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_item)).getText().toString();
    }

    /**
     * Builds a user with the given openid and the nickname 岛民. The login test expects that
     * nickname in tv_nickname.
     */
    private static UserEntity user(String openid) {
        UserEntity user = new UserEntity();
        user.setOpenid(openid);
        user.setNickname("岛民");
        user.setHeadimgurl("http://www.appserver.example/head.png");
        return user;
    }

    /**
     * Runs up to 200 rounds of 50 ms of main-looper time plus a 50 ms sleep. That gives background
     * threads about 10 s of sleep in all. The final assertTrue turns a timeout into a test failure
     * instead of letting the test go on silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
