/*
 * Opens the VIP screen from any Context, adding the new-task flag only when the caller is not an
 * Activity.
 */
package com.dalderen.dynamicisland.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalderen.dynamicisland.view.VipActivity;

public class RouteUtil {

    public static void goVipActivity(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
