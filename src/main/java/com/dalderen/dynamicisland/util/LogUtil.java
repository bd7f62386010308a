/*
 * Logs at error level under a shared prefix. For example, tag "BatteryUtil" becomes
 * "ISLAND_BatteryUtil", so one filter shows every message from the app.
 */
package com.dalderen.dynamicisland.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG_PREFIX = "ISLAND_";

    public static int e(String tag,String msg){
        return Log.e(TAG_PREFIX+tag,msg);
    }
    public static int e(String tag,String msg,Throwable tr){
        return Log.e(TAG_PREFIX+tag,msg,tr);
    }
}
