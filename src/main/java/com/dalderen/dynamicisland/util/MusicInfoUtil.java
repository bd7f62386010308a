/*
 * Creates its MediaManager in the constructor but starts media handling only when
 * notification-listener access is granted. init can be called again once access has been given.
 */
package com.dalderen.dynamicisland.util;

import android.content.Context;

import com.dalderen.dynamicisland.handler.MediaManager;

public class MusicInfoUtil {

    public MediaManager mediaManager = null;

    public MusicInfoUtil(Context context) {
        mediaManager = new MediaManager(context);
    }

    public void init(Context context) {
        if (AccessibilityUtil.isNotificationServiceEnabled(context)) {
            mediaManager.initMedia();
        }
    }
}
