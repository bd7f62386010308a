/*
 * Shows a short toast with the given message on the given Context.
 */
package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
