package com.dalderen.dynamicisland.util;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.dalderen.dynamicisland.App;

/**
 * Resource lookups through the App object, for code that holds no Context.
 */
public class ResourceUtil {

    /**
     * All three need App.getInstance() to be set, so they only work once the App object exists.
     */
    public static Resources getResources() {
        return App.getInstance().getResources();
    }

    public static String getString(int resId) {
        return App.getInstance().getString(resId);
    }

    public static int getColor(int colorId) {
        // ContextCompat picks the right getColor call for each API level.
        return ContextCompat.getColor(App.getInstance(), colorId);
    }
}
