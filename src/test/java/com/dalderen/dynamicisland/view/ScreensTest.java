/*
 * Robolectric tests that open the app's screens and check what they show, what they store and
 * which intents their rows start. Each test starts AppServer before it runs and stops it
 * afterwards, and sets the first-run flag to false before any activity is built. grantAll writes
 * the overlay, accessibility and notification-listener grants into the shadowed settings. A screen
 * that is already open sees those grants only after a pause and resume. click and assertStates
 * keep the assertions short. click reads the activity's queue of started intents, so each check
 * sees only the intent that its own click started.
 */
package com.dalderen.dynamicisland.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.server.AppServer;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.ui.SwitchButton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.startAsProxy();
        // SpUtils.setFirst is called with false before IslandActivity or PermissionActivity is
        // built, so each test starts from the same stored flag.
        SpUtils.setFirst(mContext, false);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    // line1 opens PermissionActivity, which shows 去授权 / 已授权 and stores IsAllPermission on each resume.
    @Test
    public void permissionScreenReportsGrants() {
        IslandActivity island = Robolectric.buildActivity(IslandActivity.class).setup().get();
        // The click on IslandActivity only queues an intent for PermissionActivity. The test then
        // builds that activity itself, because Robolectric does not launch started activities.
        island.findViewById(R.id.line1).performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(island).getNextStartedActivity().getComponent().getClassName());

        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        assertStates(controller.get(), "去授权");
        // The default passed in is true, so reading false proves that the screen wrote the flag
        // and did not fall back to the default.
        assertFalse(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, true));

        grantAll(mContext);
        // Pausing and then resuming runs onResume again. That is where the screen reads the grants
        // back, so a grant made while the screen is open shows only after this step.
        controller.pause().resume();
        assertStates(controller.get(), "已授权");
        assertTrue(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false));
    }

    // Each row opens its settings screen (overlay / listener only while not granted); img1 closes.
    @Test
    public void permissionRowsOpenSettings() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        // The overlay row must start the manage-overlay action with the app's own package as data,
        // "package:" followed by the package name.
        Intent overlay = click(activity, R.id.layout_float);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
        assertEquals("package:" + mContext.getPackageName(), overlay.getDataString());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, click(activity, R.id.layout_acc).getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, click(activity, R.id.layout_notifi).getAction());
        Intent details = click(activity, R.id.linear);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + mContext.getPackageName(), details.getDataString());
        // The same course row is clicked twice. Before the shadowed manufacturer changes, it opens
        // the app-details screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, click(activity, R.id.course).getAction());
        ShadowBuild.setManufacturer("Xiaomi");
        // After the manufacturer string changes, the course row targets a component in another
        // package instead of app details.
        assertEquals("com.miui.securitycenter", click(activity, R.id.course).getComponent().getPackageName());
        assertEquals(com.dalderen.dynamicisland.life.MainActivity.class.getName(),
                click(activity, R.id.feedback).getComponent().getClassName());

        grantAll(mContext);
        controller.pause().resume();
        // Once everything is granted, the overlay and listener rows start nothing.
        // getNextStartedActivity then returns null.
        assertNull(click(activity, R.id.layout_float));
        assertNull(click(activity, R.id.layout_notifi));
        activity.findViewById(R.id.img1).performClick();
        assertTrue(activity.isFinishing());
    }

    // mainSetting opens SettingActivity; its switch stores isVibrat, shown again on reopen.
    @Test
    public void settingSwitchStoresVibration() {
        // The switch state is stored as false before SettingActivity is built, so the switch must
        // start unchecked.
        SpUtils.getInstance().putBoolean("isVibrat", false);
        IslandActivity island = Robolectric.buildActivity(IslandActivity.class).setup().get();
        island.findViewById(R.id.mainSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(island).getNextStartedActivity().getComponent().getClassName());

        SwitchButton sw = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_vibrat);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(SpUtils.getInstance().getBoolean("isVibrat", false));
        // A fresh SettingActivity is built here, so a checked switch proves the value was read
        // back from storage and not kept in the old view.
        sw = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_vibrat);
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(SpUtils.getInstance().getBoolean("isVibrat", true));
    }

    // Feedback, notify and skin screens open and their img1 closes them.
    @Test
    public void otherScreensOpenAndClose() {
        // All three screens use the same img1 id for their close button, so one loop covers them.
        // The class name is the assertion message, which shows which screen failed.
        for (Class<? extends Activity> cls : Arrays.asList(com.dalderen.dynamicisland.life.MainActivity.class,
                NotifyActivity.class, SkinActivity.class)) {
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.img1).performClick();
            assertTrue(cls.getName(), activity.isFinishing());
        }
    }

    /**
     * Marks every permission as granted in the shadowed system settings. Each accessibility and
     * listener entry has the form "package/service class". The listener list is written under its
     * raw key string.
     */
    static void grantAll(Context context) {
        ContentResolver cr = context.getContentResolver();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.dalderen.dynamicisland/com.dalderen.dynamicisland.service.FloatAccessibilityService");
        Settings.Secure.putString(cr, "enabled_notification_listeners",
                "com.dalderen.dynamicisland/com.dalderen.dynamicisland.service.NotificationService");
    }

    /**
     * Checks that the overlay, accessibility and listener state labels all show the same text.
     */
    private static void assertStates(Activity activity, String state) {
        for (int id : new int[]{R.id.tv_state_float, R.id.tv_state_acc, R.id.tv_state_notifi}) {
            assertEquals(state, ((TextView) activity.findViewById(id)).getText().toString());
        }
    }

    /**
     * Clicks the view and returns the intent it started, or null if it started none. Reading the
     * intent also removes it from the queue, so the next click starts from an empty queue.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
