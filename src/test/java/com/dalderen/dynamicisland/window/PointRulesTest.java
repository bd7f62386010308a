/*
 * Robolectric tests for where FloatAccessibilityService places its floating windows. They cover
 * how a stored position maps to a gravity, how stored dp settings turn into pixel LayoutParams
 * when the service connects, and how the layout_fake_music_size event sizes the fake music window.
 * The FloatManager singleton is cleared before each test, and any service that connect started is
 * destroyed afterwards. connect starts the service and lets posted work run, then reads a private
 * LayoutParams field by reflection.
 */
package com.dalderen.dynamicisland.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.WindowManager;

import com.dalderen.dynamicisland.info.FloatInfo;
import com.dalderen.dynamicisland.info.PointGravity;
import com.dalderen.dynamicisland.service.FloatAccessibilityService;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * xhdpi fixes the density at 2, so every dp value becomes twice that many pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PointRulesTest {

    private FloatAccessibilityService mService;

    @Before
    public void setUp() throws Exception {
        // Clears the cached FloatManager singleton so the next getInstance call builds a new one
        // for this test.
        ReflectionHelpers.setStaticField(FloatManager.class, "floatManager", null);
    }

    @After
    public void tearDown() {
        if (mService != null) mService.onDestroy();
    }

    // Stored positions 0 / 1 / 2 give TOP|START / TOP|CENTER / TOP|END, read back by PointUtil; unknown ones fall back to start.
    @Test
    public void positionGravityMapping() {
        // Positions 0, 1 and 2 map to START, CENTER and END. Positions -1 and 3 are out of range
        // and must fall back to TOP|START and PointGravity.START.
        int[] positions = {0, 1, 2, -1, 3};
        int[] gravities = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.END,
                Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.START};
        PointGravity[] sides = {PointGravity.START, PointGravity.CENTER, PointGravity.END, PointGravity.START, PointGravity.START};
        for (int i = 0; i < positions.length; i++) {
            // The gravity computed by FloatManager is handed to PointUtil, and both the gravity
            // and the side are read back from PointUtil.
            PointUtil.setGravity(FloatManager.getInstance().getGravityType(positions[i]));
            assertEquals(gravities[i], PointUtil.getGravity());
            assertEquals(sides[i], PointUtil.getPointGravity());
        }
    }

    // FloatInfo defaults match IslandActivity's; values stored under its keys place the point (in px) when the service connects.
    @Test
    public void storedSettingsPlaceThePointOnConnect() throws Exception {
        FloatInfo info = FloatInfo.getInstance();
        int[] defaults = {info.getPosition(), info.getOffset(), info.getY(), info.getW(), info.getH()};
        // The FloatInfo defaults are position 1, offset 1, y 1, width 35 and height 35.
        assertArrayEquals(new int[]{1, 1, 1, 35, 35}, defaults);
        SharedPreferencesUtils.setParam("FLOAT_position_KEY", 2);
        SharedPreferencesUtils.setParam("FLOAT_offset_KEY", 8);
        SharedPreferencesUtils.setParam("FLOAT_y_KEY", 6);
        SharedPreferencesUtils.setParam("FLOAT_w_KEY", 50);
        SharedPreferencesUtils.setParam("FLOAT_h_KEY", 40);
        // The main switch is stored as on together with the placement values, before the service
        // connects.
        SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch, true);
        WindowManager.LayoutParams params = connect("mParams");
        assertEquals(Gravity.TOP | Gravity.END, params.gravity);
        // The stored values in dp are doubled at xhdpi: y 6 becomes 12 px, offset 8 becomes x 16
        // px, width 50 becomes 100 px and height 40 becomes 80 px.
        assertEquals(12, params.y);
        assertEquals(16, params.x);
        assertEquals(16, PointUtil.getX());
        assertEquals(100, PointUtil.getWidth());
        assertEquals(80, PointUtil.getHeight());
    }

    // layout_fake_music_size places the fake music window while fakeMusicShow holds, and empties it once it is false.
    @Test
    public void fakeMusicWindowFollowsFlag() throws Exception {
        WindowManager.LayoutParams music = connect("mMusicParams");
        LayoutSize size = new LayoutSize(300, 120);
        size.setMarginHor(10);
        size.setGravity(Gravity.TOP | Gravity.START);
        // LayoutSize starts with fakeMusicShow true, so the first post copies its width, height,
        // horizontal margin and gravity into the music window's params.
        SimpleEventBus.getInstance().post("layout_fake_music_size", size);
        assertEquals(300, music.width);
        assertEquals(120, music.height);
        assertEquals(10, music.x);
        assertEquals(Gravity.TOP | Gravity.START, music.gravity);
        // After the flag is set to false, posting the same size sets the width and height of the
        // music window to 0.
        size.setFakeMusicShow(false);
        SimpleEventBus.getInstance().post("layout_fake_music_size", size);
        assertEquals(0, music.width);
        assertEquals(0, music.height);
    }

    /**
     * Starts the service and calls onServiceConnected. It then idles the main looper so that work
     * posted during the connection has run. Finally it reads the named private LayoutParams field
     * from the service.
     */
    private WindowManager.LayoutParams connect(String params) throws Exception {
        mService = Robolectric.setupService(FloatAccessibilityService.class);
        mService.onServiceConnected();
        ShadowLooper.idleMainLooper();
        return ReflectionHelpers.getField(mService, params);
    }
}
