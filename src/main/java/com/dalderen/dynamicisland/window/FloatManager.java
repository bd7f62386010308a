/*
 * Singleton that drives the floating "island" animations and the size and position of the floating
 * point window. Most show methods pass through checkFloatIsReady. If the point is hidden, it asks
 * for it over the event bus and waits a second. Once ready, each method builds a BaseIsLandInfo
 * subclass, shows it in a root view and hands it to showAnim, which cancels whatever is running
 * and tracks the new island in mShowingInfoList until its onAnimEnd removes it. While a music
 * island is tracked, other messages are routed into it instead. The setPoint methods save settings
 * to FloatInfo, convert dp to pixels, update the shared LayoutSize, post it on the event bus and
 * pass it to PointUtil. They act only once init and initView have supplied the listener and views.
 */
package com.dalderen.dynamicisland.window;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.bluetooth.BluetoothInfo;
import com.dalderen.dynamicisland.info.BaseIsLandInfo;
import com.dalderen.dynamicisland.info.BatteryIsLandInfo;
import com.dalderen.dynamicisland.info.BlueToothIsLandInfo;
import com.dalderen.dynamicisland.info.CommonIsLandInfo;
import com.dalderen.dynamicisland.info.FloatInfo;
import com.dalderen.dynamicisland.info.InfoEvent;
import com.dalderen.dynamicisland.info.MusicIsLandInfo;
import com.dalderen.dynamicisland.info.VXIsLandInfo;
import com.dalderen.dynamicisland.util.Callback;
import com.dalderen.dynamicisland.util.EventBean;
import com.dalderen.dynamicisland.util.LogUtil;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.util.SystemUtils;
import com.dalderen.dynamicisland.widget.MyToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatManager {
    private static final String TAG = "FloatManager";

    public static final int TYPE_BATTERY = 1;
    public static final int TYPE_BLUETOOTH = 2;
    public static final int TYPE_NOTIFICATION = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_VX = 5;
    public static final int TYPE_BATTERY_LOW = 6;
    public static final int TYPE_SILENT = 7;
    public static final int TYPE_VIBRATION = 8;
    public static final int TYPE_NORMAL = 9;
    public static final int TYPE_VOLUME = 10;
    public static final int TYPE_SCREEN_ON = 11;    //亮屏
    public static final int TYPE_SCREEN_OFF = 12;   //暗屏
    public static final int TYPE_SCREEN_UNLOCK = 13;    //解锁屏幕


    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static FloatManager floatManager;
    /**
     * Root view of the point window; most islands are shown inside it, and the bluetooth island is
     * shown in zoomView instead.
     */
    private View windowRootView;

    private int margainS = SystemUtils.dip2px(App.getInstance(), 25);
    /**
     * While true, checkPointIsUnable and setPointHeight skip applying size and position changes.
     */
    private boolean isAnim = false;

    private View zoomView;
    private View windowRootMusicView;
    /**
     * Screen width in pixels, read once when the singleton is built; used by getMarginStart.
     */
    private int screenWidth = SystemUtils.getScreenWidth(App.getInstance());
    private MediaController mediaController;
    int maxH = SystemUtils.dip2px(App.getInstance(), 40);

    private int floatTime = 2000;
    private PointShowStateListener pointShowStateListener;

    /**
     * Islands currently animating. Copy-on-write means loops iterate a snapshot, so removals from
     * onAnimEnd or hideMusicAnim during a loop do not throw.
     */
    private List<BaseIsLandInfo> mShowingInfoList = new CopyOnWriteArrayList<>();

    /**
     * 手动隐藏音乐动画
     */
    private boolean isMusicManualHide = false;
    /**
     * 音乐是否被激活
     */
    private boolean isMusicActive = false;

    /**
     * Main-looper handler; the delayed readiness retry and the bluetooth island construction run
     * on the main thread through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean isMusicManualHide() {
        return isMusicManualHide;
    }

    public void setMusicManualHide(boolean musicManualHide) {
        isMusicManualHide = musicManualHide;
    }

    public static FloatManager getInstance() {
        if (floatManager == null) {
            synchronized (FloatManager.class) {
                if (floatManager == null) {
                    floatManager = new FloatManager();
                }
            }
        }
        return floatManager;
    }


    /**
     * Returns false until init has registered a listener.
     */
    public boolean isShow() {
        if (pointShowStateListener == null) {
            return false;
        }
        return pointShowStateListener.pointIsShow();
    }

    /**
     * On POINT_SIDE_SCROLL a manual hide is cleared, and if music is still active with no
     * non-preview music island shown, the music island is shown again with the last stored
     * controller.
     */
    private final Callback<EventBean> mEventCallback = bean -> {
        if (bean.getInfoEvent() == InfoEvent.POINT_SIDE_SCROLL) {
            if (isMusicManualHide) {
                isMusicManualHide = false;
                if (isMusicActive && !isMusicShowing(false)) {
                    showMusicAnim(mediaController, false, false);
                }
            }
        }
    };

    private FloatInfo floatInfo = FloatInfo.getInstance();

    /**
     * Java runs all field initializers, including mLayoutSize declared further down, before this
     * body, so the shared LayoutSize and floatInfo already exist. The callback registered here
     * stays for the singleton's lifetime.
     */
    private FloatManager() {
        mLayoutSize.setGravity(getGravityType(floatInfo.getPosition()));
        mLayoutSize.setMarginVer(SystemUtils.dip2px(floatInfo.getY()));
        mLayoutSize.setMarginHor(SystemUtils.dip2px(floatInfo.getOffset()));
        SimpleEventBus.getInstance().register(Constant.Key.INFO_EVENT, mEventCallback);
    }

    /**
     * Until this is called, isShow is false and the setPoint methods only save values without
     * applying them.
     */
    public void init(PointShowStateListener listener) {
        this.pointShowStateListener = listener;
    }

    public void initMusicView(View musicRootView) {
        this.windowRootMusicView = musicRootView;
    }

    private int windowW = SystemUtils.getScreenWidth(App.getInstance());

    /**
     * One shared instance is mutated and re-posted on every change, so event receivers all hold
     * the same object.
     */
    private LayoutSize mLayoutSize = new LayoutSize();

    /**
     * Replays the saved settings with saving off, so FloatInfo is not rewritten. Each step applies
     * only if the point is visible and, for all but the top margin, no music island is tracked.
     */
    public void initView(View pointRootView) {
        this.windowRootView = pointRootView;
        zoomView = pointRootView.findViewById(R.id.iv_zoom_btn);
        //根据现在保存的参数配置更新一下点的样式
        setPointMarginTop(floatInfo.getY(), false);
        setPointHeight(floatInfo.getH(), false);
        setPointWidth(floatInfo.getW(), false);
        setPointPosition(floatInfo.getPosition(), false);
        setPointMarginEdge(floatInfo.getOffset(), false);
    }

    /**
     * When the point is shown, the callback runs at once unless a non-preview music island is
     * tracked, in which case the message goes to that island and the callback never runs. When
     * hidden, it posts SHOW_POINT and re-checks after 1000 ms without re-testing isShow, then
     * calls back only if windowRootView has been set.
     */
    private void checkFloatIsReady(int type, Drawable icon, PendingIntent pendingIntent, Callback<Boolean> callback) {
        if (getInstance().isShow()) {
            if (getInstance().isMusicShowing(false)) {
                getInstance().showMusicMultiMessage(type, icon, pendingIntent);
                return;
            }
            callback.call(true);
        } else {
            SimpleEventBus.getInstance().post(Constant.Key.INFO_EVENT, new EventBean(InfoEvent.SHOW_POINT, null));
            mHandler.postDelayed(() -> {
                if (getInstance().isMusicShowing(false)) {
                    getInstance().showMusicMultiMessage(type, icon, pendingIntent);
                    return;
                }
                if (windowRootView != null) {
                    callback.call(true);
                }
            }, 1000);
        }
    }

    /**
     * Only one island is tracked at a time: every running one is cancelled and the list cleared
     * before the new one starts. The new island is tracked only when the main switch preference is
     * on; otherwise it animates but cannot be found, cancelled or updated later.
     */
    private void showAnim(BaseIsLandInfo newInfo) {
        //取消所有现在已经显示的动画
        if (!mShowingInfoList.isEmpty()) {
            for (BaseIsLandInfo oldInfo : mShowingInfoList) {
                oldInfo.cancelAnim();
            }
        }
        mShowingInfoList.clear();
        //开启这个新的动画
        newInfo.startAnim();
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false)) {
            mShowingInfoList.add(newInfo);
        }
    }

    /**
     * isTest true marks a test (preview) animation; that path leaves mediaController, the active
     * flag and the manual-hide check alone. A second call while music is shown refreshes the
     * existing island instead of creating another one.
     */
    public void showMusicAnim(MediaController mediaController, boolean isTest, boolean primary) {
        // A real call stores the controller and active flag even when manually hidden, so the
        // side-scroll callback can bring the music island back.
        if (!isTest) {
            this.mediaController = mediaController;
            this.isMusicActive = true;
            if (this.isMusicManualHide) return;
        }
        // Counts preview islands too, so a real call turns an existing preview into a real island
        // through setTestAnim(false), and a preview call switches its scene instead.
        if (isMusicShowing(true)) {
            for (BaseIsLandInfo temp : mShowingInfoList) {
                if (temp instanceof MusicIsLandInfo) {
                    MusicIsLandInfo info = ((MusicIsLandInfo) temp);
                    info.updateView(mediaController);
                    if (isTest) {
                        info.changeScene();
                    } else {
                        info.setTestAnim(false);
                    }
                    break;
                }
            }
            return;
        }
        checkFloatIsReady(TYPE_MUSIC, null, null, new Callback<Boolean>() {
            @Override
            public void call(Boolean o) {
                // The music island is built on windowRootMusicView but shown in windowRootView; it
                // removes itself from the list once its animation ends.
                MusicIsLandInfo showInfo = new MusicIsLandInfo(floatInfo, (ViewGroup) windowRootMusicView, mediaController) {
                    @Override
                    public void onAnimEnd() {
                        super.onAnimEnd();
                        FloatManager.this.mShowingInfoList.remove(this);
                    }
                };
                // Preview mode and primary are set before show so the island starts in the right
                // state.
                showInfo.setTestAnim(isTest);
                showInfo.setTestShowRing(primary);
                showInfo.show(((ViewGroup) windowRootView));
                showInfo.updateView(mediaController);
                showAnim(showInfo);
            }
        });
    }

    /**
     * Forwards to the first tracked music island; does nothing when none is tracked.
     */
    public void showMusicMultiMessage(int type, Drawable icon, PendingIntent pendingIntent) {
        for (BaseIsLandInfo temp : mShowingInfoList) {
            if (temp instanceof MusicIsLandInfo) {
                ((MusicIsLandInfo) temp).showMultiMessage(type, icon, pendingIntent);
                break;
            }
        }
    }

    /**
     * With primary true any tracked music island counts; with false a preview island does not. For
     * a tracked preview island, isMusicShowing(true) is true and isMusicShowing(false) is false.
     * Only the first music island found is examined.
     */
    public boolean isMusicShowing(boolean primary) {
        for (BaseIsLandInfo temp : mShowingInfoList) {
            if (temp instanceof MusicIsLandInfo) {
                return primary || !((MusicIsLandInfo) temp).isTestAnim();
            }
        }
        return false;
    }

    public boolean isMusicTestShowing() {
        for (BaseIsLandInfo temp : mShowingInfoList) {
            if (temp instanceof MusicIsLandInfo && ((MusicIsLandInfo) temp).isTestAnim()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the music island from the list before its hide animation starts, so isMusicShowing
     * stops reporting it at once; the removal inside the loop is safe because the loop walks a
     * snapshot.
     */
    public synchronized void hideMusicAnim() {
        this.isMusicActive = false;
        for (BaseIsLandInfo temp : mShowingInfoList) {
            if (temp instanceof MusicIsLandInfo) {
                mShowingInfoList.remove(temp);
                ((MusicIsLandInfo) temp).startHideAnim();
                break;
            }
        }
    }

    public void showWXAnim(int type, String title, String content, Drawable iconDrawable, PendingIntent pendingIntent, boolean primary) {
        LogUtil.e(TAG, "showWXAnim:" + title + "   " + iconDrawable + "   " + content);
        checkFloatIsReady(TYPE_VX, iconDrawable, pendingIntent, new Callback<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                VXIsLandInfo info = new VXIsLandInfo(floatInfo, type, title, content, iconDrawable, pendingIntent) {
                    @Override
                    public void onAnimEnd() {
                        super.onAnimEnd();
                        FloatManager.this.mShowingInfoList.remove(this);
                    }
                };
                info.setTestShowRing(primary);
                info.show(((ViewGroup) windowRootView));
                showAnim(info);
            }
        });
    }

    /**
     * The island is built inside a main-thread post, even when the callback already runs from the
     * delayed main-thread retry, and is shown in zoomView, which initView must have found.
     */
    public void showBlueToothAnim(final BluetoothInfo mBluetoothInfo, boolean primary) {
        Log.i(TAG, "showBlueToothAnim: info = " + mBluetoothInfo);
        checkFloatIsReady(TYPE_BLUETOOTH, null, null, new Callback<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BlueToothIsLandInfo info = new BlueToothIsLandInfo(floatInfo, mBluetoothInfo) {
                            @Override
                            public void onAnimEnd() {
                                super.onAnimEnd();
                                FloatManager.this.mShowingInfoList.remove(this);
                            }
                        };
                        info.setTestShowRing(primary);
                        info.show(((ViewGroup) zoomView));
                        showAnim(info);
                    }
                });
            }
        });
    }

    public void showBatteryAnim(boolean primary) {
        checkFloatIsReady(TYPE_BATTERY, null, null, new Callback<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Unlike the other islands, the battery island is built without floatInfo.
                BatteryIsLandInfo info = new BatteryIsLandInfo(BatteryIsLandInfo.CHARGE) {
                    @Override
                    public void onAnimEnd() {
                        super.onAnimEnd();
                        FloatManager.this.mShowingInfoList.remove(this);
                    }
                };
                info.setTestShowRing(primary);
                info.show(((ViewGroup) windowRootView));
                showAnim(info);
            }
        });
    }


    /**
     * 低电量
     */
    public void showLowBatteryAnim(boolean primary) {
        LogUtil.e(TAG, "showLowBatteryAnim");

        checkFloatIsReady(TYPE_BATTERY_LOW, null, null, new Callback<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                BatteryIsLandInfo info = new BatteryIsLandInfo(BatteryIsLandInfo.LOW_BATTERY) {
                    @Override
                    public void onAnimEnd() {
                        super.onAnimEnd();
                        FloatManager.this.mShowingInfoList.remove(this);
                    }
                };
                info.setTestShowRing(primary);
                info.show(((ViewGroup) windowRootView));
                showAnim(info);
            }
        });
    }

    /**
     * 通用动画
     */
    public void showCommonAnim(int mode, boolean primary) {
        LogUtil.e(TAG, "showCommonAnim mode:" + mode);
        checkFloatIsReady(mode, null, null, new Callback<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                CommonIsLandInfo info = new CommonIsLandInfo(floatInfo, mode) {
                    @Override
                    public void onAnimEnd() {
                        super.onAnimEnd();
                        FloatManager.this.mShowingInfoList.remove(this);
                    }
                };
                info.setTestShowRing(primary);
                info.show(((ViewGroup) windowRootView));
                showAnim(info);
            }
        });
    }

    public void showVolumeAnim(int volume) {
        LogUtil.e(TAG, "showVolumeAnim");
        checkFloatIsReady(TYPE_VOLUME, null, null, new Callback<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // showAnim clears before each add, so index 0 is the island it last started; if
                // that is a volume island, only its number changes and no new animation starts.
                if (!mShowingInfoList.isEmpty() && mShowingInfoList.get(0) instanceof CommonIsLandInfo) {
                    //如果正在展示音量调节动画，原动画不变，仅变更当前音量数字
                    if (((CommonIsLandInfo) mShowingInfoList.get(0)).getType() == TYPE_VOLUME) {
                        ((CommonIsLandInfo) mShowingInfoList.get(0)).setVolume(volume);
                        return;
                    }
                }
                //通用动画
                CommonIsLandInfo info = new CommonIsLandInfo(volume, TYPE_VOLUME) {
                    @Override
                    public void onAnimEnd() {
                        super.onAnimEnd();
                        FloatManager.this.mShowingInfoList.remove(this);
                    }
                };
                // show returns the island, which goes straight to showAnim; unlike the other show
                // methods, no primary flag is set on it.
                FloatManager.this.showAnim(info.show(((ViewGroup) windowRootView)));
            }
        });
    }

    /**
     * Passes the ring setting to every tracked island.
     */
    public void onRingEnable(boolean enable) {
        for (BaseIsLandInfo temp : mShowingInfoList) {
            temp.onRingEnable(enable);
        }
    }


    /**
     * 最终设置点的高度
     */
    public void setPointHeight(int height, boolean isSave) {
        Log.i(TAG, "setPointSize: h = " + height);
        // Any tracked music island, preview included, blocks the change with a toast before
        // anything is saved.
        if (isMusicShowing(true)) {
            MyToast.show("音乐显示中，请关了音乐再调整");
            return;
        }
        // The saved value stays in dp and is stored even when the point is hidden, so initView
        // applies it next time.
        if (isSave)
            this.floatInfo.setH(height);
        // The same conditions as checkPointIsUnable, written inline.
        if (!isAnim && pointShowStateListener != null && pointShowStateListener.pointIsShow()) {
            height = SystemUtils.dip2px(App.getInstance(), height);
            this.mLayoutSize.setHeight(height);
            SimpleEventBus.getInstance().post(Constant.Key.POINT_SIZE, mLayoutSize);
            PointUtil.setHeight(height);
        }
    }

    /**
     * 设置点宽度
     */
    public void setPointWidth(int width, boolean isSave) {
        Log.i(TAG, "setPointWidth: w = " + width);
        if (isMusicShowing(true)) {
            MyToast.show("音乐显示中，请关了音乐再调整");
            return;
        }
        if (isSave)
            this.floatInfo.setW(width);
        if (checkPointIsUnable()) return;
        width = SystemUtils.dip2px(App.getInstance(), width);
        this.mLayoutSize.setWidth(width);
        SimpleEventBus.getInstance().post(Constant.Key.POINT_SIZE, mLayoutSize);
        PointUtil.setWidth(width);
    }

    /**
     * Unlike the other setters, the top margin is not blocked by a showing music island.
     */
    public void setPointMarginTop(int margin, boolean isSave) {
        Log.i(TAG, "setPointMarginTop: marginTop = " + margin);
        if (isSave)
            this.floatInfo.setY(margin);
        if (checkPointIsUnable()) return;
        margin = SystemUtils.dip2px(App.getInstance(), margin);
        this.mLayoutSize.setMarginVer(margin);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_POSITION, mLayoutSize);
        PointUtil.setY(margin);
    }

    public void setPointMarginEdge(int margin, boolean isSave) {
        Log.i(TAG, "setPointMarginEdge: edge = " + margin);
        if (isMusicShowing(true)) {
            MyToast.show("音乐显示中，请关了音乐再调整");
            return;
        }
        if (isSave)
            this.floatInfo.setOffset(margin);
        if (checkPointIsUnable()) return;
        margin = SystemUtils.dip2px(margin);
        this.mLayoutSize.setMarginHor(margin);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_POSITION, mLayoutSize);
        PointUtil.setX(margin);
    }


    public void setPointPosition(int position, boolean save) {
        Log.i(TAG, "setPointPosition: position = " + position);
        if (isMusicShowing(true)) {
            MyToast.show("音乐显示中，请关了音乐再调整");
            return;
        }
        if (save)
            this.floatInfo.setPosition(position);
        if (checkPointIsUnable()) return;
        int gravity = getGravityType(position);
        this.mLayoutSize.setGravity(gravity);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_POSITION, mLayoutSize);
        PointUtil.setGravity(gravity);
    }

    /**
     * True while animating, before init has set a listener, or while the point is hidden.
     */
    private boolean checkPointIsUnable() {
        return isAnim || pointShowStateListener == null || !pointShowStateListener.pointIsShow();
    }


    /**
     * Maps a position code to a start margin in pixels: 1 centres, 2 aligns right, 0 uses the
     * saved offset, and any other code gives 0. With a 1080 px screen and a width converting to
     * 300 px, case 1 gives (1080 - 300) / 2 = 390. In case 2 the dp sum of width and offset is
     * converted together, so a sum converting to 360 px gives 720.
     */
    public int getMarginStart(int marginPro) {
        switch (marginPro) {
            case 1:
                marginPro = (screenWidth - SystemUtils.dip2px(App.getInstance(), floatInfo.getW())) / 2;
                break;
            case 2:
                marginPro = screenWidth - SystemUtils.dip2px(floatInfo.getW()
                        + floatInfo.getOffset());
                break;
            case 0:
                marginPro = SystemUtils.dip2px(App.getInstance(), floatInfo.getOffset());
                break;
            default:
                marginPro = 0;
        }
        return marginPro;
    }

    /**
     * Code 1 gives CENTER | TOP, where TOP's vertical bits override CENTER's vertical centring
     * (0x11 | 0x30 = 0x31), so the point is centred horizontally at the top. Code 2 gives END |
     * TOP, and 0 or any other code gives TOP | START.
     */
    public int getGravityType(int position) {
        int gravity = Gravity.TOP | Gravity.START;
        switch (position) {
            case 1:
                gravity = Gravity.CENTER | Gravity.TOP;
                break;
            case 2:
                gravity = Gravity.END | Gravity.TOP;
                break;
            case 0:
            default:
                break;
        }
        return gravity;
    }

    /**
     * Reports whether the point window is visible; isShow and the setPoint methods depend on it.
     */
    public interface PointShowStateListener {
        boolean pointIsShow();
    }
}
