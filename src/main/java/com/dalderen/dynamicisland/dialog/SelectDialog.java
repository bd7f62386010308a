/*
 * Provides a two-button confirmation dialog whose title and button labels are set through chained
 * setters that each return the same instance. Both buttons dismiss the dialog before calling their
 * optional Callback with the clicked view.
 */
package com.dalderen.dynamicisland.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.Callback;

public class SelectDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mConfirm;
    private final TextView mCancel;

    private Callback<View> mOnConfirmListener;
    private Callback<View> mOnCancelListener;

    public SelectDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_select);
        // Only outside taps are blocked; the back key still cancels the dialog, and that path
        // calls neither callback.
        this.setCanceledOnTouchOutside(false);

        mTitle = findViewById(R.id.title);
        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);

        mConfirm.setOnClickListener(view -> {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.call(view);
            }
        });

        mCancel.setOnClickListener(view -> {
            dismiss();
            if (mOnCancelListener != null) {
                mOnCancelListener.call(view);
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) with a String parameter and writes into the layout's
     * title view, not the window title.
     */
    public SelectDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public SelectDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SelectDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    /**
     * Null is allowed and means the click only dismisses.
     */
    public SelectDialog setOnConfirmListener(Callback<View> onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        return this;
    }

    public SelectDialog setOnCancelListener(Callback<View> onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

}
