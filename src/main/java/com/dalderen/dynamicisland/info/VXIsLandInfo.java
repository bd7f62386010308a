/*
 * Drives a floating card for a chat notification: a compact view shows an app icon and a message
 * count, and a detail view shows an avatar, the sender title and the message text. The constructor
 * pulls the count out of the title or the content, depending on type. bindData fills the compact
 * view and tints it with the icon's dominant colour. onExpandAnim fills the detail view, pauses
 * the shared mAnimatorSet and cross-fades into the detail view over 1200 ms; onShrinkAnim reverses
 * this and resumes the shared set at 1000 ms. A tap sends the notification's PendingIntent.
 */
package com.dalderen.dynamicisland.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.handler.MediaManager;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.widget.dynamic.DynamicView;
import com.dalderen.dynamicisland.widget.dynamic.SpringScaleInterpolator;

public class VXIsLandInfo extends BaseIsLandInfo {

    private static final String TAG = "VXIsLandInfo";

    private ConstraintLayout mSimpleGroup;

    private ConstraintLayout mDetailGroup;

    private ShapeableImageView mAvatar;
    private TextView mUserName;
    private TextView mMessage;
    /**
     * Current expand animation; each expand replaces it with a new set, and cancelAnim stops it.
     */
    private AnimatorSet mExpandAnimSet;

    private ImageView vxIcon;
    private TextView vxSize;

    private Drawable iconDrawable = null;
    /**
     * Text of the count badge; it stays "1" when parsing in the constructor fails.
     */
    private String mMessageCount = "1";

    /**
     * Selects how the count is parsed: 0 reads content, 1 reads title, and any other value copies
     * content as it is.
     */
    private int mType = 0;
    private PendingIntent mPendingIntent;

    // wechat header
    private String title;
    // wechat content
    private String content;

    private DynamicView dynamicView;

    public VXIsLandInfo(FloatInfo info, int type, String title, String content, Drawable icon, PendingIntent pendingIntent) {
        super(info);
        this.title = title;
        this.content = content;
        this.iconDrawable = icon;
        this.mPendingIntent = pendingIntent;
        this.mType = type;

        try {
            // Type 0 takes the text between the first character and the first "条" in content as
            // the count; if "条" is missing, indexOf returns -1, substring throws, and
            // mMessageCount keeps its default "1".
            if (type == 0) {
                // 微信
                // 微信消息可能有好几条 需要去提取一下数字
                mMessageCount = content.substring(1, content.indexOf("条"));
            } else if (type == 1) {
                // Type 1 takes the second space-separated word of title, then the text from its
                // second character up to the first 条: a word "(5条)" gives "5". A title with no
                // space throws, and the count stays "1".
                String infoCount = title.split(" ")[1];
                Log.i(TAG, "VXIsLandInfo: QQ infoCount = " + infoCount);
                mMessageCount = infoCount.substring(1, infoCount.indexOf("条"));
            } else {
                // Any other type uses the whole content as the count, and content may be null.
                mMessageCount = content;
            }
        } catch (Exception e) {
            // Every parse failure, including a null title or content, is only printed, so the
            // default count is kept.
            e.printStackTrace();
        }
        Log.i(TAG, "VXIsLandInfo: floatInfo = " + info + "\ntitle = " + title + "\ncontent = " + this.content + "\nicon = " + icon + "\nmMessageCount = " + mMessageCount);
    }

    @Override
    public View initView() {
        View rootView = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_vx_layout, null);
        mSimpleGroup = rootView.findViewById(R.id.simpleGroup);
        mDetailGroup = rootView.findViewById(R.id.detailGroup);
        dynamicView = rootView.findViewById(R.id.dynamicView);
        setViews(mSimpleGroup, mDetailGroup);
        // Posted so the height is read after layout; the compact width is half the screen.
        mSimpleGroup.post(() -> {
            setMiddleViewParams(screenWidth / 2, mSimpleGroup.getMeasuredHeight());
        });
        mDetailGroup.post(() -> {
            setLargerViewParams(mDetailGroup.getMeasuredWidth(), mDetailGroup.getMeasuredHeight());
        });
        vxIcon = rootView.findViewById(R.id.vxIcon);
        vxSize = rootView.findViewById(R.id.vxSize);
        mAvatar = rootView.findViewById(R.id.avatar);
        mUserName = rootView.findViewById(R.id.userName);
        mMessage = rootView.findViewById(R.id.wxMessage);
        return rootView;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // A null count shows as the text null.
        vxSize.setText(String.valueOf(mMessageCount));
        if (iconDrawable == null) {
            vxIcon.setImageResource(R.mipmap.vx_icon);
        } else {
            vxIcon.setImageDrawable(iconDrawable);
            // Only bitmap icons are sampled for a dominant colour, which then tints both the ring
            // border and the count; other drawables keep the default colours.
            if (iconDrawable instanceof BitmapDrawable){
                int dominantColor = MediaManager.getDominantColor(((BitmapDrawable) iconDrawable).getBitmap());
                dynamicView.setBorderColor(dominantColor);
                vxSize.setTextColor(dominantColor);
            }
        }
    }

    @Override
    public void cancelAnim() {
        super.cancelAnim();
        if (mExpandAnimSet != null) {
            mExpandAnimSet.cancel();
        }
    }

    private void startExpandAnim() {
        mExpandAnimSet = new AnimatorSet();
        ValueAnimator bgAnim = ValueAnimator.ofFloat(0, 1);
        bgAnim.setDuration(1200);
        bgAnim.setInterpolator(new SpringScaleInterpolator(0.5f));
        // Each frame maps value, which starts at 0 and ends at 1, onto group alpha, message scale,
        // card size and side margin.
        bgAnim.addUpdateListener(ani -> {
            if (view == null) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            float value = (float) ani.getAnimatedValue();

            float simpleAlpha = 1 - value;
            mSimpleGroup.setAlpha(simpleAlpha);

            float detailAlpha = value;
            mDetailGroup.setAlpha(detailAlpha);
            // The message text grows from zero scale together with the detail fade-in.
            mMessage.setScaleX(detailAlpha);
            mMessage.setScaleY(detailAlpha);

            // With originHeight 80, expandedHeight 240 and value 0.25, h = 80 + 0.25 * 160 = 120.
            int w = (int) (originWidth + value * (expandedWidth - originWidth));
            int h = (int) (originHeight + value * (expandedHeight - originHeight));
            params.width = w;
            params.height = h;
            // The margin moves from originMargin to expandedMargin; under CENTER gravity neither
            // side margin is written.
            int margin = (int) (originMargin - value * (originMargin - expandedMargin));
            if (PointUtil.getPointGravity() == PointGravity.START) {
                params.setMarginStart(margin);
            } else if (PointUtil.getPointGravity() == PointGravity.END) {
                params.setMarginEnd(margin);
            }
            view.setLayoutParams(params);
        });
        mExpandAnimSet.play(bgAnim);
        mExpandAnimSet.start();
    }

    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();
        // The detail text is set at expand time, so a title changed through setTitle appears on
        // the next expand.
        mUserName.setText(title);
        mMessage.setText(content);
        if (iconDrawable != null) {
            mAvatar.setImageDrawable(iconDrawable);
        } else {
            mAvatar.setImageResource(R.mipmap.icon_wechat_corner);
        }
        // The shared timeline stays paused through the expansion until the shrink animation ends.
        mAnimatorSet.pause();
        startExpandAnim();
    }

    @Override
    protected void onShrinkAnim() {
        super.onShrinkAnim();
        ValueAnimator bgAnim = ValueAnimator.ofFloat(0, 1);
        bgAnim.setDuration(1200);
        bgAnim.setInterpolator(new SpringScaleInterpolator(0.5f));
        bgAnim.addUpdateListener(ani -> {
            if (view == null) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            float value = (float) ani.getAnimatedValue();

            float simpleAlpha = value;
            mSimpleGroup.setAlpha(simpleAlpha);

            float detailAlpha = 1 - value;
            mDetailGroup.setAlpha(detailAlpha);
            mMessage.setScaleX(detailAlpha);
            mMessage.setScaleY(detailAlpha);

            // Reverse blend: value 0 gives the expanded size and 1 the compact size, while the
            // margin returns to originMargin.
            int w = (int) (expandedWidth - value * (expandedWidth - originWidth));
            int h = (int) (expandedHeight - value * (expandedHeight - originHeight));
            params.width = w;
            params.height = h;
            int margin = (int) (expandedMargin + value * (originMargin - expandedMargin));
            if (PointUtil.getPointGravity() == PointGravity.START) {
                params.setMarginStart(margin);
            } else if (PointUtil.getPointGravity() == PointGravity.END) {
                params.setMarginEnd(margin);
            }
            view.setLayoutParams(params);
        });
        bgAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the card is compact again, the shared set resumes from the 1000 ms mark.
                mAnimatorSet.resume();
                mAnimatorSet.setCurrentPlayTime(1000L);
            }
        });
        bgAnim.start();
    }

    @Override
    protected void onInfoClicked(MotionEvent event) {
        super.onInfoClicked(event);
        // Without a PendingIntent a tap does only what the base class does; if the intent is
        // cancelled, the error is printed and the timeline is not moved.
        if (mPendingIntent != null) {
            try {
                mPendingIntent.send();
                // Jumping to SHOW_DURATION after opening the notification moves the main timeline
                // forward to that point.
                mAnimatorSet.setCurrentPlayTime(SHOW_DURATION);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRingEnable(boolean enable) {
        dynamicView.setBorderEnable(enable);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    /**
     * Takes effect on the next bindData or onExpandAnim; views that are already filled keep the
     * old icon.
     */
    public void setIcon(Drawable icon) {
        this.iconDrawable = icon;
    }
}
