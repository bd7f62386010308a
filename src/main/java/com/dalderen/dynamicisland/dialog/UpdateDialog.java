/*
 * Provides a confirm/cancel dialog for an update prompt, with the title, update details and button
 * labels set through chained setters that return the same instance. Each button's click handler
 * dismisses the dialog first and then passes the clicked Button to its optional Callback.
 */
package com.dalderen.dynamicisland.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.Callback;

public class UpdateDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mUpdateInfo;
    private final Button mConfirm;
    private final Button mCancel;

    private Callback<View> mOnConfirmListener;
    private Callback<View> mOnCancelListener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_update);
        // Outside taps are ignored, but the back key can still cancel the dialog, which fires
        // neither callback.
        this.setCanceledOnTouchOutside(false);

        mTitle = findViewById(R.id.title);
        mUpdateInfo = findViewById(R.id.updateInfo);
        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);

        mConfirm.setOnClickListener(view -> {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.call(view);
            }
        });

        // Same order as confirm: close, then notify, so a callback that opens another dialog does
        // so after this one is dismissed.
        mCancel.setOnClickListener(view -> {
            dismiss();
            if (mOnCancelListener != null) {
                mOnCancelListener.call(view);
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) and fills the layout's title view rather than the
     * window title.
     */
    public UpdateDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * The update details are shown as given, with no formatting applied here.
     */
    public UpdateDialog setUpdateInfo(String updateInfo){
        mUpdateInfo.setText(updateInfo);
        return this;
    }

    public UpdateDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public UpdateDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public UpdateDialog setOnConfirmListener(Callback<View> onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        dismiss();
        return this;
    }

    public UpdateDialog setOnCancelListener(Callback<View> onCancelListener) {
        mOnCancelListener = onCancelListener;
        dismiss();
        return this;
    }

}
