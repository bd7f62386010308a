/*
 * Renders the app without a device into two PNG files by running a single Robolectric test from a
 * plain main method. The test drives the app with ordinary calls and Robolectric shadows, idling
 * the main looper after each step so queued work runs before the next one. The drawing helpers
 * then measure and lay out each view at 1080×1920 and paint it into a bitmap. A dialog is centred
 * over a dim layer, and each extra window is placed by its gravity and offsets.
 */
package com.dalderen.dynamicisland;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dalderen.dynamicisland.server.AppServer;
import com.dalderen.dynamicisland.service.FloatAccessibilityService;
import com.dalderen.dynamicisland.service.NotificationService;
import com.dalderen.dynamicisland.view.IslandActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric, the app's host here, boots only through its JUnit runner, so this runs
 * {@link Start} with JUnit. It starts the stand-in server, then the app as Android would (App,
 * then the launcher activity), and writes a PNG of the screen to target/. Then it does what the
 * user and the system do next: agree, grant the three permissions, bind both services and turn
 * the island on, plugs in the charger, and writes a second PNG with the island window (the charging
 * island at the top) over the screen.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        // Stack traces go to stderr, and the exit code is 0 only when the test passed, so a
        // calling script can check the result.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE mode makes Canvas really rasterise, so the saved PNGs hold drawn pixels. The
     * qualifiers give 360dp × 3 = 1080 and 640dp × 3 = 1920 px, matching W and H.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Start {

        @Test
        public void start() throws Exception {
            AppServer.startAsProxy();
            // setup() takes the activity through create, start and resume; idling then lets posted
            // work, such as showing a dialog, run before the latest dialog is read.
            IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // Null when the activity showed no dialog; the screenshot and the click below both
            // skip it then.
            Dialog dialog = ShadowDialog.getLatestDialog();
            File png = shot(activity.getWindow().getDecorView(),
                    dialog == null ? null : dialog.getWindow().getDecorView(), "target/island-main.png");
            System.out.println("main screen: " + png.getAbsolutePath());

            if (dialog != null) {
                // Dismisses the dialog through its own OK button, so whatever handler sits behind
                // that button runs.
                dialog.findViewById(R.id.dlg_tv_ok).performClick();
            }
            Application app = RuntimeEnvironment.getApplication();
            ContentResolver resolver = app.getContentResolver();
            // Each permission is written where the system keeps it: overlay through the shadow,
            // and accessibility and the notification listener as package/class strings in secure
            // settings.
            ShadowSettings.setCanDrawOverlays(true);
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    app.getPackageName() + "/" + FloatAccessibilityService.class.getName());
            Settings.Secure.putString(resolver, "enabled_notification_listeners",
                    app.getPackageName() + "/" + NotificationService.class.getName());
            // The connection callbacks are invoked here directly after setupService creates each
            // service.
            FloatAccessibilityService island = Robolectric.setupService(FloatAccessibilityService.class);
            island.onServiceConnected();
            Robolectric.setupService(NotificationService.class).onListenerConnected();
            // Turns the island on only after both services are connected, as a user would.
            activity.findViewById(R.id.mainSettingSwitch).performClick();
            ShadowLooper.idleMainLooper();
            // the charger is plugged in at 80 %: frame by frame, the island grows into the charging card
            Shadows.shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                    .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
            // With the Choreographer paused, frames run only as the looper clock moves, so each
            // 16ms idle below is one frame and the 100 frames cover 1.6s.
            ShadowChoreographer.setPaused(true);
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            for (int frame = 0; frame < 100; frame++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }

            Bitmap screen = draw(activity.getWindow().getDecorView());
            // Robolectric's window manager keeps every view added to it; anything other than the
            // activity's decor is an overlay such as the island.
            ShadowWindowManagerImpl windows = Shadow.extract(island.getSystemService(Context.WINDOW_SERVICE));
            Canvas canvas = new Canvas(screen);
            for (View window : windows.getViews()) {
                if (window != activity.getWindow().getDecorView()) {
                    drawWindow(window, canvas);
                }
            }
            System.out.println("island: " + save(screen, "target/island-window.png").getAbsolutePath());
        }

        /** Draws the screen, and the dialog over it when there is one, into a PNG. */
        static File shot(View screen, View over, String path) throws Exception {
            // The screen is drawn full size first; a dialog is then drawn centred at its
            // wrap-content height over a translucent black layer.
            Bitmap bitmap = draw(screen);
            if (over != null) {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x99000000);
                draw(over, canvas, W, H, true);
            }
            return save(bitmap, path);
        }

        /**
         * The pixel size of the configured 360×640dp screen at xxhdpi.
         */
        private static final int W = 1080, H = 1920;

        private static Bitmap draw(View screen) {
            Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            draw(screen, new Canvas(bitmap), W, H, false);
            return bitmap;
        }

        /** Draws an overlay window where its gravity, x and y put it on the screen. */
        private static void drawWindow(View window, Canvas canvas) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // A window with zero width or height has nothing to show, so it is skipped.
            if (lp.width == 0 || lp.height == 0) return;
            window.measure(spec(lp.width, W), spec(lp.height, H));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // Absolute gravity turns START/END into LEFT/RIGHT for a left-to-right layout, leaving
            // left, right or centred.
            int horizontal = Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
            // For example, a 600px centred window with x = 0 gets left = (1080 - 600) / 2 = 240,
            // and with RIGHT and x = 20 it gets 1080 - 20 - 600 = 460. y is always measured from
            // the top.
            float left = horizontal == Gravity.LEFT ? lp.x
                    : horizontal == Gravity.RIGHT ? W - lp.x - window.getMeasuredWidth()
                    : (W - window.getMeasuredWidth()) / 2f + lp.x;
            // Saving and restoring undoes the translate, so the next window starts from the canvas
            // origin again.
            int save = canvas.save();
            canvas.translate(left, lp.y);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }

        private static int spec(int size, int max) {
            // A non-negative size is exact; -1 (MATCH_PARENT) fills max exactly; any other
            // negative, such as -2 (WRAP_CONTENT), may use up to max.
            return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(max, size == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        }

        private static File save(Bitmap bitmap, String path) throws Exception {
            File file = new File(path);
            // Creates target/ when it is missing; a relative path resolves against the working
            // directory.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }

        private static void draw(View view, Canvas canvas, int w, int h, boolean centred) {
            // Width is always the full screen. Height is the full screen too, except for a centred
            // view, which wraps its content and is then shifted so its middle meets the screen's
            // middle.
            view.measure(spec(-1, w), spec(centred ? -2 : -1, h));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            int save = canvas.save();
            if (centred) {
                canvas.translate((w - view.getMeasuredWidth()) / 2f, (h - view.getMeasuredHeight()) / 2f);
            }
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
