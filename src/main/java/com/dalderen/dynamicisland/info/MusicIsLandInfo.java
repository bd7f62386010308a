/*
 * Drives a floating music card that grows out of a point, shows media metadata and controls, and
 * can split to show a message icon or expand to a larger panel. initView builds two copies of one
 * layout: a live copy, which is returned and animated, and a hidden copy added to fakeMusicView.
 * updateView fills both copies from one MediaController snapshot. Every window resize goes through
 * onViewChanged, which shows the hidden copy, hides the live view while a new LayoutSize is posted
 * on SimpleEventBus, and then swaps back. Constant.State.INFO_STATE is shared global state.
 * startAnim sets it to middle, onExpandAnim to larger, the shrink start to middle and the hide end
 * to small, and every animation method checks it first.
 */
package com.dalderen.dynamicisland.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.handler.MediaManager;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.util.SystemUtils;
import com.dalderen.dynamicisland.widget.dynamic.DynamicView;
import com.dalderen.dynamicisland.widget.dynamic.SpringScaleInterpolator;
import com.dalderen.dynamicisland.widget.dynamic.VisualizeView;
import com.dalderen.dynamicisland.widget.seekbar.DiscreteSeekBar;
import com.dalderen.dynamicisland.widget.ui.RoundImageView;
import com.dalderen.dynamicisland.window.FloatManager;
import com.dalderen.dynamicisland.window.LayoutSize;

import java.util.HashMap;
import java.util.Map;

/**
 * The animators and both main-looper handlers are fields, so cancelAnim, onDestroy and the next
 * animation call can stop or replace whatever an earlier call left running.
 */
public class MusicIsLandInfo extends BaseIsLandInfo {
    private static final String TAG = "MusicIsLandInfo";

    /**
     * Both start as empty strings, so bindData and updateView set empty text until metadata
     * arrives. A later update with a null controller keeps the last values.
     */
    private String title = "";
    private String content = "";

    /**
     * Treated as milliseconds by getTimeStr and by the seek handler. A value of 0 keeps progress
     * at 0 and the remaining time at 00:00.
     */
    private long duration = 0;
    /**
     * When this is null, updateView leaves the previous image and colours on both copies.
     */
    private Bitmap iconBitmap = null;
    /**
     * May be null. Every transport-control handler and onMusicClick check it before use.
     */
    private MediaController mediaController;


    private int floatTime = 4000;
    /**
     * Middle-state card width in dp, before padding. initAnim, startAnim and the other animation
     * methods convert it with SystemUtils.dip2px and add twice the horizontal padding. Where
     * dip2px returns its input and the padding is 10 px, the width is 207 + 20 = 227.
     */
    private int maxWdp = 207;
    /**
     * getMiddleHeight uses this value, plus the vertical padding on both sides, unless the point
     * plus ring is taller.
     */
    private int maxHdp = 40;
    /**
     * When true, updateView uses fixed data, changeScene steps through scenes, and the ends of the
     * show, expand and split animations schedule testHide.
     */
    private boolean isTestAnim = false;

    public void setTestAnim(boolean testAnim) {
        isTestAnim = testAnim;
    }

    /**
     * Read only for getPosition(), which selects the side rules in the margin helpers.
     */
    private final FloatInfo floatInfo;


    /**
     * The floatInfo argument goes only to super. This class's own field is taken from
     * FloatInfo.getInstance().
     */
    public MusicIsLandInfo(FloatInfo floatInfo, ViewGroup fakeMusicView, MediaController mediaController) {
        super(floatInfo);

        this.floatInfo = FloatInfo.getInstance();

        this.fakeMusicView = fakeMusicView;
        this.mediaController = mediaController;
        // mRingOffset must be set before any margin helper runs. getInnerMarginStart,
        // getInnerMarginEnd and getOuterMargin subtract it when isMax is true, and every
        // onViewChanged call adds it to the outer size.
        this.mRingOffset = Constant.Size.RING_WIDTH + 3;


        setPermanent(true);
    }

    /**
     * Built anew by initAnim on each startAnim. It stays null until the first startAnim, which is
     * why every use checks for null.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Each of these two cancels the other before starting. ValueAnimator.cancel() still calls
     * onAnimationEnd, so shrinkAnimCancel tells shrinkAnim's end listener that the run was cut
     * short.
     */
    ValueAnimator expandAnim;
    ValueAnimator shrinkAnim;
    boolean shrinkAnimCancel;

    /**
     * The field initializer inflates float_music_layout with no parent, so every MusicHolder is a
     * separate copy of the layout.
     */
    private class MusicHolder {
        public View root
                = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_music_layout, null);

        public ConstraintLayout containerView;
        public RoundImageView musicIcon;
        public TextView musicTitle;
        public TextView musicAuthor;
        public VisualizeView ivTipRight;

        public DynamicView dynamicView;
        public TextView tvPosition;
        public TextView tvPositionRemain;
        public ImageView ivMusicBackward;
        public ImageView ivMusicPause;
        public ImageView ivMusicForward;

        public DiscreteSeekBar progressView;

        /**
         * Inflating without a parent drops the root's layout params, so MATCH_PARENT FrameLayout
         * params are set here before the root is added anywhere.
         */
        public MusicHolder() {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(layoutParams);

            musicIcon = root.findViewById(R.id.musicIcon);
            musicTitle = root.findViewById(R.id.musicTitle);
            musicAuthor = root.findViewById(R.id.musicAuthor);
            ivTipRight = root.findViewById(R.id.ivTipRight);
            dynamicView = root.findViewById(R.id.dynamicView);
            containerView = root.findViewById(R.id.container);
            tvPosition = root.findViewById(R.id.tvPosition);
            tvPositionRemain = root.findViewById(R.id.tvPositionRemain);
            ivMusicBackward = root.findViewById(R.id.ivMusicBackward);
            ivMusicPause = root.findViewById(R.id.ivMusicPause);
            ivMusicForward = root.findViewById(R.id.ivMusicForward);
            progressView = root.findViewById(R.id.progress);

            // Each holder construction replaces the outer field. After initView it holds the
            // instance made by the second (hidden) holder.
            mLayoutMusicSize = new LayoutSize();
        }
    }


    /**
     * The live copy receives the click handlers and the animations. The hidden copy only mirrors
     * its content and margins so the swap in onViewChanged doesn't jump.
     */
    private MusicHolder mMusicHolder;
    private MusicHolder mFakeMusicHolder;

    /**
     * Posted under LAYOUT_FAKE_MUSIC_SIZE. bindData sets its gravity, startAnim its size and
     * margin, and the hide end sets setFakeMusicShow(false) on it.
     */
    private LayoutSize mLayoutMusicSize;

    /**
     * initView adds the hidden copy's root here, and onDestroy removes it.
     */
    private ViewGroup fakeMusicView;

    /**
     * Must run before bindData, updateView and the animation methods, since they all read
     * mMusicHolder or mFakeMusicHolder. Only the live copy gets listeners.
     */
    @Override
    public View initView() {

        mMusicHolder = new MusicHolder();

        mFakeMusicHolder = new MusicHolder();
        // Starts INVISIBLE and becomes visible only during an onViewChanged swap.
        mFakeMusicHolder.root.setVisibility(View.INVISIBLE);
        fakeMusicView.addView(mFakeMusicHolder.root);


        mMusicHolder.ivMusicBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    mediaController.getTransportControls().skipToPrevious();
                }
            }
        });

        // The choice between play and pause uses the controller's state at click time. The button
        // icon changes only on the next updateView.
        mMusicHolder.ivMusicPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    if (MediaManager.isPlaying(mediaController)) {
                        mediaController.getTransportControls().pause();
                    } else {
                        mediaController.getTransportControls().play();
                    }
                }
            }
        });


        mMusicHolder.ivMusicForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    mediaController.getTransportControls().skipToNext();
                }
            }
        });

        mMusicHolder.progressView.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            // Only releasing the thumb seeks, so dragging sends no commands. The bar is read as a
            // percent of duration: at 25 and a duration of 200000 ms, seekTime is 50000 ms.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (mediaController != null) {
                    float kProgress = seekBar.getProgress() / 100.0f;
                    long seekTime = (long) (duration * kProgress);
                    mediaController.getTransportControls().seekTo(seekTime);
                }
            }
        });


        mMusicHolder.dynamicView.setAnimListener(new DynamicView.AnimListener() {
            @Override
            public void onAnimFraction(float fraction) {
                // Blends the container margins from the default padding (fraction 0) towards the
                // split layout (fraction 1). With a default of 20 px, a split of 10 px and
                // fraction 0.5, marginStart is 20 - 10 × 0.5 = 15.
                int defaultPaddingHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();
                int splitPaddingHorizontal = mMusicHolder.dynamicView.getSplitPaddingHorizontal();

                float marginStart = defaultPaddingHorizontal - (defaultPaddingHorizontal - splitPaddingHorizontal) * fraction;
                // The end margin grows by the right-hand bubble: the split padding plus the bar
                // gap, the bar height and two border widths. This leaves room for the second part
                // of the split island.
                float marginEnd = defaultPaddingHorizontal + (
                        splitPaddingHorizontal + mMusicHolder.dynamicView.getBarGap() +
                                mMusicHolder.dynamicView.getBarHeight() + mMusicHolder.dynamicView.getBorderWidth() * 2 -
                                defaultPaddingHorizontal) * fraction;

                // Split direction 1 mirrors the layout, so the space for the second bubble moves
                // to the start side.
                if (mMusicHolder.dynamicView.getSplitDirect() == 1) {
                    float temp = marginStart;
                    marginStart = marginEnd;
                    marginEnd = temp;
                }


                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicHolder.containerView.getLayoutParams();
                // Adds the point width on the gravity side in the same way bindData does, so the
                // margins at fraction 0 match the resting layout.
                if ((gravity & Gravity.START) == Gravity.START) {
                    marginStart += PointUtil.getWidth();
                } else if ((gravity & Gravity.END) == Gravity.END) {
                    marginEnd += PointUtil.getWidth();
                }

                layoutParams.leftMargin = (int) marginStart;
                layoutParams.rightMargin = (int) marginEnd;

                mMusicHolder.containerView.setLayoutParams(layoutParams);
            }

            @Override
            public void onSplit(boolean enable, boolean finish) {
                // In test mode, the end of a split closing (enable false, finish true) schedules
                // the automatic hide.
                if (isTestAnim && !enable && finish) {
                    testHide();
                }
            }


            @Override
            public void onLeftClick() {
                onMusicClick();
            }

            // Sends the PendingIntent stored by the last showMultiMessage call. If it was
            // cancelled, the exception is only printed.
            @Override
            public void onRightClick() {
                if (pendingMsgIntent != null) {
                    try {
                        pendingMsgIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        mMusicHolder.ivTipRight.setVisibility(View.VISIBLE);

        // The icon is a square that fills the middle height less 8 dp on each side. If
        // getMiddleHeight() is 56 px and dip2px(8) is 16, the icon is 24 px.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mMusicHolder.musicIcon.getLayoutParams();
        layoutParams.width = getMiddleHeight() - SystemUtils.dip2px(8) * 2;
        layoutParams.height = getMiddleHeight() - SystemUtils.dip2px(8) * 2;
        mMusicHolder.musicIcon.setLayoutParams(layoutParams);

        // The hidden copy gets the same icon size, so both copies line up during a swap.
        layoutParams = (ConstraintLayout.LayoutParams) mFakeMusicHolder.musicIcon.getLayoutParams();
        layoutParams.width = getMiddleHeight() - SystemUtils.dip2px(8) * 2;
        layoutParams.height = getMiddleHeight() - SystemUtils.dip2px(8) * 2;
        mFakeMusicHolder.musicIcon.setLayoutParams(layoutParams);

        return mMusicHolder.root;
    }

    /**
     * Prefers the session's own activity. Without one, it falls back to the package's launch
     * intent. A package with no launch intent leaves the click with no effect.
     */
    private void onMusicClick() {
        if (mediaController != null) {
            PendingIntent pendingIntent = mediaController.getSessionActivity();
            String packageName = mediaController.getPackageName();

            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Uses the card view's context, so this path needs view to be set.
                    PackageManager packageManager = view.getContext().getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        view.getContext().startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The base handling runs first, then the raw touch goes to dynamicView.onManualClick.
     */
    @Override
    protected void onInfoClicked(MotionEvent event) {
        super.onInfoClicked(event);

        mMusicHolder.dynamicView.onManualClick(event);
    }

    /**
     * A click on the expanded panel opens the player, like the left bubble.
     */
    @Override
    protected void onLargerClicked(MotionEvent event) {
        super.onLargerClicked(event);

        onMusicClick();
    }

    /**
     * Sets the icon and title only on the live copy. Margins go to both copies, so they line up
     * when onViewChanged swaps them.
     */
    @Override
    protected void bindData() {
        super.bindData();

        if (iconBitmap != null) {
            mMusicHolder.musicIcon.setImageBitmap(iconBitmap);
        }
        mMusicHolder.musicTitle.setText(title);

        // The hidden copy's LayoutSize carries the same gravity as the card.
        mLayoutMusicSize.setGravity(gravity);

        float defaultMarginStart = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();
        float defaultMarginEnd = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicHolder.containerView.getLayoutParams();
        if ((gravity & Gravity.START) == Gravity.START) {
            defaultMarginStart += PointUtil.getWidth();
            // Point on the start side uses GRAVITY_END, and on the end side GRAVITY_START. A
            // centered point keeps whatever gravity dynamicView already had.
            mMusicHolder.dynamicView.setGravity(DynamicView.GRAVITY_END);
        } else if ((gravity & Gravity.END) == Gravity.END) {
            defaultMarginEnd += PointUtil.getWidth();
            mMusicHolder.dynamicView.setGravity(DynamicView.GRAVITY_START);
        }
        layoutParams.leftMargin = (int) defaultMarginStart;
        layoutParams.rightMargin = (int) defaultMarginEnd;
        mMusicHolder.containerView.setLayoutParams(layoutParams);


        // Reuses the margins just computed, so the hidden copy sits where the live container does.
        layoutParams = (FrameLayout.LayoutParams) mFakeMusicHolder.containerView.getLayoutParams();
        layoutParams.leftMargin = (int) defaultMarginStart;
        layoutParams.rightMargin = (int) defaultMarginEnd;
        mFakeMusicHolder.containerView.setLayoutParams(layoutParams);
    }

    /**
     * Takes one snapshot and writes it to both copies, so the hidden copy shows the same data
     * whenever a swap reveals it.
     */
    public void updateView(MediaController controller) {
        // A null controller keeps the previous one, so the click handlers and the card below
        // still follow it after a metadata-less refresh.
        if (controller != null) {
            mediaController = controller;
        }
        controller = mediaController;

        // Returns after storing the controller, so a later call with no controller still uses it.
        if (view == null) {
            return;
        }

        long currTime = 0;
        int currProgress = 0;
        boolean isPlay = false;

        // Test mode ignores the controller. It uses a bundled image, 10 s duration and 5 s
        // position, so progress is 5000 / 10000 × 100 = 50 and the state is playing.
        if (isTestAnim) {
            iconBitmap = ((BitmapDrawable) view.getContext().getDrawable(R.mipmap.mine)).getBitmap();
            title = "歌曲";
            content = "作者";
            duration = 10 * 1000;
            currTime = 5 * 1000;

            currProgress = (int) (currTime * 1.0f / duration * 100);
            isPlay = true;
        } else if (controller != null) {
            // If there is no controller and test mode is off, the previous title, content and
            // bitmap stay, while position, progress and play state fall back to 0, 0 and paused.
            iconBitmap = MediaManager.getIcon(controller);
            title = MediaManager.getTitle(controller);
            content = MediaManager.getDescription(controller);

            duration = MediaManager.getDuration(controller);
            currTime = MediaManager.getPosition(controller);
            // Progress is a whole percentage; a stream with no duration (0) stays at 0.
            currProgress = duration > 0 ? (int) (currTime * 1.0f / duration * 100) : 0;

            isPlay = MediaManager.isPlaying(controller);
        }

        // The dominant colour is computed even without a bitmap, but it is applied only when a
        // bitmap exists.
        int color = MediaManager.getDominantColor(iconBitmap);
        if (iconBitmap != null) {
            mMusicHolder.musicIcon.setImageBitmap(iconBitmap);
            mMusicHolder.ivTipRight.setColor(color);
            mMusicHolder.dynamicView.setBorderColor(color);
        }

        mMusicHolder.musicTitle.setText(title);
        mMusicHolder.musicAuthor.setText(content);

        mMusicHolder.tvPosition.setText(getTimeStr(currTime));
        // Remaining time stops at 0 when the position passes the duration, as on a stream with none.
        mMusicHolder.tvPositionRemain.setText("-" + getTimeStr(Math.max(duration - currTime, 0)));

        mMusicHolder.progressView.setProgress(currProgress);

        // The pause image is shown while playing, and the visualizer runs only then.
        if (isPlay) {
            mMusicHolder.ivMusicPause.setImageResource(R.mipmap.ic_music_pause);
            mMusicHolder.ivTipRight.start();
        } else {
            mMusicHolder.ivMusicPause.setImageResource(R.mipmap.ic_music_play);
            mMusicHolder.ivTipRight.pause();
        }


        // The same values go to the hidden copy, so a swap shows no change.
        if (iconBitmap != null) {
            mFakeMusicHolder.musicIcon.setImageBitmap(iconBitmap);
            mFakeMusicHolder.ivTipRight.setColor(color);
            mFakeMusicHolder.dynamicView.setBorderColor(color);
        }

        mFakeMusicHolder.musicTitle.setText(title);
        mFakeMusicHolder.musicAuthor.setText(content);

        mFakeMusicHolder.tvPosition.setText(getTimeStr(currTime));
        mFakeMusicHolder.tvPositionRemain.setText("-" + getTimeStr(Math.max(duration - currTime, 0)));

        mFakeMusicHolder.progressView.setProgress(currProgress);

        if (isPlay) {
            mFakeMusicHolder.ivMusicPause.setImageResource(R.mipmap.ic_music_pause);
            mFakeMusicHolder.ivTipRight.start();
        } else {
            mFakeMusicHolder.ivMusicPause.setImageResource(R.mipmap.ic_music_play);
            mFakeMusicHolder.ivTipRight.pause();
        }
    }


    /**
     * Kept separate from mHandler, so onViewChanged clears only its own swap steps and not a
     * pending start or hide that sits on mHandler.
     */
    private final Handler mViewChangeHandler = new Handler(Looper.getMainLooper());

    /**
     * A test-only stepper: stage 0 shows a message, stage 1 expands, and later calls do nothing.
     * It first clears both handlers and forces the live view visible and the hidden copy
     * invisible, which drops any swap in progress.
     */
    public void changeScene() {
        if (isTestAnim()) {
            mHandler.removeCallbacksAndMessages(null);
            mViewChangeHandler.removeCallbacksAndMessages(null);
            view.setVisibility(View.VISIBLE);
            mFakeMusicHolder.root.setVisibility(View.INVISIBLE);

            if (mTestSceneStage == 0) {
                mTestSceneStage = 1;

                // cancel() also fires the set's end listener, which posts its own onViewChanged.
                // The call below clears those posts, so only this resize to middle size runs
                // before the message.
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();

                    int defaultMarginHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();
                    int maxWidth = SystemUtils.dip2px(maxWdp) + defaultMarginHorizontal * 2;
                    int maxHeight = getMiddleHeight();
                    int marginLeft = getOuterMargin(floatInfo.getPosition(), defaultMarginHorizontal);

                    onViewChanged(0, 0, marginLeft, maxWidth + mRingOffset, maxHeight + mRingOffset,
                            new Runnable() {
                                @Override
                                public void run() {
                                    showMultiMessage(5, null, null);
                                }
                            });
                } else {
                    // When the show animation has already finished, the window is at middle size
                    // and the message can start at once.
                    showMultiMessage(5, null, null);
                }
            } else if (mTestSceneStage == 1) {
                mTestSceneStage = 2;
                onExpandAnim();
            }
        }
    }

    private int mTestSceneStage = 0;//0，初始状态；1，显示消息；2，展开

    /**
     * Minutes are not wrapped and seconds are taken modulo 60. 125000 ms gives "02:05", and
     * 3725000 ms gives "62:05".
     */
    private String getTimeStr(long millis) {
        int timeMinutes = (int) (millis / 1000 / 60);
        int timeSeconds = (int) (millis % (60 * 1000) / 1000);
        String timeMinutesStr = timeMinutes >= 10 ? String.valueOf(timeMinutes) : "0" + timeMinutes;
        String timeSecondsStr = timeSeconds >= 10 ? String.valueOf(timeSeconds) : "0" + timeSeconds;
        return timeMinutesStr + ":" + timeSecondsStr;
    }

    /**
     * Running animators are paused rather than cancelled, so their end listeners, which would post
     * resizes, don't fire. onAnimEnd then tears the card down.
     */
    @Override
    public void cancelAnim() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.pause();
        }

        if (mHideAnim != null && mHideAnim.isRunning()) {
            mHideAnim.pause();
        }

        if (mExpandAnimSet != null && mExpandAnimSet.isRunning()) {
            mExpandAnimSet.pause();
        }

        if (shrinkAnim != null && shrinkAnim.isRunning()) {
            shrinkAnim.pause();
        }

        onAnimEnd();
    }


    /**
     * Both handlers are cleared first, so no delayed swap, start or hide runs after teardown.
     * Removing the hidden root keeps fakeMusicView from collecting copies.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mViewChangeHandler.removeCallbacksAndMessages(null);
        mMusicHolder.dynamicView.onDestroy();
        // The visualizers repeat forever, so they stop with the card.
        mMusicHolder.ivTipRight.pause();
        mFakeMusicHolder.ivTipRight.pause();

        fakeMusicView.removeView(mFakeMusicHolder.root);

        super.onDestroy();
    }


    /**
     * pendingMessageType 0 means nothing to replay. shrinkAnim's end runnable replays only a
     * non-zero type.
     */
    private int pendingMessageType;
    private Drawable pendingMessageDrawable;
    /**
     * The last show time for each message type. A repeat within 300 ms is dropped: type 6 at 1000
     * ms blocks a call at 1200 ms, but one at 1300 ms passes.
     */
    private Map<Integer, Long> messageShowHistory = new HashMap<>();
    private PendingIntent pendingMsgIntent;

    public synchronized void showMultiMessage(int type, Drawable drawable, PendingIntent pendingIntent) {

        long currentTime = System.currentTimeMillis();
        Long lastShowTime = messageShowHistory.get(type);
        if (lastShowTime != null && (currentTime - lastShowTime) < 300) {
            return;
        }

        // end() jumps the show animation to its final size and runs its end listener, so the
        // message starts from the middle-sized card.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.end();
        }

        Log.e(TAG, "showMultiMessage state:" + Constant.State.INFO_STATE + " messageType:" + type);
        // While expanded (state 2), the message and its PendingIntent are stored and the card
        // shrinks first. shrinkAnim's end listener replays them.
        if (Constant.State.INFO_STATE == Constant.State.STATE_LARGER) {
            // No history entry is made here. The replay after the shrink goes through the other
            // branch and records it then.
            pendingMessageType = type;
            pendingMessageDrawable = drawable;
            pendingMsgIntent = pendingIntent;

            onShrinkAnim();
        } else {
            pendingMessageType = 0;
            pendingMessageDrawable = null;
            // The intent is replaced even when no drawable is found below, so a right click then
            // sends this newer intent.
            pendingMsgIntent = pendingIntent;
            messageShowHistory.put(type, currentTime);

            // Only types 2 and 5 to 9 have built-in icons. Any other type with a null drawable
            // returns below, after its history entry and intent have already been stored.
            if (drawable == null) {
                switch (type) {
                    case 5:
                        drawable = App.getInstance().getResources().getDrawable(R.mipmap.vx_icon);
                        break;
                    case 6:
                        drawable = App.getInstance().getResources().getDrawable(R.mipmap.icon_battery);
                        break;
                    case 7:
                        drawable = App.getInstance().getResources().getDrawable(R.mipmap.icon_silent);
                        break;
                    case 8:
                        drawable = App.getInstance().getResources().getDrawable(R.mipmap.icon_vibration);
                        break;
                    case 9:
                        drawable = App.getInstance().getResources().getDrawable(R.mipmap.icon_sound);
                        break;
                    default:
                        break;
                }
                if (type == 2) {
                    drawable = App.getInstance().getResources().getDrawable(R.mipmap.air_pod);
                }
            }
            if (drawable == null) {
                return;
            }

            mMusicHolder.dynamicView.start(drawable);
        }
    }

    /**
     * Builds the point-to-middle growth animation. The sizes and margins are captured when it is
     * built, so it is rebuilt on each startAnim.
     */
    @Override
    protected void initAnim() {
        mAnimatorSet = new AnimatorSet();

        int marginHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();
        int marginVertical = mMusicHolder.dynamicView.getDefaultPaddingVertical();

        // The start size is the point plus padding on each side. The end size is the middle card,
        // whose height comes from getMiddleHeight.
        int defaultW = PointUtil.getWidth() + marginHorizontal * 2;
        int maxW = SystemUtils.dip2px(maxWdp) + marginHorizontal * 2;
        int defaultH = PointUtil.getHeight() + marginVertical * 2;
        int maxH = getMiddleHeight();

        // The inner margins move from the point-aligned values (isMax false) to the values that
        // also leave room for the ring (isMax true).
        int defaultMarginLeft = getInnerMarginStart(floatInfo.getPosition(), marginHorizontal, false);
        int defaultMarginRight = getInnerMarginEnd(floatInfo.getPosition(), marginHorizontal, false);
        int maxMarginLeft = getInnerMarginStart(floatInfo.getPosition(), marginHorizontal, true);
        int maxMarginRight = getInnerMarginEnd(floatInfo.getPosition(), marginHorizontal, true);
        int marginLeft = getOuterMargin(floatInfo.getPosition(), marginHorizontal);

        ValueAnimator animator1 = ValueAnimator.ofFloat(0, 1f);
        animator1.setDuration(1000);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curr = (float) animation.getAnimatedValue();

                mMusicHolder.containerView.setAlpha(curr);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Linear blend between the start and end sizes: with defaultW 100, maxW 400 and
                // curr 0.5, the width is 250.
                layoutParams.width = (int) (defaultW + (maxW - defaultW) * curr);
                layoutParams.height = (int) (defaultH + (maxH - defaultH) * curr);
                layoutParams.leftMargin = (int) (defaultMarginLeft + (maxMarginLeft - defaultMarginLeft) * curr);
                layoutParams.rightMargin = (int) (defaultMarginRight + (maxMarginRight - defaultMarginRight) * curr);
                // The top margin shrinks from mRingOffset to 0 as the card grows, so the card
                // slides up into the ring area.
                layoutParams.topMargin = (int) (mRingOffset * (1 - curr));
                view.setLayoutParams(layoutParams);
            }
        });
        mAnimatorSet.play(animator1);
        mAnimatorSet.setInterpolator(new SpringScaleInterpolator(1 - 0.2f));
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Once grown, the window shrinks to the card plus the ring offset and moves by the
                // outer margin. The inner margins reset to 0, since the window itself now carries
                // the offset.
                onViewChanged(0, 0, marginLeft, maxW + mRingOffset, maxH + mRingOffset,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isTestAnim) {
                                    testHide();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Does nothing while the show animation runs or when the main switch is off (default false).
     * Otherwise it sets middle state at once, before the delayed start.
     */
    @Override
    public void startAnim() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return;
        }
        if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false)) {
            return;
        }

        Constant.State.INFO_STATE = Constant.State.STATE_MIDDLE;

        int height = SystemUtils.dip2px(Constant.Size.INFO_HEIGHT_SMALL);

        // The window first spans windowW at the small info height with no side margin, giving the
        // growth room to animate.
        mLayoutSize.setWidth(windowW);
        mLayoutSize.setHeight(height);
        mLayoutSize.setMarginHor(0);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);

        int marginHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();


        int maxW = SystemUtils.dip2px(maxWdp) + marginHorizontal * 2;
        int maxH = getMiddleHeight();
        // The hidden copy's window gets the final middle size and the same outer margin that
        // onViewChanged will later apply to the live window.
        int marginLeft = getFakeViewOuterMargin(floatInfo.getPosition(), marginHorizontal);

        mLayoutMusicSize.setWidth(maxW);
        mLayoutMusicSize.setHeight(maxH);
        mLayoutMusicSize.setMarginHor(marginLeft);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_FAKE_MUSIC_SIZE, mLayoutMusicSize);

        // Drops any pending mHandler post, such as a scheduled testHide or the previous hide's
        // final resize.
        mHandler.removeCallbacksAndMessages(null);
        // 延时播放动画，等待窗口尺寸修改完成
        mHandler.postDelayed(() -> {
            initAnim();
            // The card is shown and the point hidden at the moment growth begins.
            view.setVisibility(View.VISIBLE);
            SimpleEventBus.getInstance().post(Constant.Key.POINT_SHOWOFF, View.INVISIBLE);

            mAnimatorSet.start();
        }, 300);
    }

    private ValueAnimator mHideAnim;

    /**
     * Reverses the show animation, from the current size (full expanded panel when larger, middle
     * card otherwise) down to point size. Calls during a running hide are ignored.
     */
    public void startHideAnim() {
        if (mHideAnim != null && mHideAnim.isRunning()) {
            return;
        }
        int marginVertical = mMusicHolder.dynamicView.getDefaultPaddingVertical();
        int marginHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();
        int windowW = this.windowW;
        // The same expanded height that onExpandAnim and onShrinkAnim use, so a hide from the
        // larger state starts at the panel's real size.
        int windowH = SystemUtils.dip2px(200) + marginVertical * 2;

        int defaultW = PointUtil.getWidth() + marginHorizontal * 2;
        int maxW = Constant.State.INFO_STATE == Constant.State.STATE_LARGER ? windowW : SystemUtils.dip2px(maxWdp) + marginHorizontal * 2;

        int defaultH = PointUtil.getHeight() + marginVertical * 2;
        int maxH = Constant.State.INFO_STATE == Constant.State.STATE_LARGER ? windowH : getMiddleHeight();

        int defaultMarginLeft = getInnerMarginStart(floatInfo.getPosition(), marginHorizontal, false);
        int defaultMarginRight = getInnerMarginEnd(floatInfo.getPosition(), marginHorizontal, false);
        int maxMarginLeft = getInnerMarginStart(floatInfo.getPosition(), marginHorizontal, true);
        int maxMarginRight = getInnerMarginEnd(floatInfo.getPosition(), marginHorizontal, true);


        mHandler.removeCallbacksAndMessages(null);

        mHideAnim = ValueAnimator.ofFloat(1, 0f);
        mHideAnim.setDuration(750);
        mHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curr = (float) animation.getAnimatedValue();

                mMusicHolder.containerView.setAlpha(curr);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = (int) (defaultW + (maxW - defaultW) * curr);
                layoutParams.height = (int) (defaultH + (maxH - defaultH) * curr);
                layoutParams.leftMargin = (int) (defaultMarginLeft + (maxMarginLeft - defaultMarginLeft) * curr);
                layoutParams.rightMargin = (int) (defaultMarginRight + (maxMarginRight - defaultMarginRight) * curr);
                layoutParams.topMargin = (int) (mRingOffset * (1 - curr));

                view.setLayoutParams(layoutParams);
            }
        });

        mHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimEnd clears mHandler, so the final resize must be posted after it. Posted
                // earlier, it would be removed. After 300 ms the window shrinks to the point and
                // the hidden copy's window is hidden.
                onAnimEnd();

                Constant.State.INFO_STATE = Constant.State.STATE_SMALL;
                SimpleEventBus.getInstance().post(Constant.Key.POINT_SHOWOFF, View.VISIBLE);
                mHandler.postDelayed(() -> {
                    int w = PointUtil.getWidth();
                    int h = PointUtil.getHeight();


                    mLayoutSize.setWidth(w);
                    mLayoutSize.setHeight(h);
                    SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);

                    mLayoutMusicSize.setFakeMusicShow(false);
                    SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_FAKE_MUSIC_SIZE, mLayoutMusicSize);
                }, 300);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });

        // From the larger state the window is already windowW wide with zero inner margins, so the
        // hide starts at once. From the middle state, onViewChanged first widens the window and
        // restores the inner margins.
        if (Constant.State.INFO_STATE == Constant.State.STATE_LARGER) {
            mHideAnim.start();
        } else {
            onViewChanged(defaultMarginLeft, defaultMarginRight, 0, windowW, maxH + mRingOffset,
                    new Runnable() {
                        @Override
                        public void run() {
                            mHideAnim.start();
                        }
                    });
        }
    }

    /**
     * Returns when already larger. Setting the state first makes a second call a no-op while the
     * resize below is still pending.
     */
    @Override
    protected void onExpandAnim() {
        if (Constant.State.INFO_STATE == Constant.State.STATE_LARGER) {
            return;
        }
        Constant.State.INFO_STATE = Constant.State.STATE_LARGER;

        if (!mMusicHolder.dynamicView.isDefaultStatus()) {
            mMusicHolder.dynamicView.startUnit(false);
        }

        int marginVertical = mMusicHolder.dynamicView.getDefaultPaddingVertical();
        int marginHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();


        int defaultW = SystemUtils.dip2px(maxWdp) + marginHorizontal * 2;
        int defaultH = getMiddleHeight();
        int windowW = this.windowW;
        int windowH = SystemUtils.dip2px(200) + marginVertical * 2;

        int o_defaultMarginLeft = getInnerMarginStart(floatInfo.getPosition(), marginHorizontal, true);
        int o_defaultMarginRight = getInnerMarginEnd(floatInfo.getPosition(), marginHorizontal, true);

        // The icon grows from 24 dp to 64 dp, and its margin grows from 8 dp to 24 dp. The margin
        // is shared with the visualizer's end margin.
        int i_defaultIconWidth = SystemUtils.dip2px(24);
        int i_maxIconWidth = SystemUtils.dip2px(64);

        int i_defaultMarginStart = SystemUtils.dip2px(8);
        int i_maxMarginStart = SystemUtils.dip2px(24);


        // A shrink still running is cut short, and its cancel flag keeps it from resizing the
        // window afterwards.
        if (shrinkAnim != null && shrinkAnim.isRunning()) {
            shrinkAnim.cancel();
        }


        expandAnim = ValueAnimator.ofFloat(0, 1f);
        expandAnim.setDuration(1000);
        expandAnim.setInterpolator(new SpringScaleInterpolator(1 - 0.4f));
        expandAnim.addUpdateListener(animation -> {

            float curr = (float) animation.getAnimatedValue();

            mMusicHolder.musicTitle.setAlpha(curr);
            mMusicHolder.musicAuthor.setAlpha(curr);


            // Container margins go from padding plus point width on the gravity side (curr 0) to
            // padding alone (curr 1). With a padding of 20, a point width of 100 and START
            // gravity, the start margin is 120, then 70 at 0.5, then 20.
            float marginStart = marginHorizontal;
            float marginEnd = marginHorizontal;
            FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) mMusicHolder.containerView.getLayoutParams();
            if ((gravity & Gravity.START) == Gravity.START) {
                marginStart += PointUtil.getWidth();
            } else if ((gravity & Gravity.END) == Gravity.END) {
                marginEnd += PointUtil.getWidth();
            }
            marginStart -= (marginStart - marginHorizontal) * curr;
            marginEnd -= (marginEnd - marginHorizontal) * curr;

            containerLayoutParams.leftMargin = (int) (marginStart);
            containerLayoutParams.rightMargin = (int) (marginEnd);
            mMusicHolder.containerView.setLayoutParams(containerLayoutParams);


            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            flLayoutParams.width = (int) (defaultW + (windowW - defaultW) * curr);
            flLayoutParams.height = (int) (defaultH + (windowH - defaultH) * curr);
            // The outer view margins go from the max-state inner margins to 0, so the panel fills
            // the widened window.
            flLayoutParams.leftMargin = (int) (o_defaultMarginLeft - o_defaultMarginLeft * curr);
            flLayoutParams.rightMargin = (int) (o_defaultMarginRight - o_defaultMarginRight * curr);

            view.setLayoutParams(flLayoutParams);


            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mMusicHolder.musicIcon.getLayoutParams();
            int margin = (int) (i_defaultMarginStart + (i_maxMarginStart - i_defaultMarginStart) * curr);
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;

            int iconSize = (int) (i_defaultIconWidth + (i_maxIconWidth - i_defaultIconWidth) * curr);
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            mMusicHolder.musicIcon.setLayoutParams(layoutParams);


            layoutParams = (ConstraintLayout.LayoutParams) mMusicHolder.ivTipRight.getLayoutParams();
            layoutParams.rightMargin = margin;
            mMusicHolder.ivTipRight.setLayoutParams(layoutParams);
        });
        expandAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (isTestAnim) {
                    testHide();
                }
            }
        });

        // The window is first resized to windowW by windowH + 80 with no outer margin, and the
        // expansion starts only after the swap finishes.
        onViewChanged(o_defaultMarginLeft, o_defaultMarginRight, 0, windowW, windowH + 80,
                new Runnable() {
                    @Override
                    public void run() {
                        expandAnim.start();
                    }
                });
    }

    /**
     * Each end of an animation that calls this tears the card down through onDestroy.
     */
    @Override
    public void onAnimEnd() {
        onDestroy();
    }


    /**
     * Only runs from the larger state. Mirrors onExpandAnim with curr running from 1 to 0.
     */
    @Override
    protected void onShrinkAnim() {
        if (Constant.State.INFO_STATE != Constant.State.STATE_LARGER) {
            return;
        }

        int marginVertical = mMusicHolder.dynamicView.getDefaultPaddingVertical();
        int marginHorizontal = mMusicHolder.dynamicView.getDefaultPaddingHorizontal();


        int defaultW = SystemUtils.dip2px(maxWdp) + marginHorizontal * 2;
        int defaultH = getMiddleHeight();
        int windowW = this.windowW;
        int windowH = SystemUtils.dip2px(200) + marginVertical * 2;

        int o_defaultMarginLeft = getInnerMarginStart(floatInfo.getPosition(), marginHorizontal, true);
        int o_defaultMarginRight = getInnerMarginEnd(floatInfo.getPosition(), marginHorizontal, true);
        int marginLeft = getOuterMargin(floatInfo.getPosition(), marginHorizontal);


        // The icon ends at the size initView gave it (middle height less 8 dp on each side), not
        // at the 24 dp that expansion starts from.
        int i_defaultIconWidth = getMiddleHeight() - SystemUtils.dip2px(8) * 2;
        int i_maxIconWidth = SystemUtils.dip2px(64);

        int i_defaultMarginStart = SystemUtils.dip2px(8);
        int i_maxMarginStart = SystemUtils.dip2px(24);


        if (expandAnim != null && expandAnim.isRunning()) {
            expandAnim.cancel();
        }

        shrinkAnim = ValueAnimator.ofFloat(1, 0f);
        shrinkAnim.setDuration(1000);
        shrinkAnim.setInterpolator(new SpringScaleInterpolator(1 - 0.4f));
        shrinkAnim.addUpdateListener(animation -> {

            float curr = (float) animation.getAnimatedValue();

            mMusicHolder.musicTitle.setAlpha(curr);
            mMusicHolder.musicAuthor.setAlpha(curr);


            float marginStart = marginHorizontal;
            float marginEnd = marginHorizontal;
            FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) mMusicHolder.containerView.getLayoutParams();
            if ((gravity & Gravity.START) == Gravity.START) {
                marginStart += PointUtil.getWidth();
            } else if ((gravity & Gravity.END) == Gravity.END) {
                marginEnd += PointUtil.getWidth();
            }
            marginStart -= (marginStart - marginHorizontal) * curr;
            marginEnd -= (marginEnd - marginHorizontal) * curr;

            containerLayoutParams.leftMargin = (int) (marginStart);
            containerLayoutParams.rightMargin = (int) (marginEnd);
            mMusicHolder.containerView.setLayoutParams(containerLayoutParams);


            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            flLayoutParams.width = (int) (defaultW + (windowW - defaultW) * curr);
            flLayoutParams.height = (int) (defaultH + (windowH - defaultH) * curr);
            flLayoutParams.leftMargin = (int) (o_defaultMarginLeft - o_defaultMarginLeft * curr);
            flLayoutParams.rightMargin = (int) (o_defaultMarginRight - o_defaultMarginRight * curr);

            view.setLayoutParams(flLayoutParams);


            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mMusicHolder.musicIcon.getLayoutParams();
            int margin = (int) (i_defaultMarginStart + (i_maxMarginStart - i_defaultMarginStart) * curr);
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;

            int iconSize = (int) (i_defaultIconWidth + (i_maxIconWidth - i_defaultIconWidth) * curr);
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            mMusicHolder.musicIcon.setLayoutParams(layoutParams);


            layoutParams = (ConstraintLayout.LayoutParams) mMusicHolder.ivTipRight.getLayoutParams();
            layoutParams.rightMargin = margin;
            mMusicHolder.ivTipRight.setLayoutParams(layoutParams);
        });
        shrinkAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Reset on each start, since one field serves every shrinkAnim instance.
                shrinkAnimCancel = false;
                // The state changes when the shrink actually starts, so the message-replay path
                // sees middle state.
                Constant.State.INFO_STATE = Constant.State.STATE_MIDDLE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                shrinkAnimCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // After a cancel by onExpandAnim, the window must stay large, so no resize or
                // replay happens.
                if (shrinkAnimCancel) {
                    return;
                }

                // The window returns to the middle card size at the outer margin. showMultiMessage
                // then runs in middle state and clears pendingMessageType itself.
                onViewChanged(0, 0, marginLeft, defaultW + mRingOffset, defaultH + mRingOffset,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (pendingMessageType != 0) {
                                    showMultiMessage(pendingMessageType, pendingMessageDrawable, pendingMsgIntent);
                                }
                            }
                        });
            }
        });


        shrinkAnim.start();
    }

    /**
     * Resizes the overlay window without a visible jump. The hidden copy is shown at once. After
     * 250 ms the live view hides, gets the inner margins and the window gets the new LayoutSize.
     * After another 250 ms the live view returns, the hidden copy hides and the runnable runs.
     * Each call clears the previous one's pending steps, so only the latest runnable runs.
     */
    private void onViewChanged(int marginLeft, int marginRight, int outerMarginLeft, int outerWidth,
                               int outerHeight, Runnable runnable) {
        mFakeMusicHolder.root.setVisibility(View.VISIBLE);
        mViewChangeHandler.removeCallbacksAndMessages(null);
        mViewChangeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                layoutParams.rightMargin = marginRight;
                view.setLayoutParams(layoutParams);

                mLayoutSize.setWidth(outerWidth);
                mLayoutSize.setHeight(outerHeight);
                mLayoutSize.setMarginHor(outerMarginLeft);
                SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);

                mViewChangeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        mFakeMusicHolder.root.setVisibility(View.INVISIBLE);

                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }, 250);
            }
        }, 250);
    }


    /**
     * Replaces any pending mHandler post and hides the card 5 s later.
     */
    private void testHide() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHideAnim();
            }
        }, 5000);
    }


    /**
     * Both copies change together so the ring looks the same across a swap.
     */
    @Override
    public void onRingEnable(boolean enable) {
        mMusicHolder.dynamicView.setBorderEnable(enable);
        mFakeMusicHolder.dynamicView.setBorderEnable(enable);
    }

    /**
     * Marks the music card as hidden by hand in FloatManager before starting the hide.
     */
    @Override
    protected void onInfoSideScrolled() {
        FloatManager.getInstance().setMusicManualHide(true);

        startHideAnim();
    }

    /**
     * Returns the larger of the padded dp height and the point plus the ring. If dip2px(40) is 80
     * with a vertical padding of 8, the first value is 96. With a point 70 high and a ring width
     * of 6, the second is 79, so 96 is returned.
     */
    public int getMiddleHeight() {
        int marginVertical = mMusicHolder.dynamicView.getDefaultPaddingVertical();
        return Math.max(SystemUtils.dip2px(maxHdp) + marginVertical * 2, PointUtil.getHeight() + 3 + Constant.Size.RING_WIDTH);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shown only on the next bindData or updateView. updateView overwrites it whenever a
     * controller is present.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public boolean isTestAnim() {
        return isTestAnim;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Set in the constructor to the ring width plus 3. The margin helpers subtract it, and
     * onViewChanged callers add it to the window size.
     */
    private int mRingOffset;


    /**
     * Position 0 is the start side: the card lines up with the point's x minus the padding, and in
     * the max state also minus mRingOffset. Other positions return 0.
     */
    private int getInnerMarginStart(int pos, int padding, boolean isMax) {
        int marginLeft = 0;
        // With getX() 300, padding 20 and mRingOffset 9, the result is 280 when isMax is false and
        // 271 when it is true.
        if (pos == 0) {
            marginLeft = PointUtil.getX()
                    - padding
                    - (isMax ? mRingOffset : 0);
        }
        return marginLeft;
    }

    /**
     * The same formula as getInnerMarginStart, but only for position 2. Other positions return 0.
     */
    private int getInnerMarginEnd(int pos, int padding, boolean isMax) {
        int marginRight = 0;

        if (pos == 2) {
            marginRight = PointUtil.getX()
                    - padding
                    - (isMax ? mRingOffset : 0);
        }

        return marginRight;
    }

    /**
     * The outer window offset for side positions 0 and 2. It is always measured with mRingOffset.
     */
    private int getOuterMargin(int pos, int padding) {
        int marginleft = 0;

        if (pos == 0 || pos == 2) {
            marginleft = PointUtil.getX()
                    - padding
                    - mRingOffset;
        }

        return marginleft;
    }

    /**
     * Uses the same formula as getOuterMargin, so the hidden copy's window in startAnim lines up
     * with the offset that onViewChanged later gives the live window.
     */
    private int getFakeViewOuterMargin(int pos, int padding) {
        int marginleft = 0;
        if (pos == 0 || pos == 2) {
            marginleft = PointUtil.getX()
                    - padding
                    - mRingOffset;
        }
        return marginleft;
    }

}
