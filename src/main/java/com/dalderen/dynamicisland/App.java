/*
 * Stores itself as a static singleton and sets up the process at startup. Umeng analytics, the ad
 * SDK, Bugly crash reporting and skinning start only when SpUtils.isFirst returns false. The
 * stored allowed-app package list is then loaded into Constant.App.ALLOWED_APPS, and QQ and WeChat
 * are added when that list is empty. The WeChat API handle served by getApi is registered here.
 * Settings live in a lazily loaded SettingsPo that saveSettingsPo writes back to file.
 */
package com.dalderen.dynamicisland;

import android.app.Application;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.dalderen.dynamicisland.base.SettingsPo;
import com.dalderen.dynamicisland.csj.TTAdManagerHolder;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.wxapi.WXEntryActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import skin.support.SkinCompatManager;

public class App extends Application {

    public static int mStatusBarHeight = 0;

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static App app = null;
    /**
     * Null until the first getSettingsPo call; after that it is the one shared settings object.
     */
    private SettingsPo mSettingsPo;

    private static IWXAPI mApi;

    public static App getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything below, and getSettingsPo through getInstance, sees this
        // instance.
        app = this;
        // When SpUtils.isFirst returns true, every SDK init and the skin setup in this block is
        // skipped for this launch.
        if (!SpUtils.isFirst(this)) {
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                    "", UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "");
            TTAdManagerHolder.init(this);
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            initSkin();
        }
        // Appended, not replacing, so the static list only mirrors storage if it was empty before
        // this call.
        List<String> allowedApps = SpUtils.getInstance().getStringList(Constant.Key.ALLOWED_APPS);
        Constant.App.ALLOWED_APPS.addAll(allowedApps);
        // Example: nothing stored, so the list becomes [com.tencent.mobileqq, com.tencent.mm] and
        // is saved; on the next start the stored list has two entries and this default is skipped.
        if (allowedApps.isEmpty()) {
            Constant.App.ALLOWED_APPS.add(Constant.Value.PACKAGE_QQ);
            Constant.App.ALLOWED_APPS.add(Constant.Value.PACKAGE_WX);
            SpUtils.getInstance().putStringList(Constant.Key.ALLOWED_APPS, Constant.App.ALLOWED_APPS);
        }
        // createWXAPI must come before registerApp, and both use the same app id from
        // WXEntryActivity.
        mApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, true);
        mApi.registerApp(WXEntryActivity.WX_APP_ID);
        SpUtils.init(this);

        FileDownloader.setup(this);
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public SettingsPo getSettingsPo() {
        // Loaded at most once; a null result from loadFromFile falls back to default settings, and
        // later calls return the same object, so callers' edits are what saveSettingsPo writes.
        if (null == mSettingsPo) {
            Object sdSettingsPo = SettingsPo.loadFromFile(getInstance().getApplicationContext());
            mSettingsPo = (null == sdSettingsPo) ? new SettingsPo() : (SettingsPo) sdSettingsPo;
        }
        return mSettingsPo;
    }

    public void saveSettingsPo() {
        // Writes the cached object, loading or creating it first if no one has read it yet.
        getSettingsPo().saveToFile(getApplicationContext());
    }

    private void initSkin() {
        // Only reached from the non-first-launch branch of onCreate.
        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .setSkinWindowBackgroundEnable(false)                     // 关闭windowBackground换肤
                .loadSkin();
        SkinCompatManager.init(this);
    }

    /**
     * Null if called before onCreate has run.
     */
    public static IWXAPI getApi() {
        return mApi;
    }
}
