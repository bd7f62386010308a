package com.dalderen.dynamicisland;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dalderen.dynamicisland.server.AppServer;
import com.dalderen.dynamicisland.view.IslandActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric, the app's host here, boots only through its JUnit runner, so this runs
 * {@link Start} with JUnit. It starts the stand-in server, then the app as Android would (App,
 * then the launcher activity), and writes a PNG of the screen to target/.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Start {

        @Test
        public void start() throws Exception {
            AppServer.startAsProxy();
            IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            File png = shot(activity.getWindow().getDecorView(),
                    dialog == null ? null : dialog.getWindow().getDecorView(), "target/island-main.png");
            System.out.println("main screen: " + png.getAbsolutePath());
        }

        /** Draws the screen, and the dialog over it when there is one, into a PNG. */
        static File shot(View screen, View over, String path) throws Exception {
            int w = 1080, h = 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(screen, canvas, w, h, false);
            if (over != null) {
                canvas.drawColor(0x99000000);
                draw(over, canvas, w, h, true);
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }

        private static void draw(View view, Canvas canvas, int w, int h, boolean centred) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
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
