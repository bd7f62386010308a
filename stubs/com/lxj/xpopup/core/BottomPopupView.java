/* Stand-in for the XPopup library (not served by any registry here): only the members this app calls. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A popup anchored to the bottom of the screen, full width. It is shown in its own dialog window;
 * back and taps outside it dismiss it.
 */
public abstract class BottomPopupView extends FrameLayout {

    private Dialog mDialog;
    private boolean mCreated;

    public BottomPopupView(Context context) {
        super(context);
    }

    /**
     * The layout inflated into this view on the first show.
     */
    protected abstract int getImplLayoutId();

    /**
     * Called once, on the first show, after the layout is inflated.
     */
    protected void onCreate() {
    }

    /**
     * Called each time the popup is shown.
     */
    protected void onShow() {
    }

    /**
     * Called each time the popup has been dismissed.
     */
    protected void onDismiss() {
    }

    /**
     * Appears at once, with none of the library's slide-up animation or drag-down dismissal, so
     * onShow runs right after dialog.show() instead of after the animation.
     */
    public BottomPopupView show() {
        if (mDialog != null) {
            return this;
        }
        if (!mCreated) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            mCreated = true;
            onCreate();
        }
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            // Free this view so a later show() can add it to a new window.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            mDialog = null;
            onDismiss();
        });
        mDialog = dialog;
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
