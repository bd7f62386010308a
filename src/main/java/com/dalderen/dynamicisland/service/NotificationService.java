package com.dalderen.dynamicisland.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dalderen.dynamicisland.handler.NotificationHandler;
import com.dalderen.dynamicisland.util.MusicInfoUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;

/**
 * Notification listener: turns posted notifications into islands while the notification switch is
 * on, and once connected lets MediaManager follow the media sessions (which needs this listener).
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // A new MusicInfoUtil is created on every connection.
        new MusicInfoUtil(this).init(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The switch counts as on until it is first saved. Each notification gets a new handler.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsNotifiSwitch, true)) {
            new NotificationHandler().readNotification(this, sbn);
        }
    }
}
