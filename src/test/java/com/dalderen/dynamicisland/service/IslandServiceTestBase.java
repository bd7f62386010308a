package com.dalderen.dynamicisland.service;

import android.app.Application;
import android.view.ViewGroup;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.window.FloatManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
        ReflectionHelpers.setStaticField(FloatManager.class, "floatManager", null);
        ReflectionHelpers.setStaticField(SimpleEventBus.class, "instance", null);
        Constant.State.INFO_STATE = 0;
        SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch, true);
        mService = Robolectric.setupService(FloatAccessibilityService.class);
        mService.onServiceConnected();
        ShadowLooper.idleMainLooper();
        mRoot = ReflectionHelpers.getField(mService, "mRootView");
    }

    @After
    public void disconnectIsland() {
        mService.onDestroy();
    }
}
