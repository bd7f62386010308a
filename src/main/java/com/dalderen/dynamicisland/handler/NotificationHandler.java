package com.dalderen.dynamicisland.handler;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.window.FloatManager;

/**
 * Notification 通知管理器
 */
public class NotificationHandler {
    private static final String TAG = "NotificationHandler";

    /**
     * Notifications from packages outside ALLOWED_APPS are ignored entirely.
     */
    public void readNotification(Context context, StatusBarNotification sbn) {
        // 只处理允许的应用
        if (Constant.App.ALLOWED_APPS.contains(sbn.getPackageName())) {
            Notification notification = sbn.getNotification();
            Bundle extras = notification.extras;
            String pkg = sbn.getPackageName();
            PendingIntent pendingIntent = notification.contentIntent;
            Icon icon = notification.getLargeIcon();
            CharSequence tickerText = notification.tickerText;
            // Title and text, plain or styled, default to "" when the extra is absent.
            String title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
            String content = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();

            Log.i(TAG, "readNotification: packageName = " + pkg + "\n pendingIntent = " + pendingIntent + "\n icon = " + icon +
                    "\n tickerText = " + tickerText + "\n title = " + title + "\n content = " + content);
            int type;
            // Matching is by substring of the package name: the first listed package maps to type
            // 0, the second to type 1, and every other allowed package to type 2.
            if (pkg.contains(Constant.Value.PACKAGE_WX)) {
                type = 0;
            } else if (pkg.contains(Constant.Value.PACKAGE_QQ)) {
                type = 1;
            } else {
                type = 2;
            }
            // The large icon, when there is one, is converted into a drawable using the given
            // context, together with the content intent, for display.
            FloatManager.getInstance().showWXAnim(type, title, content, icon == null ? null : icon.loadDrawable(context), pendingIntent, false);
        }

    }

}
