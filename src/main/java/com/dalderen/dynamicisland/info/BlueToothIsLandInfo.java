/*
 * Drives a floating island card for a Bluetooth device, with a compact view that shows a battery
 * level and a detail view that shows a larger battery level and the device name. initView inflates
 * the layout and passes both view sizes to the base class once layout is done. onExpandAnim fills
 * the detail view, pauses the shared mAnimatorSet and runs a 1200 ms animation that cross-fades
 * the two groups, grows the card and moves its side margin. onShrinkAnim plays the reverse, then
 * resumes mAnimatorSet at the 1000 ms mark.
 */
package com.dalderen.dynamicisland.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.bluetooth.BluetoothInfo;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.util.TToast;
import com.dalderen.dynamicisland.widget.BatteryLevelLargerView;
import com.dalderen.dynamicisland.widget.dynamic.DynamicView;
import com.dalderen.dynamicisland.widget.dynamic.SpringScaleInterpolator;

public class BlueToothIsLandInfo extends BaseIsLandInfo {

    private static final String TAG = "BlueToothIsLandInfo";
    private FrameLayout mSimpleGroup;

    private BatteryLevelLargerView mBatteryLevel;

    private ConstraintLayout mDetailGroup;

    private BatteryLevelLargerView mBatteryLevelLarger;

    private TextView mPodInfo;

    private BluetoothInfo mBluetoothInfo;

    private DynamicView dynamicView;

    /**
     * bluetoothInfo may be null; then the compact battery level is never set and expanding does
     * nothing beyond the base class.
     */
    public BlueToothIsLandInfo(FloatInfo info, BluetoothInfo bluetoothInfo) {
        super(info);
        mBluetoothInfo = bluetoothInfo;
    }

    @Override
    protected View initView() {
        View rootView = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_bluetooth, null);
        mBatteryLevel = rootView.findViewById(R.id.batteryLevel);
        mBatteryLevelLarger = rootView.findViewById(R.id.batteryLevel2);
        mSimpleGroup = rootView.findViewById(R.id.simpleGroup);
        mDetailGroup = rootView.findViewById(R.id.detailGroup);
        dynamicView = rootView.findViewById(R.id.dynamicView);
        setViews(mSimpleGroup, mDetailGroup);
        // Runs after the first layout pass, so getMeasuredHeight returns the real height; the
        // compact width is always half the screen rather than a measured value.
        mSimpleGroup.post(() -> {
            setMiddleViewParams(screenWidth / 2, mSimpleGroup.getMeasuredHeight());
        });
        // Also deferred until after layout, so setLargerViewParams receives the measured detail
        // size rather than zeros.
        mDetailGroup.post(() -> {
            setLargerViewParams(mDetailGroup.getMeasuredWidth(), mDetailGroup.getMeasuredHeight());
        });
        mPodInfo = rootView.findViewById(R.id.podInfo);
        if (mBluetoothInfo != null) {
            mBatteryLevel.setLevel(mBluetoothInfo.getBatteryLevel());
        }
        return rootView;
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    public void cancelAnim() {
        super.cancelAnim();
        if (mExpandAnimSet != null) {
            mExpandAnimSet.cancel();
        }
    }

    private void startExpandAnim() {
        super.onExpandAnim();
        // bgAnim runs in mExpandAnimSet, so cancelAnim stops it.
        mExpandAnimSet = new AnimatorSet();
        ValueAnimator bgAnim = ValueAnimator.ofFloat(0, 1);
        bgAnim.setDuration(1200);
        bgAnim.setInterpolator(new SpringScaleInterpolator(0.5f));
        // Each frame maps value, which starts at 0 and ends at 1, onto group alpha, card size and
        // side margin, and writes them back into the card's layout params.
        bgAnim.addUpdateListener(ani -> {
            // If the card view is gone, the frame shows a toast and skips the layout update
            // instead of reading null layout params.
            if (view == null) {
                TToast.show(App.getInstance(), "辅助功能异常");
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            float value = (float) ani.getAnimatedValue();

            float contentAlpha = 1-value;
            mSimpleGroup.setAlpha(contentAlpha);

            float detailAlpha = value;
            mDetailGroup.setAlpha(detailAlpha);

            // Linear blend from compact to expanded size: with originWidth 200, expandedWidth 600
            // and value 0.5, w = 200 + 0.5 * 400 = 400.
            int w = (int) (originWidth + value * (expandedWidth - originWidth));
            int h = (int) (originHeight + value * (expandedHeight - originHeight));
            params.width = w;
            params.height = h;
            // The margin moves from originMargin to expandedMargin: 40 and 10 at value 0.5 give 40
            // - 0.5 * 30 = 25. Under CENTER gravity neither margin is written, so only the size
            // changes.
            int margin = (int) (originMargin - value * (originMargin - expandedMargin));
            if (PointUtil.getPointGravity() == PointGravity.START) {
                params.setMarginStart(margin);
            }else if (PointUtil.getPointGravity() == PointGravity.END){
                params.setMarginEnd(margin);
            }
            view.setLayoutParams(params);
        });
        mExpandAnimSet.play(bgAnim);
        mExpandAnimSet.start();
    }

    @Override
    protected void onShrinkAnim() {
        super.onShrinkAnim();
        ValueAnimator bgAnim = ValueAnimator.ofFloat(0, 1);
        bgAnim.setDuration(1200);
        bgAnim.setInterpolator(new SpringScaleInterpolator(0.5f));
        bgAnim.addUpdateListener(ani -> {
            if (view == null) {
                TToast.show(App.getInstance(), "辅助功能异常");
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            float value = (float) ani.getAnimatedValue();

            float contentAlpha = value;
            mSimpleGroup.setAlpha(contentAlpha);

            float detailAlpha = 1-value;
            mDetailGroup.setAlpha(detailAlpha);

            // Mirror of the expand blend: at value 0 the card has its expanded size, and at 1 its
            // compact size.
            int w = (int) (expandedWidth - value * (expandedWidth - originWidth));
            int h = (int) (expandedHeight - value * (expandedHeight - originHeight));
            params.width = w;
            params.height = h;
            int margin = (int) (expandedMargin + value * (originMargin - expandedMargin));
            if (PointUtil.getPointGravity() == PointGravity.START) {
                params.setMarginStart(margin);
            }else if (PointUtil.getPointGravity() == PointGravity.END){
                params.setMarginEnd(margin);
            }
            view.setLayoutParams(params);
        });
        // The shared set was paused in onExpandAnim and resumes only here, jumping to 1000 ms.
        // When mBluetoothInfo is null it was never paused, and resume then has no effect.
        bgAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimatorSet.resume();
                mAnimatorSet.setCurrentPlayTime(1000L);
            }
        });
        bgAnim.start();
    }

    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();
        // Without Bluetooth info the detail view is not filled and the shared set is not paused,
        // so no expand animation starts.
        if (mBluetoothInfo != null) {
            mBatteryLevelLarger.setLevel(mBluetoothInfo.getBatteryLevel());
            mPodInfo.setText(mBluetoothInfo.getName());
            // Pausing holds the shared timeline while the card is expanded; the shrink animation's
            // end listener resumes it.
            mAnimatorSet.pause();
            startExpandAnim();
        }
    }

    @Override
    public void onRingEnable(boolean enable) {
        dynamicView.setBorderEnable(enable);
    }
}
