/*
 * Shows a one-line status card, an icon plus text, for a fixed set of type codes such as silent,
 * vibrate, ring, volume and lock state. The card has only a compact view. initView inflates it,
 * fills the icon, text and border colour from mType, and records the compact size after layout.
 * setVolume later rewrites the text in place and seeks the shared timeline to 1000 ms.
 */
package com.dalderen.dynamicisland.info;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.widget.dynamic.DynamicView;

public class CommonIsLandInfo extends BaseIsLandInfo {

    private static final String TAG = "CommonIsLandInfo";

    // 7 -> 静音
    // 8 -> 震动
    // 9 -> 铃声
    // 10 -> 音量
    // 11 -> 已锁 13->已解锁
    private final int mType;

    // 音量
    private final Object mValue;

    private DynamicView dynamicView;

    /**
     * Passes null to the base class, so this card has no FloatInfo. value is read only for type
     * 10, which shows it as text through String.valueOf.
     */
    public CommonIsLandInfo(Object value, int type) {
        super(null);
        mType = type;
        mValue = value;
    }

    @Override
    protected View initView() {
        View rootView = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_common, null);
        View container = rootView.findViewById(R.id.container);
        dynamicView = rootView.findViewById(R.id.dynamicView);
        ImageView leftIcon = rootView.findViewById(R.id.leftIcon);
        TextView rightText = rootView.findViewById(R.id.rightText);
        // Passes no detail group, so this card has nothing to expand into.
        setViews(container, null);
        // Deferred until after layout so the measured height is real; the width is half the
        // screen.
        container.post(() -> {
            setMiddleViewParams(screenWidth / 2, container.getMeasuredHeight());
        });
        int color = ContextCompat.getColor(dynamicView.getContext(), R.color.white);
        container.setVisibility(View.VISIBLE);
        // A type outside the listed cases matches no branch, so the border, icon and text stay as
        // inflated.
        switch (mType) {
            case 7: {
                // 静音
                // Silent mode is the only type with its own colour; every other type uses white
                // for both border and text.
                int redColor = Color.parseColor("#FF453A");
                dynamicView.setBorderColor(redColor);
                leftIcon.setVisibility(View.VISIBLE);
                rightText.setText("静音");
                rightText.setTextColor(redColor);
                leftIcon.setImageResource(R.mipmap.icon_silent);
                break;
            }
            case 8: {
                // 震动
                dynamicView.setBorderColor(color);
                leftIcon.setVisibility(View.VISIBLE);
                rightText.setText("震动");
                rightText.setTextColor(color);
                leftIcon.setImageResource(R.mipmap.icon_vibration);
                break;
            }
            case 9: {
                // 铃声
                dynamicView.setBorderColor(color);
                rightText.setText("铃声");
                rightText.setTextColor(color);
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.mipmap.icon_sound);
                break;
            }
            case 10: {
                //音量
                dynamicView.setBorderColor(color);
                // Any object is accepted here: an Integer shows as its digits, and null shows as
                // the text null.
                rightText.setText(String.valueOf(mValue));
                rightText.setTextColor(color);
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.mipmap.icon_sound);
                break;
            }
            case 11: {
                //锁定
                dynamicView.setBorderColor(color);
                rightText.setText("已锁屏");
                rightText.setTextColor(color);
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.mipmap.icon_lock);
                break;
            }
            case 13: {
                //解锁
                dynamicView.setBorderColor(color);
                rightText.setText("已解锁");
                rightText.setTextColor(color);
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.mipmap.icon_unlock);
                break;
            }
        }
        return rootView;
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    public void onRingEnable(boolean enable) {
        dynamicView.setBorderEnable(enable);
    }

    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();
    }

    /**
     * Looks the text view up under the root view, so it works only after initView has set view. It
     * seeks the shared set to 1000 ms only when the set's total length exceeds 1000 ms; an
     * infinite set reports -1 and is left alone.
     */
    public void setVolume(int volume) {
        TextView rightText = view.findViewById(R.id.rightText);
        rightText.setText(String.valueOf(volume));
        if (mAnimatorSet.getTotalDuration() > 1000) {
            mAnimatorSet.setCurrentPlayTime(1000);
        }
    }

    public int getType() {
        return mType;
    }

}
