package com.dalderen.dynamicisland.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.window.FloatManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Connects the island service with the main switch on, as the system does once it is granted,
 * with a fresh FloatManager and event bus for each test (both are process-wide singletons).
 */
public abstract class IslandServiceTestBase {

    protected final Application mApp = RuntimeEnvironment.getApplication();
    protected FloatAccessibilityService mService;
    protected ViewGroup mRoot;

    @Before
    public void connectIsland() {
        // Singletons are cleared through their private static fields, so no state carries over
        // between tests. Renaming these fields breaks every test that uses this base.
        ReflectionHelpers.setStaticField(FloatManager.class, "floatManager", null);
        ReflectionHelpers.setStaticField(SimpleEventBus.class, "instance", null);
        // Island state is reset to 0 for each test.
        Constant.State.INFO_STATE = 0;
        // The main switch is set before the service connects.
        SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch, true);
        mService = Robolectric.setupService(FloatAccessibilityService.class);
        mService.onServiceConnected();
        // Runs work posted during the connect before the root view is read.
        ShadowLooper.idleMainLooper();
        mRoot = ReflectionHelpers.getField(mService, "mRootView");
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, at local point (20, 20).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
    }

    // After a long press has grown the card: the window holds the card, the card each view, and a text view all its lines.
    static void assertWhole(View island, int... ids) {
        assertTrue(island.findViewById(R.id.detailGroup).getAlpha() > 0.9f);
        // The card must end within the root's height, so none of it is cut off at the bottom.
        assertTrue(bottom(island) <= island.getRootView().getHeight());
        for (int id : ids) {
            View view = island.findViewById(id);
            assertTrue(bottom(view) <= bottom(island));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // A text view must be at least as tall as all its laid-out lines plus padding, so
                // no line is clipped.
                assertTrue(text.getHeight() >= text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom());
            }
        }
    }

    // A card that a new island replaces while a long press grows it grows no further.
    static void assertStopsGrowingWhenReplaced(View island, Runnable replace) {
        touch(island, MotionEvent.ACTION_DOWN);
        // 800 ms of pressing lets the card start growing before it is replaced.
        idle(800);
        replace.run();
        // The width is read after the replacement. 500 ms later it must be unchanged.
        int width = island.getLayoutParams().width;
        idle(500);
        assertEquals(width, island.getLayoutParams().width);
    }

    static void idle(int millis) {
        // The clock advances in 16 ms steps, and millis / 16 rounds down. For example, 700 gives
        // 43 steps, which is 688 ms.
        for (int i = 0; i < millis / 16; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The bottom is in window coordinates, so views in different parents can be compared.
        return at[1] + view.getHeight();
    }

    @After
    public void disconnectIsland() {
        // Tears down the service so the next test connects a new one.
        mService.onDestroy();
    }
}
