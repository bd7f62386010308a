package com.dalderen.dynamicisland.widget.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.util.SystemUtils;

/**
 * The island's black pill with an optional coloured ring around it. start(Drawable) splits a round
 * bubble showing the drawable off one end of the pill; after SHOW_DURATION the two merge back on
 * their own. The pill is inset by the default padding, so the ring fits inside the view. The view
 * is meant to fill the island's root, behind the content.
 */
public class DynamicView extends View {

    /**
     * setGravity values: the island sits at the end, so the bubble splits off the start side.
     */
    public static final int GRAVITY_START = 1;
    /**
     * The island sits at the start, so the bubble splits off the end side (also the default).
     */
    public static final int GRAVITY_END = 2;

    private static final int SPLIT_DURATION = 600;
    private static final int SHOW_DURATION = 3000;

    private Paint mPaint;
    private Paint mBorderPaint;
    private final RectF mRect = new RectF();

    private int mBorderColor = Color.WHITE;
    private boolean mBorderEnable = false;
    private int mGravity = GRAVITY_END;
    private Drawable mDrawable;

    private int mDefaultPaddingHorizontal;
    private int mDefaultPaddingVertical;
    private int mSplitPaddingHorizontal;
    private int mBarGap;
    private int mBorderWidth;
    private int mMaxRadius;

    /**
     * 0 is one pill, 1 is fully split; the spring can briefly pass either end.
     */
    private float mFraction = 0;
    private boolean mSplit = false;
    private ValueAnimator mAnimator;
    private AnimListener mAnimListener;

    // Where the main pill and the bubble are for mFraction, set by measureParts().
    private float mMainLeft;
    private float mMainRight;
    private float mBubbleCx;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUnitRunnable = () -> startUnit(true);

    public interface AnimListener {
        /**
         * Called on every step of a split (0 to 1) or merge (1 to 0).
         */
        void onAnimFraction(float fraction);

        /**
         * enable is true for a split and false for a merge; finish is false when it starts and
         * true when it is done.
         */
        void onSplit(boolean enable, boolean finish);

        /**
         * A tap on the main pill.
         */
        void onLeftClick();

        /**
         * A tap on the split bubble (on the right unless getSplitDirect() is 1).
         */
        void onRightClick();
    }

    public DynamicView(Context context) {
        super(context);
        init();
    }

    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderWidth = Constant.Size.RING_WIDTH;
        mDefaultPaddingHorizontal = SystemUtils.dip2px(getContext(), 6);
        mDefaultPaddingVertical = SystemUtils.dip2px(getContext(), 3);
        mSplitPaddingHorizontal = SystemUtils.dip2px(getContext(), 3);
        mBarGap = SystemUtils.dip2px(getContext(), 6);
        mMaxRadius = SystemUtils.dip2px(getContext(), 28);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
    }

    public void setAnimListener(AnimListener listener) {
        mAnimListener = listener;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderEnable(boolean enable) {
        mBorderEnable = enable;
        invalidate();
    }

    /**
     * 1 splits the bubble off the start side, 2 (the default) off the end side; other values keep
     * the end side.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    /**
     * 1 when the bubble is on the start side, else 0.
     */
    public int getSplitDirect() {
        return mGravity == GRAVITY_START ? 1 : 0;
    }

    /**
     * Splits off a bubble showing drawable, or, if already split, shows drawable there and holds
     * the split for another SHOW_DURATION.
     */
    public void start(Drawable drawable) {
        // mutate() gives this drawable its own state, so the fading alpha set in onDraw does not
        // change other users of the same resource.
        mDrawable = drawable == null ? null : drawable.mutate();
        // Called while already split, this continues from the current fraction, drops the pending
        // merge and schedules a new one once the split ends.
        animateTo(true, true);
    }

    /**
     * Merges the bubble back into the pill, animated or at once.
     */
    public void startUnit(boolean anim) {
        animateTo(false, anim);
    }

    /**
     * True when not split and not animating.
     */
    public boolean isDefaultStatus() {
        return !mSplit && (mAnimator == null || !mAnimator.isRunning());
    }

    /**
     * A tap, in the coordinates of the parent this view fills: on the bubble it goes to
     * onRightClick, anywhere else to onLeftClick.
     */
    public void onManualClick(MotionEvent event) {
        if (mAnimListener == null) {
            return;
        }
        // Refreshes the part positions, which onDraw may not yet have computed for the current
        // fraction.
        measureParts();
        // Converts the parent's x into this view's own x.
        float x = event.getX() - getLeft();
        // Anything past the pill on the bubble side counts, including the gap; with no split,
        // every tap goes to the pill.
        boolean onBubble = mFraction > 0
                && (getSplitDirect() == 1 ? x < mMainLeft : x > mMainRight);
        if (onBubble) {
            mAnimListener.onRightClick();
        } else {
            mAnimListener.onLeftClick();
        }
    }

    public void onDestroy() {
        stopAnim();
        // Removes the pending merge so it cannot run after the island is gone.
        mHandler.removeCallbacks(mUnitRunnable);
    }

    public int getDefaultPaddingHorizontal() {
        return mDefaultPaddingHorizontal;
    }

    public int getDefaultPaddingVertical() {
        return mDefaultPaddingVertical;
    }

    public int getSplitPaddingHorizontal() {
        return mSplitPaddingHorizontal;
    }

    public int getBarGap() {
        return mBarGap;
    }

    /**
     * The pill's height; the bubble has the same inner diameter.
     */
    public int getBarHeight() {
        // Clamped so that a view shorter than both vertical paddings gives 0 rather than a
        // negative size.
        return Math.max(getHeight() - mDefaultPaddingVertical * 2, 0);
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    private void animateTo(boolean split, boolean anim) {
        // Dropping the old animator's listeners first keeps its onAnimationEnd from calling
        // onSplitEnd for the abandoned target.
        stopAnim();
        // Otherwise a merge queued by an earlier split would cut this change short.
        mHandler.removeCallbacks(mUnitRunnable);
        mSplit = split;
        final float target = split ? 1f : 0f;
        if (mAnimListener != null) {
            // Fires even when the view is already in the requested state, for example on a second
            // start() while split.
            mAnimListener.onSplit(split, false);
        }
        if (!anim) {
            setFraction(target);
            onSplitEnd();
            return;
        }
        // Starts from the current fraction, so an interrupted split or merge turns round without a
        // jump.
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(SPLIT_DURATION);
        // With factor 0.5 the value overshoots the target by about 18% of the distance at 150 ms.
        mAnimator.setInterpolator(new SpringScaleInterpolator(0.5f));
        mAnimator.addUpdateListener(animation -> setFraction((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The spring ends a hair off its target; land on it exactly.
                setFraction(target);
                onSplitEnd();
            }
        });
        mAnimator.start();
    }

    private void onSplitEnd() {
        if (mAnimListener != null) {
            mAnimListener.onSplit(mSplit, true);
        }
        if (mSplit) {
            // Every completed split schedules its own merge; animateTo removes it when a new
            // change starts.
            mHandler.postDelayed(mUnitRunnable, SHOW_DURATION);
        } else {
            // Clearing it after a merge means the next split shows only the drawable passed to it.
            mDrawable = null;
        }
    }

    /**
     * Stops the running animation without its end callbacks.
     */
    private void stopAnim() {
        if (mAnimator != null) {
            // cancel() would still call onAnimationEnd; with the listeners gone it stops silently
            // at the fraction it reached.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setFraction(float fraction) {
        mFraction = fraction;
        invalidate();
        if (mAnimListener != null) {
            mAnimListener.onAnimFraction(fraction);
        }
    }

    /**
     * Lays the parts out with the bubble at the end, then mirrors them for the start side. The
     * bubble starts hidden under the pill's round end and the pill draws back from it: at 1 the
     * pill ends the bubble's outer width plus the bar gap plus the split padding from the edge.
     */
    private void measureParts() {
        int w = getWidth();
        float f = mFraction;
        float bar = getBarHeight();
        float splitEnd = mSplitPaddingHorizontal + mBarGap + bar + mBorderWidth * 2;
        float left = mDefaultPaddingHorizontal + (mSplitPaddingHorizontal - mDefaultPaddingHorizontal) * f;
        // Example: w = 300, bar = 60, ring 6, default padding 18, split padding 9, gap 18.
        // splitEnd is 99, so at f = 1 the pill spans 9..201, and the bubble centre moves from 252
        // to 255 with its ring reaching 291.
        float right = w - mDefaultPaddingHorizontal - (splitEnd - mDefaultPaddingHorizontal) * f;
        float fromCx = w - mDefaultPaddingHorizontal - bar / 2f;
        float toCx = w - mSplitPaddingHorizontal - mBorderWidth - bar / 2f;
        // Clamped at 0 so a spring dip below 0 does not push the bubble inward; the pill ends
        // still follow the dip.
        float cx = fromCx + (toCx - fromCx) * Math.max(f, 0);
        if (getSplitDirect() == 1) {
            // Mirroring swaps the ends so mMainLeft stays below mMainRight.
            mMainLeft = w - right;
            mMainRight = w - left;
            mBubbleCx = w - cx;
        } else {
            mMainLeft = left;
            mMainRight = right;
            mBubbleCx = cx;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is nothing to draw.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        measureParts();
        float top = mDefaultPaddingVertical;
        float bottom = getHeight() - mDefaultPaddingVertical;
        float bar = bottom - top;
        float halfBorder = mBorderWidth / 2f;

        // The bubble goes first, so the pill covers it until the two have come apart.
        if (mFraction > 0) {
            float cy = getHeight() / 2f;
            canvas.drawCircle(mBubbleCx, cy, bar / 2f, mPaint);
            if (mBorderEnable) {
                // The radius grows by half the ring width, so the stroke's inner edge meets the
                // bubble.
                canvas.drawCircle(mBubbleCx, cy, bar / 2f + halfBorder, mBorderPaint);
            }
            if (mDrawable != null) {
                // The icon box is 70% of the bubble: a bar of 60 gives a 42 px square.
                int half = (int) (bar * 0.35f);
                mDrawable.setBounds((int) mBubbleCx - half, (int) cy - half, (int) mBubbleCx + half, (int) cy + half);
                // Clamped at 1 because the spring overshoots, and alpha must stay within 0..255.
                mDrawable.setAlpha((int) (Math.min(mFraction, 1f) * 255));
                mDrawable.draw(canvas);
            }
        }

        // Capped at 28 dp, so a pill taller than 56 dp gets flatter ends instead of semicircles.
        float radius = Math.min(bar / 2f, mMaxRadius);
        mRect.set(mMainLeft, top, mMainRight, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mBorderEnable) {
            // The stroke is centred on the path, so growing the rect by half its width puts the
            // ring's inner edge on the pill's edge.
            mRect.inset(-halfBorder, -halfBorder);
            canvas.drawRoundRect(mRect, radius + halfBorder, radius + halfBorder, mBorderPaint);
        }
    }
}
