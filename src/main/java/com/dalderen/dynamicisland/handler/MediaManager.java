/*
 * Tracks the device's active media sessions and drives the floating music animation from them. The
 * constructor only looks up system services. initMedia runs checkMedia, which reads the current
 * sessions through the notification-listener component, subscribes to changes in the session list,
 * and gives each controller a MediaCallback stored by package name. Those callbacks pick
 * mActiveController and start or stop a main-looper Handler that calls updateMedia every 1000 ms
 * to show or hide the animation. Static helpers read title, author, artwork, duration, position
 * and an accent color from a controller for the UI.
 */
package com.dalderen.dynamicisland.handler;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalderen.dynamicisland.service.NotificationService;
import com.dalderen.dynamicisland.util.LogUtil;
import com.dalderen.dynamicisland.window.FloatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐播放管理
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    /**
     * Listener component passed to getActiveSessions; the system refuses the call with a
     * SecurityException unless this listener has notification access, which checkMedia catches.
     */
    private final ComponentName notificationListener;
    private final MediaSessionManager mediaSessionManager;
    private final Context context;
    // 媒体控制器列表
    private  List<MediaController> mediaControllerList = new ArrayList<>();
    // 媒体回调map（防止重复回调）
    private Map<String, MediaCallback> mediaCallbackMap = new HashMap<>();
    // 媒体当前的激活控制器
    private MediaController mActiveController;
    // 音频管理
    public AudioManager audioManager;
    /**
     * Makes initMedia run checkMedia once; checkMedia clears it again on a SecurityException, so a
     * later initMedia call retries after access is granted.
     */
    private boolean isInit = false;

    public MediaManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        this.notificationListener = new ComponentName(context, NotificationService.class);
        this.context = context;
    }

    /**
     * 初始化音频管理
     */
    public void initMedia() {
        if (isInit) {
            return;
        }
        isInit = true;
        LogUtil.e(TAG, "音乐 initMedia");
        // When no session is active or access is missing, the animation is hidden so nothing stale
        // stays on screen.
        if (checkMedia()) {
            LogUtil.e(TAG, "音乐 checkMedia true");
        } else {
            LogUtil.e(TAG, "音乐 checkMedia:false");
            FloatManager.getInstance().hideMusicAnim();
        }
    }

    /**
     * 更新媒体播放控件
     */
    public void updateMedia() {
        // Runs on every timer tick: the animation is shown only when a controller has been marked
        // active and audio is actually playing, otherwise it is hidden. A NullPointerException
        // from the UI path is logged and swallowed, so handleMessage still queues the next tick.
        try {
            // 更新播放状态
            if (mActiveController != null && audioManager.isMusicActive()) {
                // 切换成动画
                FloatManager.getInstance().showMusicAnim(mActiveController, false, false);
            } else {
                // 隐藏
                FloatManager.getInstance().hideMusicAnim();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "音乐????:");
        }
    }

    /**
     * Returns true only when at least one session is active at call time, after a callback is
     * registered on each of them; any failure is logged and gives false.
     */
    public boolean checkMedia() {
        try {
            // 获取当前活动的媒体会话，需要通知监听权限
            mediaControllerList = mediaSessionManager.getActiveSessions(notificationListener);

            // 添加监听器，监听会话变化，如果出现新的会话。
            mediaSessionManager.addOnActiveSessionsChangedListener(new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    // The cached list is replaced wholesale; packages already in mediaCallbackMap
                    // reuse their callback inside registerCallback.
                    mediaControllerList = controllers;

                    if (controllers != null && controllers.size() > 0) {
                        for (int i = 0; i < controllers.size(); i++) {
                            MediaController controller = controllers.get(i);
                            registerCallback(controller);
                        }
                    } else {
                        FloatManager.getInstance().hideMusicAnim();
                    }
                }
            }, new ComponentName(context, NotificationService.class));
            // 判断当前是否存在媒体锁控件列表。
            if (mediaControllerList != null && mediaControllerList.size() > 0) {
                for (int i = 0; i < mediaControllerList.size(); i++) {
                    MediaController controller = mediaControllerList.get(i);
                    registerCallback(controller);
                }
                return true;
            }
        } catch (SecurityException e) {
            // Lets a later initMedia call try again once notification access has been granted.
            isInit = false;
            LogUtil.e(TAG, "checkMedia: java.lang.SecurityException: Missing permission to control media SecurityException:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "checkMedia:error:" + e.getMessage());
        }
        return false;
    }


    /**
     * Keeps at most one MediaCallback per package name. An existing one is reused, and
     * unregistering before registering means a controller that is reported again never ends up
     * with the same callback twice.
     */
    private void registerCallback(MediaController controller) {
        // 获取包名
        String pkgName = controller.getPackageName();
        LogUtil.e(TAG, "registerCallback:pkgName:" + pkgName);
        // 切换播放内容监听
        MediaCallback mediaCallback = mediaCallbackMap.get(pkgName);
        // 判断callback 是否注册过
        if (mediaCallback == null) {
            mediaCallback = new MediaCallback(controller);
        }
        // 把包作为key存储
        mediaCallbackMap.put(pkgName, mediaCallback);
        // 先移除同一回调，避免重复注册。
        controller.unregisterCallback(mediaCallback);
        // 注册当前的回调
        controller.registerCallback(mediaCallback);
    }

    /**
     * Per-session listener that holds the controller it was created for and updates
     * mActiveController, the timer and the floating UI when that session ends or its playback
     * changes.
     */
    class MediaCallback extends MediaController.Callback {
        MediaController mediaController;

        public MediaCallback(MediaController mediaController) {
            this.mediaController = mediaController;
        }

        /**
         * Drops this package's map entry and stops all pending ticks, then re-reads the active
         * sessions; if any remain, the first is shown, and if none remain no hide call is made
         * here.
         */
        @Override
        public void onSessionDestroyed() {
            // 当会话失效时调用。
            super.onSessionDestroyed();
            // 重置手动隐藏状态
            FloatManager.getInstance().setMusicManualHide(false);
            LogUtil.e(TAG, getTitle(mediaController) + " onSessionDestroyed");
            // 注销回调
            mediaController.unregisterCallback(this);
            // 移除此应用的 mediaCallback
            mediaCallbackMap.remove(mediaController.getPackageName());
            // 移除进度更新
            mHandler.removeCallbacksAndMessages(null);
            // 更新控制视图列表
            mediaControllerList = mediaSessionManager.getActiveSessions(notificationListener);
            // 更新UI
            if (mediaControllerList != null && mediaControllerList.size() > 0) {
                // The first session in the refreshed list becomes active whether or not it is
                // playing.
                mActiveController = mediaControllerList.get(0);
                FloatManager.getInstance().showMusicAnim(mActiveController, false, false);
            }
        }

        // 当播放状态更改时调用。
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            // A null state is ignored entirely.
            if (state != null) {
                LogUtil.e(TAG, getTitle(mediaController) + " onPlaybackStateChanged:" + state);
                // STATE_NONE leaves everything untouched. Any other state cancels pending ticks,
                // and only STATE_PLAYING makes this controller active and restarts the timer. For
                // example, a pause stops the ticks and refreshes the UI once with the current
                // mActiveController, which may belong to another session.
                if (state.getState() != PlaybackState.STATE_NONE) {
                    // 更新进度
                    mHandler.removeCallbacksAndMessages(null);
                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        mActiveController = mediaController;
                        // The message code is not inspected by handleMessage, and
                        // removeCallbacksAndMessages(null) clears it along with everything else.
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    FloatManager.getInstance().showMusicAnim(mActiveController, false, false);
                }
            }
        }
    }


    // 每隔1000ms更新UI
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick refreshes the UI and queues the next one 1000 ms later, so the loop only
            // ends when a callback calls removeCallbacksAndMessages(null).
            updateMedia();
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };


    /**
     * Tries artwork sources in a fixed order: the description icon, then the ART, DISPLAY_ICON and
     * ALBUM_ART keys. It returns the first non-null bitmap, or null when every source is empty.
     */
    public static Bitmap getIcon(MediaController mediaController) {
        Bitmap icon = null;
        if (mediaController.getMetadata() != null) {
            MediaDescription description = mediaController.getMetadata().getDescription();
            icon = description.getIconBitmap();
            if (icon == null) {
                icon = mediaController.getMetadata().getBitmap(MediaMetadata.METADATA_KEY_ART);
            }
            if (icon == null) {
                icon = mediaController.getMetadata().getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
            }
            if (icon == null) {
                icon = mediaController.getMetadata().getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            }
        }
        return icon;
    }

    /**
     * Duration in milliseconds from the metadata; 0 without a controller or metadata, and also 0
     * when the key is absent, since getLong defaults to 0.
     */
    public static long getDuration(MediaController mediaController) {
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getLong(MediaMetadata.METADATA_KEY_DURATION);
        }
        return 0;
    }

    /**
     * Position recorded at the last playback-state update, not advanced by elapsed time; 0 without
     * a controller or state.
     */
    public static long getPosition(MediaController mediaController) {
        if (mediaController != null && mediaController.getPlaybackState() != null) {
            return mediaController.getPlaybackState().getPosition();
        }
        return 0;
    }

    /**
     * The placeholder is used only when there is no controller or metadata; metadata lacking a
     * title yields null.
     */
    public static String getTitle(MediaController mediaController) {
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getString(MediaMetadata.METADATA_KEY_TITLE);
        }
        return "音乐";
    }

    /**
     * Same fallback rule as getTitle: a missing author key yields null, not the placeholder.
     */
    public static String getAuthor(MediaController mediaController) {
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getString(MediaMetadata.METADATA_KEY_AUTHOR);
        }
        return "作者";
    }

    /**
     * 音乐是否播放
     */
    public static boolean isPlaying(MediaController mediaController) {
        MediaController.TransportControls transportControls = mediaController.getTransportControls();
        // True only while playing; a controller without transport controls never counts as
        // playing.
        PlaybackState playbackState = mediaController.getPlaybackState();
        return transportControls != null && playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING;
    }

    /**
     * Album "A" with artist "B" gives "A - B". With only one of them present, that one is
     * returned; with neither, or with no metadata, the result is empty.
     */
    public static String getDescription(MediaController mController) {
        if (mController.getMetadata() == null) {
            return "";
        }
        String description = "";
        String album = mController.getMetadata().getString(MediaMetadata.METADATA_KEY_ALBUM);
        String artist = mController.getMetadata().getString(MediaMetadata.METADATA_KEY_ARTIST);
        if (album != null && artist != null) {
            description = album + " - " + artist;
        } else if (album != null) {
            description = album;
        } else if (artist != null) {
            description = artist;
        }
        return description;
    }

    /**
     * 获取主色调 for 专辑封面
     */
    public static int getDominantColor(Bitmap bitmap) {
        // Blue is the fallback accent when there is no artwork.
        if (bitmap == null) return Color.BLUE;

        // 快速缩小取色区域以提高性能
        Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, 2, 2, true);
        int color = smallBitmap.getPixel(0, 0);
        smallBitmap.recycle();

        // Dark colors are lightened before use, and light ones are returned as sampled.
        return isColorDark(color) ? lightenColor(color) : color;
    }

    private static boolean isColorDark(int color) {
        // Standard luma weights. Pure red (255,0,0) gives darkness 1 - 0.299 = 0.701, so it counts
        // as dark; pure green gives 1 - 0.587 = 0.413, so it counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    /**
     * Adds 30% of full scale to each channel and caps it at 1: a channel at 0.2 becomes 0.5, and
     * one at 0.9 becomes 1.0. Alpha is kept unchanged.
     */
    private static int lightenColor(int color) {
        Color c = Color.valueOf(color);
        double lightenAmount = 0.3;
        // 计算亮化后的颜色分量
        float red = (float) (Math.min(255.0, c.red() * 255f + 255 * lightenAmount) / 255.0);
        float green = (float) (Math.min(255.0, c.green() * 255f + 255 * lightenAmount) / 255.0);
        float blue = (float) (Math.min(255.0, c.blue() * 255f + 255 * lightenAmount) / 255.0);

        // 保留原透明度
        float alpha = c.alpha();

        // 使用新的颜色分量创建一个新的颜色，并返回它的颜色值
        return Color.valueOf(red, green, blue, alpha).toArgb();
    }

}
