/*
 * Drives IslandActivity's settings against a connected FloatAccessibilityService and checks where
 * each control's effect lands. The effects are read from the stored preferences, PointUtil, the
 * service's window params and root view (by reflection), FloatManager and the NotificationService
 * component state. Controls need permissions first: connect() grants them and connects the
 * service, and islandOn() also turns the main switch on. Each test starts with a fresh
 * FloatManager singleton and a running AppServer, and the xhdpi qualifier fixes density at 2, so
 * stored dp settings appear doubled in pixels.
 */
package com.dalderen.dynamicisland.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.info.PointGravity;
import com.dalderen.dynamicisland.server.AppServer;
import com.dalderen.dynamicisland.service.FloatAccessibilityService;
import com.dalderen.dynamicisland.service.NotificationService;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.ui.SwitchButton.SwitchButton;
import com.dalderen.dynamicisland.window.FloatManager;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class IslandSettingsTest {

    /**
     * The Robolectric application, used for preferences, the package manager and building
     * notifications.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set only by connect(); tests that never connect leave it null, which tearDown checks before
     * destroying it.
     */
    private FloatAccessibilityService mService;

    @Before
    public void setUp() throws Exception {
        AppServer.startAsProxy();
        AppServer.setVersionCode(4);
        // First-run is turned off so that IslandActivity opens without the agreement dialog.
        SpUtils.setFirst(mContext, false);
        // Nulling FloatManager's static floatManager field makes getInstance build a new manager,
        // so windows and showing lists do not carry over between tests.
        ReflectionHelpers.setStaticField(FloatManager.class, "floatManager", null);
    }

    @After
    public void tearDown() {
        if (mService != null) mService.onDestroy();
        AppServer.stop();
    }

    // Without permissions the switch opens PermissionActivity; on shows the window and enables the listener, off undoes both.
    @Test
    public void mainSwitchShowsAndHidesIsland() throws Exception {
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        SwitchButton main = activity.findViewById(R.id.mainSettingSwitch);
        // Before connect(), the click only redirects to PermissionActivity with a toast, and the
        // switch stays off.
        main.performClick();
        assertPermissionScreen(activity);
        assertFalse(main.isChecked());

        connect();
        // The service's window params are read by reflection; while the main switch is off, the
        // window has zero width.
        WindowManager.LayoutParams params = ReflectionHelpers.getField(mService, "mParams");
        assertEquals(0, params.width);
        TextView status = activity.findViewById(R.id.mainStatus);
        PackageManager pm = mContext.getPackageManager();
        ComponentName listener = new ComponentName(mContext, NotificationService.class);
        main.performClick();
        assertEquals("已开启", status.getText().toString());
        // Each preference read uses the opposite default, so a missing key fails the assertion
        // instead of passing by default.
        assertTrue(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false));
        // Turning the switch on enables the NotificationService component and sizes the window to
        // WRAP_CONTENT. Turning it off disables the component and sets width and height back to 0.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        assertTrue(FloatManager.getInstance().isShow());

        main.performClick();
        assertEquals("已关闭", status.getText().toString());
        assertFalse(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(listener));
        assertEquals(0, params.width);
        assertEquals(0, params.height);
        assertFalse(FloatManager.getInstance().isShow());
    }

    // switch_setting2 stores IsNotifiSwitch; while off a WeChat notification adds no island, back on it does.
    @Test
    public void notificationSwitchGatesIslands() throws Exception {
        IslandActivity activity = islandOn();
        SwitchButton notify = activity.findViewById(R.id.switch_setting2);
        assertTrue(notify.isChecked());
        // The notification switch starts checked. The child count is taken before posting, so the
        // later comparisons are relative to whatever the root already holds.
        notify.performClick();
        assertFalse(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsNotifiSwitch, true));
        NotificationService listener = Robolectric.setupService(NotificationService.class);
        FrameLayout root = ReflectionHelpers.getField(mService, "mRootView");
        int children = root.getChildCount();
        listener.onNotificationPosted(wechat());
        ShadowLooper.idleMainLooper();
        assertEquals(children, root.getChildCount());

        notify.performClick();
        assertTrue(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsNotifiSwitch, false));
        listener.onNotificationPosted(wechat());
        // After switching back on, the new card is counted straight after posting, without
        // draining the main looper.
        assertEquals(children + 1, root.getChildCount());
    }

    // Left / centre / right store FLOAT_position_KEY and move PointUtil and the island window.
    @Test
    public void positionRadiosMovePoint() throws Exception {
        IslandActivity activity = islandOn();
        WindowManager.LayoutParams params = ReflectionHelpers.getField(mService, "mParams");
        // The three arrays line up: the i-th radio stores i under FLOAT_position_KEY and sets the
        // i-th gravity and PointGravity on PointUtil and the window params.
        int[] ids = {R.id.leftRadBtn, R.id.centerRadBtn, R.id.rightRadBtn};
        int[] gravities = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.END};
        PointGravity[] sides = {PointGravity.START, PointGravity.CENTER, PointGravity.END};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(i, SharedPreferencesUtils.getIntParam("FLOAT_position_KEY", -1));
            assertEquals(gravities[i], PointUtil.getGravity());
            assertEquals(sides[i], PointUtil.getPointGravity());
            assertEquals(gravities[i], params.gravity);
        }
    }

    // +/- need the permissions, then step the bars, save and apply the point geometry, stop at 0 and come back on restart.
    @Test
    public void seekButtonsSaveAndApply() throws Exception {
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        BubbleSeekBar size = activity.findViewById(R.id.sb_main_size);
        // Without permissions, the + button changes nothing, and the size bar keeps its starting
        // 35.
        activity.findViewById(R.id.up1).performClick();
        assertPermissionScreen(activity);
        assertEquals(35, size.getProgress());

        connect();
        ((View) activity.findViewById(R.id.mainSettingSwitch)).performClick();
        WindowManager.LayoutParams params = ReflectionHelpers.getField(mService, "mParams");
        View point = ((View) ReflectionHelpers.getField(mService, "mRootView")).findViewById(R.id.point);
        // One click each moves size up to 36, pointer width down to 34, top margin up to 2 and
        // edge margin up to 2, all in stored dp.
        for (int id : new int[]{R.id.up1, R.id.down2, R.id.up3, R.id.up4}) {
            activity.findViewById(id).performClick();
        }
        assertEquals(36, SharedPreferencesUtils.getIntParam("FLOAT_h_KEY", -1));
        assertEquals(34, SharedPreferencesUtils.getIntParam("FLOAT_w_KEY", -1));
        assertEquals(2, SharedPreferencesUtils.getIntParam("FLOAT_y_KEY", -1));
        assertEquals(2, SharedPreferencesUtils.getIntParam("FLOAT_offset_KEY", -1));
        // At xhdpi's density of 2 the stored values double in pixels: height 36 becomes 72, width
        // 34 becomes 68, and top 2 and edge 2 become 4 for the window's y and PointUtil's x.
        assertEquals(72, PointUtil.getHeight());
        assertEquals(72, point.getLayoutParams().height);
        assertEquals(68, PointUtil.getWidth());
        assertEquals(68, point.getLayoutParams().width);
        assertEquals(4, params.y);
        assertEquals(4, PointUtil.getX());

        BubbleSeekBar top = activity.findViewById(R.id.sb_main_marginTop);
        // From 2, two clicks reach 0, and the third shows that the bar and FLOAT_y_KEY stay at 0
        // rather than going negative.
        for (int n = 0; n < 3; n++) {
            activity.findViewById(R.id.down3).performClick();
        }
        assertEquals(0, top.getProgress());
        assertEquals(0, SharedPreferencesUtils.getIntParam("FLOAT_y_KEY", -1));

        // A second IslandActivity reads the saved values back into all four bars.
        IslandActivity again = Robolectric.buildActivity(IslandActivity.class).setup().get();
        int[] bars = {R.id.sb_main_size, R.id.sb_main_pointer_width, R.id.sb_main_marginTop, R.id.sb_main_margin_edge};
        int[] expected = {36, 34, 0, 2};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(expected[i], ((BubbleSeekBar) again.findViewById(bars[i])).getProgress());
        }
    }

    // Preview needs permissions and the main switch, then shows each island in turn (showTest spaces clicks by the wall clock).
    @Test
    public void previewShowsEachIsland() throws Exception {
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        View test = activity.findViewById(R.id.test);
        // Before connect(), preview only redirects to the permission screen.
        test.performClick();
        assertPermissionScreen(activity);

        connect();
        View main = activity.findViewById(R.id.mainSettingSwitch);
        // Clicking the main switch twice leaves it off, so preview is refused with a toast; the
        // third click turns it on for the loop.
        main.performClick();
        main.performClick();
        test.performClick();
        assertEquals("请先打开总开关", ShadowToast.getTextOfLatestToast());

        main.performClick();
        ViewGroup zoom = ((View) ReflectionHelpers.getField(mService, "mRootView")).findViewById(R.id.iv_zoom_btn);
        String[] islands = {"BlueToothIsLandInfo", "VXIsLandInfo", "BatteryIsLandInfo0", "BatteryIsLandInfo1",
                "CommonIsLandInfo7", "MusicIsLandInfo"};
        for (int i = 0; i < islands.length; i++) {
            // Each round advances 900 ms of looper time and also sleeps 900 ms of real time, since
            // preview measures the gap between clicks with the wall clock.
            ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
            Thread.sleep(900);
            test.performClick();
            ShadowLooper.idleMainLooper();
            // Exactly one island shows after each click. It is named by its superclass's simple
            // name, with mType appended for the Battery and Common kinds, so the six clicks must
            // follow the order in islands.
            List<Object> showing = ReflectionHelpers.getField(FloatManager.getInstance(), "mShowingInfoList");
            assertEquals(1, showing.size());
            Object info = showing.get(0);
            String name = info.getClass().getSuperclass().getSimpleName();
            if (name.startsWith("Battery") || name.startsWith("Common")) name += ReflectionHelpers.getField(info, "mType");
            assertEquals(islands[i], name);
            // The first, Bluetooth island also puts one view into the iv_zoom_btn container.
            if (i == 0) assertEquals(1, zoom.getChildCount());
        }
    }

    private void connect() {
        // Grants the permissions through ScreensTest.grantAll, then creates and connects the
        // accessibility service and drains the looper so its setup runs.
        ScreensTest.grantAll(mContext);
        mService = Robolectric.setupService(FloatAccessibilityService.class);
        mService.onServiceConnected();
        ShadowLooper.idleMainLooper();
    }

    private IslandActivity islandOn() {
        connect();
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        ((View) activity.findViewById(R.id.mainSettingSwitch)).performClick();
        // Draining the looper lets the main switch's effects finish before the activity is
        // returned.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private StatusBarNotification wechat() {
        Notification n = new Notification.Builder(mContext, "msg").setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                .setContentTitle("Rifle").setContentText("[2条]你好").build();
        // The package name is written as a literal; uid and post time are 0, the tag and group
        // override are null, and the text carries a "[2条]" count prefix.
        return new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, n,
                Process.myUserHandle(), null, 0);
    }

    /**
     * Checks both the redirect to PermissionActivity and its toast; reading the next started
     * activity also removes it from the shadow's queue.
     */
    private static void assertPermissionScreen(IslandActivity activity) {
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请打开必要权限", ShadowToast.getTextOfLatestToast());
    }
}
