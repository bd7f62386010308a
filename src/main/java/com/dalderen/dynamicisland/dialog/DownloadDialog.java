/*
 * Progress dialog showing a percentage label and a BubbleSeekBar, which setProgress updates
 * together; its close button forwards to an optional callback.
 */
package com.dalderen.dynamicisland.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.Callback;
import com.xw.repo.BubbleSeekBar;

public class DownloadDialog extends Dialog {
    private final TextView mProgress;
    private final BubbleSeekBar mBubbleSeekBar;
    private Callback<View> mOnCancelListener;

    public DownloadDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_download);
        // Outside taps don't close it, and the close button doesn't dismiss it either, so the
        // callback must do that if needed.
        setCanceledOnTouchOutside(false);
        mProgress = findViewById(R.id.progress);
        mBubbleSeekBar = findViewById(R.id.bubbleSeekBar);
        findViewById(R.id.close).setOnClickListener(view -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.call(view);
            }
        });
    }

    /**
     * No clamping here: 42 shows "42%" and moves the bar to 42.
     */
    public void setProgress(int progress) {
        mProgress.setText(progress + "%");
        mBubbleSeekBar.setProgress(progress);
    }

    /**
     * Overloads rather than overrides Dialog.setOnCancelListener, so it only affects the close
     * button; null makes that button do nothing.
     */
    public DownloadDialog setOnCancelListener(Callback<View> listener) {
        mOnCancelListener = listener;
        return this;
    }
}
