/*
 * Lower-cases the device maker, looks it up in a fixed map of settings activities and starts the
 * match. If there is no match, or starting it throws ActivityNotFoundException or
 * SecurityException, it opens the system app-details screen for this package instead. Both starts
 * go through start(), which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.dalderen.dynamicisland.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the phone maker's auto-start (background launch) settings. Unknown makers, or a screen
 * that is missing on this ROM, get the app's details screen instead.
 */
public class OpenAutoStartUtil {

    /**
     * Keys must be lower case because lookups lower-case Build.MANUFACTURER; two makers can share
     * one component, as huawei and honor do.
     */
    private static final Map<String, ComponentName> AUTO_START = new HashMap<>();

    static {
        AUTO_START.put("xiaomi", new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        AUTO_START.put("huawei", new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        AUTO_START.put("honor", new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        AUTO_START.put("oppo", new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        AUTO_START.put("vivo", new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        AUTO_START.put("meizu", new ComponentName("com.meizu.safe",
                "com.meizu.safe.permission.SmartBGActivity"));
        AUTO_START.put("samsung", new ComponentName("com.samsung.android.sm_cn",
                "com.samsung.android.sm.ui.ram.AutoRunActivity"));
        AUTO_START.put("letv", new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity"));
    }

    public static void jumpStartInterface(Context context) {
        // Locale.ROOT keeps lower-casing the same in every default locale, e.g. "HUAWEI" always
        // becomes "huawei" and so matches its key.
        ComponentName component = AUTO_START.get(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        if (component != null) {
            Intent intent = new Intent();
            intent.setComponent(component);
            try {
                start(context, intent);
                // Returning only after a start that succeeded keeps the fallback below from
                // opening a second screen.
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                // Not on this ROM version: fall through to the app's details screen.
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Exceptions from this fallback start are not caught and reach the caller.
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // An activity started from a non-Activity context such as a service or the application
        // needs a new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
