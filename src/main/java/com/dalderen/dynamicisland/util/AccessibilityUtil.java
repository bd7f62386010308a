/*
 * Checks which system permissions the app currently holds: notification-listener access, its
 * accessibility service and drawing over other apps. Each check is a static read of
 * Settings.Secure or Settings, with no state kept between calls. The two listener checks read the
 * same colon-separated "enabled_notification_listeners" value but match it differently.
 */
package com.dalderen.dynamicisland.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class AccessibilityUtil {

    private static final String TAG = "AccessibilityUtil";

    /**
     * A plain substring test on the raw setting, unlike isNotificationServiceEnabled, which parses
     * each entry into a ComponentName and compares whole package names. A missing setting gives
     * false.
     */
    public static boolean notificationListenerEnable(Context context){
        String packageName = context.getPackageName();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(packageName);
        }
        return false;
    }

    /**
     * To check where DynamicIsland accessibility service is enabled or not
     * @param context
     * @param clazz
     * @return
     */
    public static boolean isAccessibilitySettingsOn(Context context, Class<?> clazz) {
        int accessibilityEnabled = 0;
        // Builds the id as a fixed package name, a slash and the class's canonical name. For
        // example, class com.dalderen.dynamicisland.S gives
        // "com.dalderen.dynamicisland/com.dalderen.dynamicisland.S", which must equal one entry
        // exactly, ignoring case.
        String service = "com.dalderen.dynamicisland" + "/" + clazz.getCanonicalName();

        LogUtil.e(TAG,"service:"+service);
        try {
            // If the global switch is missing, the caught exception leaves accessibilityEnabled at
            // 0, so the method returns false without reading the service list.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            LogUtil.e(TAG,"accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.e(TAG,"Error finding setting, default accessibility to not found: " + e.getMessage());
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            LogUtil.e(TAG,"***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // Entries in ENABLED_ACCESSIBILITY_SERVICES are separated by ':'. Each piece is
                // compared on its own, so one service name that contains another does not count as
                // a match.
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    LogUtil.e(TAG,"-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        LogUtil.e(TAG,"We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            LogUtil.e(TAG,"***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    /**
     * Returns true when any listed listener belongs to this package, whatever its class. Entries
     * that unflattenFromString cannot parse (null) are skipped.
     */
    public static boolean isNotificationServiceEnabled(Context context){

        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * To check where DynamicIsland is having the permission to draw over other apps
     * @param context
     */
    public static boolean checkFloatingServicePermission(Context context){
        boolean flag = false;
        // Before API 23 (M) the overlay permission is granted at install time, so the result is
        // true without asking Settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                flag = false;
            } else {
                flag = true;
            }
        }else {
            flag = true;
        }
        return flag;
    }

}
