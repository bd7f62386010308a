package com.dalderen.dynamicisland.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalderen.dynamicisland.App;

/**
 * Toast that may be called from any thread (e.g. OkHttp callbacks); it is shown on the main
 * thread.
 */
public class MyToast {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Uses the App context, so a toast never holds on to an Activity; on the main thread
            // it shows at once.
            Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(() -> Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
