/*
 * Reads the phone's own battery charge as a percentage from BatteryManager's capacity property and
 * logs each reading.
 */
package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryUtil {
    private static final String TAG = "BatteryUtil";

    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Log.i(TAG, "getBatteryLevel: level = " + level);
        return level;
    }
}
