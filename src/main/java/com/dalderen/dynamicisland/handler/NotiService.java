package com.dalderen.dynamicisland.handler;

import android.service.notification.NotificationListenerService;

/**
 * Adds no overrides, so every callback keeps the default NotificationListenerService behaviour.
 */
public class NotiService extends NotificationListenerService {
}
