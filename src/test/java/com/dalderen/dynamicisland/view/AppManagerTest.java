/*
 * Checks AppManagerActivity, which lists launcher apps on two ViewPager2 pages and edits the
 * allowed-package list through each row's SwitchButton. Every change must show up both in
 * Constant.App.ALLOWED_APPS and in the list that SpUtils stores under Constant.Key.ALLOWED_APPS,
 * read back through stored(). setUp installs one system app and one ordinary app, each with a
 * launcher activity. The page(), names() and switchOf() helpers dig rows out of the pager's
 * internal RecyclerView.
 */
package com.dalderen.dynamicisland.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.ui.SwitchButton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Installed with FLAG_SYSTEM and so expected on the first page; OTHER_APP, installed with no
     * flags, is expected on the second.
     */
    private static final String SYSTEM_APP = "com.example.settings";
    private static final String OTHER_APP = "com.example.reader";
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing SpUtils' static instance makes getInstance create a new one for this test. The
        // stored list is then reset to the same two packages as the in-memory list.
        ReflectionHelpers.setStaticField(SpUtils.class, "instance", null);
        Constant.App.ALLOWED_APPS.clear();
        Constant.App.ALLOWED_APPS.addAll(Arrays.asList(Constant.Value.PACKAGE_QQ, Constant.Value.PACKAGE_WX));
        SpUtils.getInstance().putStringList(Constant.Key.ALLOWED_APPS, Constant.App.ALLOWED_APPS);
        install(SYSTEM_APP, "设置", ApplicationInfo.FLAG_SYSTEM);
        install(OTHER_APP, "阅读", 0);
    }

    // Launcher apps in two pages; a switch adds/removes its package; a non-VIP with 3 allowed is sent to VipActivity.
    @Test
    public void switchesEditAllowedAppsWithinVipLimit() throws Exception {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // The adapter is set only after real time passes, so the test sleeps 20 ms and drains the
        // looper up to 200 times (about 4 s) before reading the first page.
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("设置"), names(page(pager)));
        showPage(activity, R.id.rightItem, R.id.rightIndicator);
        List<String> others = names(page(pager));
        assertTrue(others.contains("阅读") && !others.contains("设置"));
        // Turning on the ordinary app brings the allowed count from 2 to 3.
        switchOf(page(pager), "阅读").performClick();
        assertTrue(stored().contains(OTHER_APP) && Constant.App.ALLOWED_APPS.contains(OTHER_APP));

        showPage(activity, R.id.leftItem, R.id.leftIndicator);
        SwitchButton system = switchOf(page(pager), "设置");
        // With 3 packages allowed and no VIP, turning on the system app is refused. The switch
        // flips back off, nothing is stored, VipActivity is started and a toast is shown.
        system.performClick();
        assertFalse(system.isChecked());
        assertFalse(stored().contains(SYSTEM_APP) || Constant.App.ALLOWED_APPS.contains(SYSTEM_APP));
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请开通VIP！", ShadowToast.getTextOfLatestToast());

        // Once VIP is set, the same switch adds the package alongside the other app, and a second
        // click removes it again from both lists.
        SpUtils.setIsVip(true);
        system.performClick();
        assertTrue(stored().containsAll(Arrays.asList(SYSTEM_APP, OTHER_APP)));
        system.performClick();
        assertFalse(stored().contains(SYSTEM_APP) || Constant.App.ALLOWED_APPS.contains(SYSTEM_APP));
    }

    private static void showPage(AppManagerActivity activity, int tab, int indicator) {
        activity.findViewById(tab).performClick();
        // One second of looper time lets the page change settle before the tab's indicator is
        // expected to be visible.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(indicator).getVisibility());
    }

    private void install(String packageName, String label, int flags) {
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        // nonLocalizedLabel supplies the label that the list shows as the app name.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // A ".Main" activity with a MAIN/LAUNCHER filter makes the package answer a
        // launcher-intent query.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static List<String> stored() {
        return SpUtils.getInstance().getStringList(Constant.Key.ALLOWED_APPS);
    }

    private static RecyclerView page(ViewPager2 pager) {
        // ViewPager2's first child is its internal RecyclerView. The current page's view is found
        // at the pager's current position, and each page is itself a RecyclerView of app rows.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return (RecyclerView) pages.getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    /**
     * Only the rows currently attached to the list are read, in the order they are laid out.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return names;
    }

    private static SwitchButton switchOf(RecyclerView list, String name) {
        // The row is found by the index of its name in names(), so the name must be on the current
        // page.
        return ((ViewGroup) list.getChildAt(names(list).indexOf(name))).findViewById(R.id.appSwitch);
    }
}
