/*
 * Shows one floating island view that grows out of the screen's point, holds, then shrinks back
 * into it, and routes touch gestures on it to hooks that subclasses override. show() builds the
 * view through the subclass's initView(), adds it invisible to rootView with the point's gravity,
 * applies the ring setting and installs the gesture handling. startAnim() must follow, because it
 * uses view. It posts a window size, and 300 ms later it builds and plays the grow/hold/shrink
 * set. Gestures and animation ends move the shared Constant.State.INFO_STATE between small, middle
 * and larger, and post LAYOUT_SIZE events. onAnimEnd() puts the point back and, after another 300
 * ms, removes the view through onDestroy().
 */
package com.dalderen.dynamicisland.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.dialog.SkinUtils;
import com.dalderen.dynamicisland.util.EventBean;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.util.SystemUtils;
import com.dalderen.dynamicisland.util.TToast;
import com.dalderen.dynamicisland.util.Vibrat;
import com.dalderen.dynamicisland.widget.dynamic.SpringScaleInterpolator;
import com.dalderen.dynamicisland.window.LayoutSize;

/**
 * 动灵岛信息点的基类
 */
public abstract class BaseIsLandInfo {


    /**
     * Timings are in milliseconds: the island grows over START_DURATION, holds until SHOW_DURATION
     * from the start, then shrinks over HIDE_DURATION, about 4 s in all.
     */
    private static final String TAG = "BaseIsLandInfo";
    private final int START_DURATION = 1000;
    private final int HIDE_DURATION = 1000;
    protected final int SHOW_DURATION = 3000;
    private View mSimpleView;

    private View mDetailView;
    /**
     * Screen width in pixels, read once when the object is built.
     */
    int screenWidth = SystemUtils.getScreenWidth(App.getInstance());
    /**
     * Target size of the middle state. setMiddleViewParams() can replace it before initAnim()
     * reads it.
     */
    int originWidth = SystemUtils.dip2px(207);
    int originHeight = SystemUtils.dip2px(40);
    int originMargin = PointUtil.getX();

    int expandedWidth = SystemUtils.dip2px(340);
    int expandedHeight = SystemUtils.dip2px(70);
    /**
     * Centres the expanded width on screen. For example, a 1080 px screen and a 1020 px expanded
     * width give a 30 px margin on each side.
     */
    int expandedMargin = (screenWidth - expandedWidth) / 2;
    /**
     * Stays null until show() runs with the main switch on.
     */
    protected ViewGroup rootView = null;
    protected View view = null;
    /**
     * When true, onAnimationCancel leaves the view in rootView.
     */
    protected boolean isPermanent = false;
    private GestureDetector mGestureDetector;
    /**
     * Shared by every gesture callback, so one touch sequence triggers at most one scroll action.
     * The touch listener clears it on ACTION_UP.
     */
    private boolean hasScrolled = false;
    private boolean isCancelled = false;

    /**
     * Point gravity captured in show() and applied to the view's layout params.
     */
    protected int gravity;

    protected boolean testShowRing = false;

    public void setTestShowRing(boolean testShowRing) {
        this.testShowRing = testShowRing;
    }

    /**
     * Created once per object; initAnim() adds the animators and the end/cancel listener to this
     * same set.
     */
    protected AnimatorSet mAnimatorSet = new AnimatorSet();


    protected AnimatorSet mExpandAnimSet;

    /**
     * The same instance is mutated and posted again on each LAYOUT_SIZE event.
     */
    protected LayoutSize mLayoutSize = new LayoutSize();
    /**
     * Bound to the main looper, so the delayed steps in startAnim() and onAnimEnd() run on the UI
     * thread and can touch views.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected int windowW = SystemUtils.getScreenWidth(App.getInstance());

    /**
     * Nothing is read from floatInfo; BatteryIsLandInfo passes null.
     */
    public BaseIsLandInfo(FloatInfo floatInfo) {
    }


    protected void bindData() {

        // Needs view to be set, which show() does through initView() before calling this.
        // testShowRing forces the ring on even when the skin switch is off.
        boolean enable = SkinUtils.isSwitchOn(view.getContext()) || testShowRing;
        onRingEnable(enable);

    }

    public void onRingEnable(boolean enable) {
    }


    protected void setViews(View simpleView, View detailView) {
        this.mSimpleView = simpleView;
        this.mDetailView = detailView;
        // Both views may be null; setViewPaddingAccordingPoint skips a null view. The cast needs
        // each non-null view to be a ViewGroup.
        setViewPaddingAccordingPoint((ViewGroup) simpleView);
        setViewPaddingAccordingPoint((ViewGroup) mDetailView);
    }

    /**
     * Only START|TOP and END|TOP change the padding: the view gets the point's width as left or
     * right padding. Any other gravity leaves the padding untouched.
     */
    private void setViewPaddingAccordingPoint(ViewGroup view) {
        if(view!=null){
            int g = PointUtil.getGravity();
            int w = PointUtil.getWidth();
            if (g == (Gravity.START | Gravity.TOP)) {
                view.setPadding(w, 0, 0, 0);
            } else if (g == (Gravity.END | Gravity.TOP)) {
                view.setPadding(0, 0, w, 0);
            }
        }


    }

    protected void setMiddleViewParams(int w, int h) {
        originWidth = w;
        // The height never falls below the point's height plus 3 plus RING_WIDTH. For example,
        // with a point height of 90 and a ring width of 6, a requested h of 80 becomes 99.
        originHeight = Math.max(h, PointUtil.getHeight() + 3 + Constant.Size.RING_WIDTH);
    }

    protected void setLargerViewParams(int w, int h) {
        expandedWidth = w;
        expandedHeight = h;
        // The margin is recomputed so the new width stays centred.
        expandedMargin = (screenWidth - w) / 2;
    }

    /**
     * isCancelled must be set before cancel(), because cancelling also fires onAnimationEnd, and
     * the flag stops onAnimEnd from running a second time. A start still waiting in startAnim's
     * delay is dropped.
     */
    public void cancelAnim() {
        isCancelled = true;
        mHandler.removeCallbacksAndMessages(null);
        mAnimatorSet.cancel();
        onDestroy();

    }

    /**
     * Both animators run a fraction v from 0 to 1 and interpolate between the point's size and the
     * middle size. For example, with startW 100, originWidth 600 and v 0.5, the grow step sets the
     * width to 350. The point values are read once here, so later changes to the point do not
     * affect a set that has already been built.
     */
    protected void initAnim() {
        final int startW = PointUtil.getWidth();
        final int startH = PointUtil.getHeight();
        final int widthDelta = originWidth - startW;
        final int heightDelta = originHeight - startH;
        final int pointX = PointUtil.getX();
        int ringOffset = Constant.Size.RING_WIDTH + 3;

        ValueAnimator resize = ValueAnimator.ofFloat(0f, 1f);
        resize.setDuration(START_DURATION);
        resize.addUpdateListener(animation -> {
            if(view==null){
                TToast.show(App.getInstance(),"辅助功能异常");
                return;
            }
            float v = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = (int) (startW + widthDelta * v);
            params.height = (int) (startH + heightDelta * v);
            // At v = 0 the view covers the point with the ring offset; at v = 1 the top margin is
            // 0 and the side margin is pointX - ringOffset.
            params.topMargin = (int) (ringOffset * (1 - v));
            if (PointUtil.getPointGravity() == PointGravity.START) {
                params.leftMargin = (int) (pointX - ringOffset * v);
            } else if (PointUtil.getPointGravity() == PointGravity.END) {
                params.rightMargin = (int) (pointX - ringOffset * v);
            }
            view.setLayoutParams(params);
            if (mSimpleView != null) {
                mSimpleView.setAlpha(v);
            }

        });

        ValueAnimator shrink = ValueAnimator.ofFloat(0f, 1f);
        shrink.setDuration(HIDE_DURATION);
        shrink.addUpdateListener(animation -> {
            if(view==null){
                TToast.show(App.getInstance(),"辅助功能异常");
                return;
            }
            float v = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // The width is clamped so it never drops below the point's width; the height is not
            // clamped.
            params.width = Math.max((int) (originWidth - widthDelta * v), startW);
            params.height = (int) (originHeight - heightDelta * v);
            // The top margin moves back from 0 to ringOffset, which mirrors the grow step.
            params.topMargin = (int) (ringOffset * v);
            if (PointUtil.getPointGravity() == PointGravity.START) {
                params.leftMargin = (int) (pointX - ringOffset * (1 - v));
            } else if (PointUtil.getPointGravity() == PointGravity.END) {
                params.rightMargin = (int) (pointX - ringOffset * (1 - v));
            }
            view.setLayoutParams(params);
            if (mSimpleView != null) {
                mSimpleView.setAlpha(1 - v);
            }
        });
        mAnimatorSet.play(resize);
        // The shrink starts SHOW_DURATION after the set starts (after(long) counts from there),
        // where onInfoSideScrolled jumps. Calling initAnim twice on the same set adds a second
        // pair of animators and listener.
        mAnimatorSet.play(shrink).after(SHOW_DURATION).after(resize);
        // A subclass picks its interpolator by overriding createInterpolator(); this falls back to a
        // spring when that returns null, and keeps the result for later calls.
        TimeInterpolator timeInterpolator = mInterpolator;
        if (timeInterpolator == null) {
            timeInterpolator = new SpringScaleInterpolator(0.5f);
        }
        mInterpolator = timeInterpolator;
        mAnimatorSet.setInterpolator(timeInterpolator);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd: ");

                if (isCancelled) {
                    isCancelled = false;
                    return;
                }
                onAnimEnd();

            }



            @Override
            public void onAnimationCancel(Animator animation) {
                // The view stays attached for a permanent info.
                if (!isPermanent) {
                    rootView.removeView(view);
                }

            }


        });

    }

    /**
     * 初始化信息点
     */
    public <T extends BaseIsLandInfo> T show(ViewGroup rootView) {
        // When the main switch is off, nothing is built and view stays null. The generic cast lets
        // the caller choose the return type without checking it.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false)) {
            if (rootView == null) return (T) this;
            this.rootView = rootView;
            view = initView();
            rootView.addView(view);
            // INVISIBLE still lays the view out, so it has a size before startAnim() makes it
            // visible.
            view.setVisibility(View.INVISIBLE);
            gravity = PointUtil.getGravity();
            // The cast needs rootView to give its children FrameLayout.LayoutParams, which
            // initAnim() also relies on.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.gravity = gravity;
            bindData();
            setGestureDetector();
        }

        return (T) this;
    }

    private void setGestureDetector() {
        Log.i(TAG, "setGestureDetector: view = " + view);
        if (view == null) return;
        mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
            private int verScrolledSize = 0;
            private int horScrolledSize = 0;
            @Override
            public boolean onDown(MotionEvent e) {
                Log.i(TAG, "onDown");
                // Each new touch sequence starts its drag totals from zero.
                verScrolledSize = 0;
                horScrolledSize = 0;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Log.i(TAG, "onShowPress");
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i(TAG, "onSingleTapUp");
                if (Constant.State.INFO_STATE == Constant.State.STATE_MIDDLE) {
                    onInfoClicked(e);
                } else if (Constant.State.INFO_STATE == Constant.State.STATE_LARGER) {
                    onLargerClicked(e);
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distances as previous minus current position, so an
                // upward drag makes verScrolledSize grow.
                verScrolledSize += distanceY;
                horScrolledSize += distanceX;

                Log.i(TAG, "onScroll: scrolledSize = " + verScrolledSize);
                // An upward drag of more than 50 px in the larger state shrinks the view once per
                // touch sequence.
                if (verScrolledSize > 50) {
                    if (!hasScrolled && Constant.State.INFO_STATE == Constant.State.STATE_LARGER) {
                        hasScrolled = true;
                        onShrinkAnim();
                    }
                }
                // A sideways drag of more than 50 px in either direction calls the hook for the
                // current state. hasScrolled is set even when no case matches, so later scrolls in
                // the same touch sequence do nothing.
                if (Math.abs(horScrolledSize) > 50) {
                    // 0: hole, 1: info, 2: larger
                    if (!hasScrolled) switch (Constant.State.INFO_STATE) {
                        case Constant.State.STATE_SMALL:
                            onHoleSideScrolled();
                            break;
                        case Constant.State.STATE_MIDDLE:
                            onInfoSideScrolled();
                            break;
                        case Constant.State.STATE_LARGER:
                            onExpandSideScrolled();
                            break;
                    }
                    hasScrolled = true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.i(TAG, "onLongPress");
                // A long press expands only from the middle state; the vibration is gated by the
                // "isVibrat" preference.
                if (Constant.State.INFO_STATE != Constant.State.STATE_MIDDLE) return;
                onExpandAnim();
                boolean isVibrat = SpUtils.getInstance().getBoolean("isVibrat", false);
                if (isVibrat) {
                    Vibrat.starttaiqi(VibrationEffect.DEFAULT_AMPLITUDE);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.i(TAG, "onFling velocityY:" + velocityY);
                // A negative velocityY is an upward fling, which shrinks the larger state.
                if (Constant.State.INFO_STATE == Constant.State.STATE_LARGER && velocityY < 0) {
                    onShrinkAnim();
                }
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) hasScrolled = false;

                // Returning true keeps the rest of the touch sequence coming to this view and the
                // detector.
                return true;
            }
        });
    }

    protected abstract View initView();

    public void startAnim() {
        Log.i(TAG, "startAnim");
        if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false))
            return;
        // The state is set to middle right away, so gestures during the 300 ms delay already act
        // as middle.
        Constant.State.INFO_STATE = Constant.State.STATE_MIDDLE;
        final int startH = SystemUtils.dip2px(Constant.Size.INFO_HEIGHT_SMALL);
        // Asks the window, through the event bus, to take the full width at the small info height
        // before the island appears.
        mLayoutSize.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutSize.setHeight(startH);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        view.setLayoutParams(layoutParams);

        mHandler.postDelayed(() -> {
            initAnim();
            view.setVisibility(View.VISIBLE);
            // Hides the point while the island is on screen; onAnimEnd() posts VISIBLE again.
            SimpleEventBus.getInstance().post(Constant.Key.POINT_SHOWOFF, View.INVISIBLE);
            mAnimatorSet.start();

        }, 300);
    }


    /**
     * Only the state and the posted window size change here. Any visual change to the island is
     * left to subclasses.
     */
    protected void onExpandAnim() {
        Log.i(TAG, "onExpandAnim");
        Constant.State.INFO_STATE = Constant.State.STATE_LARGER;

        final int endH = SystemUtils.dip2px(Constant.Size.INFO_HEIGHT_LARGER);
        mLayoutSize.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutSize.setHeight(endH);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);
    }

    protected void onShrinkAnim() {
        Log.i(TAG, "onShrinkAnim");
        Constant.State.INFO_STATE = Constant.State.STATE_MIDDLE;
        final int endH = SystemUtils.dip2px(Constant.Size.INFO_HEIGHT_SMALL);
        mLayoutSize.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutSize.setHeight(endH);
        SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);
    }

    private TimeInterpolator mInterpolator = createInterpolator();

    public TimeInterpolator createInterpolator() {
        return null;
    }


    public void onAnimEnd() {
        Log.i(TAG, "onAnimEnd");
        // The state is set to small first, so the delayed step can see whether a gesture or a new
        // info changed it within the 300 ms.
        Constant.State.INFO_STATE = Constant.State.STATE_SMALL;
        SimpleEventBus.getInstance().post(Constant.Key.POINT_SHOWOFF, View.VISIBLE);
        mHandler.postDelayed(() -> {
            // onDestroy() runs even when the state has changed; only the window resize is skipped
            // in that case.
            onDestroy();
            if (Constant.State.INFO_STATE != Constant.State.STATE_SMALL) return;
            final int startW = PointUtil.getWidth();
            final int startH = PointUtil.getHeight();
            mLayoutSize.setWidth(startW);
            mLayoutSize.setHeight(startH);
            SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, mLayoutSize);
        }, 300);

    }

    protected void onInfoClicked(MotionEvent e) {
        Log.i(TAG, "onInfoClicked");
    }

    protected void onLargerClicked(MotionEvent e) {
        Log.i(TAG, "onLargetClicked");
    }

    protected void onHoleSideScrolled() {
        Log.i(TAG, "onHoleSideScrolled");
    }

    protected void onInfoSideScrolled() {
        Log.i(TAG, "onInfoSideScrolled");
        // Jumps the set to the start of the shrink step, which cuts the hold short.
        mAnimatorSet.setCurrentPlayTime(SHOW_DURATION);
    }

    protected void onExpandSideScrolled() {
        Log.i(TAG, "onExpandSideScrolled");
    }

    /**
     * Codes 0 and 2 give the point's X, code 1 gives half the point's width, and any other value
     * gives 0.
     */
    protected int getMarginStart(int defaultMargin) {
        if (defaultMargin == 0 || defaultMargin == 2) {
            return PointUtil.getX();
        } else if (defaultMargin == 1) {
            return PointUtil.getWidth() / 2;
        } else {
            return 0;
        }
    }

    public <T extends BaseIsLandInfo> T setPermanent(boolean permanent) {
        isPermanent = permanent;
        return (T) this;
    }

    protected boolean isMarginStart() {
        // Returns true for every gravity except END|TOP.
        return PointUtil.getGravity() != (Gravity.END | Gravity.TOP);
    }

    protected void onDestroy(){
        Log.i(TAG, "onDestroy");
        rootView.removeView(view);
        // Posts CANCEL_ANIM together with the removed view.
        SimpleEventBus.getInstance().post(Constant.Key.INFO_EVENT,new EventBean(InfoEvent.CANCEL_ANIM,view));
    }
}
