package com.dalderen.dynamicisland.service;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.info.InfoEvent;
import com.dalderen.dynamicisland.util.BlueToothUtils;
import com.dalderen.dynamicisland.util.Callback;
import com.dalderen.dynamicisland.util.EventBean;
import com.dalderen.dynamicisland.util.GradientDrawableUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.window.FloatManager;
import com.dalderen.dynamicisland.window.LayoutSize;

/**
 * Host of the island: owns the island window (the point, and the islands FloatManager adds to it)
 * and the fake music window, applies the geometry posted on SimpleEventBus, and turns system
 * broadcasts into islands.
 */
public class FloatAccessibilityService extends AccessibilityService {
    /**
     * The volume action and its extras are hidden platform strings, so they are written out here.
     */
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    /**
     * Horizontal scroll in px after which a touch on the point counts as a side swipe.
     */
    private static final int SIDE_SCROLL_DISTANCE = 50;

    private WindowManager mWindowManager;
    private FrameLayout mRootView;
    private FrameLayout mMusicRootView;
    private View mPointView;
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams mMusicParams;

    /**
     * Window x of the point itself; the window takes it whenever it shrinks back to the point.
     */
    private int mPointX = 0;
    /**
     * True while the island window holds only the point.
     */
    private boolean mAtPoint = true;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The ringer broadcast is sticky: the copy replayed on registering is no change
            if (action == null || isInitialStickyBroadcast()) return;
            FloatManager manager = FloatManager.getInstance();
            switch (action) {
                case Intent.ACTION_POWER_CONNECTED:
                    manager.showBatteryAnim(false);
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    manager.showLowBatteryAnim(false);
                    break;
                case AudioManager.RINGER_MODE_CHANGED_ACTION:
                    // A broadcast without the mode extra is treated as the normal mode.
                    int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
                    if (mode == AudioManager.RINGER_MODE_SILENT) {
                        manager.showCommonAnim(FloatManager.TYPE_SILENT, false);
                    } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                        manager.showCommonAnim(FloatManager.TYPE_VIBRATION, false);
                    } else {
                        manager.showCommonAnim(FloatManager.TYPE_NORMAL, false);
                    }
                    break;
                case ACTION_VOLUME_CHANGED:
                    // Only the media volume: ring and alarm changes come with the ringer island
                    if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC) == AudioManager.STREAM_MUSIC) {
                        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        // When the value extra is missing, the current media volume is shown.
                        manager.showVolumeAnim(intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE,
                                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // A screen-on island appears only while the keyguard is locked. The unlock
                    // that follows comes as USER_PRESENT.
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    if (keyguardManager.isKeyguardLocked()) {
                        manager.showCommonAnim(FloatManager.TYPE_SCREEN_ON, false);
                    }
                    break;
                case Intent.ACTION_USER_PRESENT:
                    manager.showCommonAnim(FloatManager.TYPE_SCREEN_UNLOCK, false);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Without the device extra, nothing is shown.
                    if (device != null) {
                        BlueToothUtils.getDeviceInfo(device.getType(), device);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(ACTION_VOLUME_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // The flag argument exists from API 33. Exported lets the receiver take broadcasts sent
        // from other processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Public so that a host without the accessibility manager (tests) can connect the service.
     * The overlay windows need the connection's token, so they are added here, not in onCreate.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // A second connection finds the windows already added and does nothing.
        if (mRootView != null) return;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);

        mRootView = (FrameLayout) inflater.inflate(R.layout.float_window, null);
        mPointView = mRootView.findViewById(R.id.point);
        mPointView.setBackground(GradientDrawableUtil.buildGradientDrawable(R.color.black, 100, 100, 100, 100));
        setPointGesture();
        // With the main switch off the window stays 0x0 until IslandActivity turns it on
        int pointSize = isMainSwitchOn() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        mParams = buildParams(pointSize, pointSize);
        mWindowManager.addView(mRootView, mParams);

        mMusicRootView = (FrameLayout) inflater.inflate(R.layout.float_music_window, null);
        // The music window starts at 0x0 and is only sized by LAYOUT_FAKE_MUSIC_SIZE.
        mMusicParams = buildParams(0, 0);
        // The fake card only stands in for the real one: touches go to the island window
        mMusicParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowManager.addView(mMusicRootView, mMusicParams);

        // Each handler is skipped once mRootView is null (see on()).
        on(Constant.Key.LAYOUT_SIZE, (LayoutSize size) -> setWindowSize(size.getWidth(), size.getHeight(), size.getMarginHor()));
        on(Constant.Key.LAYOUT_POSITION, this::onLayoutPosition);
        on(Constant.Key.POINT_SIZE, this::onPointSize);
        on(Constant.Key.POINT_SHOWOFF, (Integer visibility) -> mPointView.setVisibility(visibility));
        on(Constant.Key.LAYOUT_FAKE_MUSIC_SIZE, this::onFakeMusicSize);
        on(Constant.Key.INFO_EVENT, (EventBean bean) -> {
            // SHOW_POINT shows the point only when the switch is on and the window is at 0x0. An
            // island already on screen is left as it is.
            if (bean.getInfoEvent() == InfoEvent.SHOW_POINT && isMainSwitchOn() && !isWindowShown()) {
                mPointView.setVisibility(View.VISIBLE);
                setWindowSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            }
        });

        // FloatManager gets a check that is true only while the window exists, is not 0x0 and the
        // main switch is on.
        FloatManager.getInstance().init(() -> mRootView != null && isWindowShown() && isMainSwitchOn());
        FloatManager.getInstance().initMusicView(mMusicRootView);
        FloatManager.getInstance().initView(mRootView);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        // Both windows were added together in onServiceConnected(), so they are removed together.
        // The null that follows turns the handlers registered through on() into no-ops.
        if (mRootView != null) {
            mWindowManager.removeView(mRootView);
            mWindowManager.removeView(mMusicRootView);
            mRootView = null;
        }
        super.onDestroy();
    }

    private WindowManager.LayoutParams buildParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This overlay type needs no overlay permission, only the connected service.
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // Not focusable, so key input stays with the app below. No-limits lets the window reach
        // into the status bar area.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The island sits over the camera cutout
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;
        // Top-centre until LAYOUT_POSITION sets the gravity.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * SimpleEventBus has no unregister, so a destroyed service ignores what is still posted.
     */
    private <T> void on(String key, Callback<T> callback) {
        SimpleEventBus.getInstance().register(key, (T value) -> {
            if (mRootView != null) callback.call(value);
        });
    }

    private boolean isMainSwitchOn() {
        return SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false);
    }

    private boolean isWindowShown() {
        // WRAP_CONTENT is -2, not 0, so a window wrapping the point counts as shown.
        return mParams.width != 0 && mParams.height != 0;
    }

    /**
     * Back at the point's own size (or wrapping it) the window returns to the point's x; any other
     * size is an island, placed at marginHor. The window stays 0x0 while the main switch is off.
     */
    private void setWindowSize(int width, int height, int marginHor) {
        if (!isMainSwitchOn()) {
            width = 0;
            height = 0;
        }
        // Read before the size changes, to tell when the window first appears.
        boolean wasShown = isWindowShown();
        ViewGroup.LayoutParams point = mPointView.getLayoutParams();
        // Example: with a 100x100 px point and mPointX 40, setWindowSize(100, 100, 10) puts the
        // window at x 40. setWindowSize(300, 100, 10) is an island at x 10.
        mAtPoint = (width == ViewGroup.LayoutParams.WRAP_CONTENT && height == ViewGroup.LayoutParams.WRAP_CONTENT)
                || (width == point.width && height == point.height);
        mParams.width = width;
        mParams.height = height;
        mParams.x = mAtPoint ? mPointX : marginHor;
        updateWindow();
        // FloatManager skips the saved point settings while the window is hidden: apply them now
        if (!wasShown && isWindowShown() && !FloatManager.getInstance().isMusicShowing(true)) {
            FloatManager.getInstance().initView(mRootView);
        }
    }

    private void onLayoutPosition(LayoutSize size) {
        mParams.gravity = size.getGravity();
        // With centre gravity the margin has no effect, so the point's x is 0.
        boolean centre = (size.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
        mPointX = centre ? 0 : size.getMarginHor();
        mParams.y = size.getMarginVer();
        // An island on screen keeps its own x. The point's x is used the next time the window
        // shrinks back.
        if (mAtPoint) {
            mParams.x = mPointX;
        }
        updateWindow();
    }

    private void onPointSize(LayoutSize size) {
        // Sizes here are in px.
        ViewGroup.LayoutParams point = mPointView.getLayoutParams();
        point.width = size.getWidth();
        point.height = size.getHeight();
        mPointView.setLayoutParams(point);
        // A WRAP_CONTENT window follows the point by itself, and a hidden window stays 0x0. Only a
        // window fixed at the point's old size is resized.
        if (mAtPoint && mParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && isWindowShown()) {
            mParams.width = point.width;
            mParams.height = point.height;
            updateWindow();
        }
    }

    /**
     * The fake card lies exactly over the real one: same gravity and top as the island window.
     */
    private void onFakeMusicSize(LayoutSize size) {
        if (size.isFakeMusicShow()) {
            mMusicParams.width = size.getWidth();
            mMusicParams.height = size.getHeight();
            mMusicParams.x = size.getMarginHor();
            // The top is measured from the island window's y, so the card moves with it.
            mMusicParams.y = mParams.y + size.getMarginVer();
            mMusicParams.gravity = size.getGravity();
        } else {
            // Hiding only zeroes the size. x, y and gravity keep their last values.
            mMusicParams.width = 0;
            mMusicParams.height = 0;
        }
        mWindowManager.updateViewLayout(mMusicRootView, mMusicParams);
    }

    /**
     * Applies mParams, keeping the point at its place on screen whatever the window's size and x.
     */
    private void updateWindow() {
        FrameLayout.LayoutParams point = (FrameLayout.LayoutParams) mPointView.getLayoutParams();
        point.gravity = mParams.gravity;
        // Example: mPointX 40 with an island at x 10 gives the point a 30 px margin, so it stays
        // 40 px from the screen edge. At the point itself the margin is 0.
        int margin = Math.max(0, mPointX - mParams.x);
        // START and END mask to LEFT and RIGHT here. Centre gravity gets no margin on either side.
        int horizontal = mParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        point.setMarginStart(horizontal == Gravity.LEFT ? margin : 0);
        point.setMarginEnd(horizontal == Gravity.RIGHT ? margin : 0);
        mPointView.setLayoutParams(point);
        mWindowManager.updateViewLayout(mRootView, mParams);
    }

    /**
     * A sideways swipe on the point brings back music the user swiped away (FloatManager listens).
     */
    private void setPointGesture() {
        // Each touch sends at most one swipe event, however far the finger goes.
        GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private float mScrolledX;
            private boolean mSent;

            @Override
            public boolean onDown(MotionEvent e) {
                // Starting a new touch clears the count. Returning true is needed, or the detector
                // gets no scroll events for this touch.
                mScrolledX = 0;
                mSent = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one. abs() below lets a swipe in
                // either direction count.
                mScrolledX += distanceX;
                if (!mSent && Math.abs(mScrolledX) > SIDE_SCROLL_DISTANCE) {
                    mSent = true;
                    SimpleEventBus.getInstance().post(Constant.Key.INFO_EVENT, new EventBean(InfoEvent.POINT_SIDE_SCROLL, null));
                }
                return true;
            }
        });
        // The detector's result is returned, so the touches it uses do not reach views below the
        // point.
        mPointView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
