package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size and dp-to-px conversion.
 */
public class SystemUtils {

    /**
     * Uses the system display density, so it works without a Context (e.g. in static fields).
     */
    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest px: 6 dp at density 2.75 is 16.5,
        // giving 17.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // Follows the context's configuration density, which can differ from the system one.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
