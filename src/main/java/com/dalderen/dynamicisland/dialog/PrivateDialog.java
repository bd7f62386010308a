/*
 * Builds a consent dialog that shows the service-agreement and privacy-policy notice and reports
 * the user's choice through three listener interfaces. The constructor is private, so callers go
 * through the static show method. show builds the view, wires the buttons and link views to
 * onClick, sets the listeners, then displays the dialog. onClick dismisses on accept or decline
 * before notifying, while the two link views notify without dismissing. Inside the notice text,
 * the bracketed privacy-policy title is made a bold black link that opens AgreementActivity
 * directly.
 */
package com.dalderen.dynamicisland.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.UIUtils;
import com.dalderen.dynamicisland.view.AgreementActivity;

public class PrivateDialog extends Dialog implements View.OnClickListener {

    /**
     * Each listener may be null, and onClick checks for null before every call.
     */
    private OnOkClickListener okClickListener;
    private OnCancelClickListener cancelClickListener;
    private OnPrivateClickListener privateClickListener;

    private PrivateDialog(Context context) {
        super(context, R.style.DialogScaleStyle);
        Window window = this.getWindow();
        // requestFeature must run before setContentView below, or the window throws
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.modelbg));
        window.setGravity(Gravity.CENTER);
        // The dialog is 80% of the current screen width, e.g. 1080 px gives 864 px, and its height
        // wraps the inflated content.
        int contentWidth = (int) (widthPixels(context) * 0.8);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dia_xy, null);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, contentParams);
        // The back key and outside taps are both disabled, so the dialog closes only through the
        // accept or decline views.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvContent = findViewById(R.id.dlg_tv_content);
        TextView tvCancel = findViewById(R.id.dlg_tv_cancel);
        TextView tvOk = findViewById(R.id.dlg_tv_ok);
        TextView tvServiceLink = findViewById(R.id.text3);
        TextView tvPrivacyLink = findViewById(R.id.text4);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvServiceLink.setOnClickListener(this);
        tvPrivacyLink.setOnClickListener(this);
        // Removes the highlight that LinkMovementMethod would otherwise paint over the pressed
        // link.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText("服务协议和隐私政策\n" +
                "请你务必审慎阅读、充分理解\"服务协议\"和“隐私政策\"各条款，包括但不限于:为了向你提供启动优化、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置\"中查看、变更、删除个人信息并管理你的授权。你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。");

        //设置富文本显示
        final String text = tvContent.getText().toString();
        // Offsets are taken from the text read back from the view, so they match the spannable
        // exactly. The quoted mention earlier in the text has no brackets, so indexOf finds the
        // bracketed title. If that title were missing, policyStart would be -1 and setSpan would
        // throw.
        final String policyLink = "《隐私政策》";
        final int policyStart = text.indexOf(policyLink);
        final int policyEnd = policyStart + policyLink.length();

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the agreement screen with type 2 directly, without going through
                // privateClickListener.
                Intent intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline; the color comes from the ForegroundColorSpan
                // below.
                ds.setUnderlineText(false);
            }
        }, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.black)), policyStart, policyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), policyStart, policyEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //加粗两段文字
        UIUtils.setSpanString(spannableString, new StyleSpan(Typeface.BOLD), text, "为了向你提供启动优化、内容分享等服务");
        // A new StyleSpan is passed for each phrase because one span object can occupy only one
        // range in a Spannable.
        UIUtils.setSpanString(spannableString, new StyleSpan(Typeface.BOLD), text, "设备信息、操作日志等");

        // LinkMovementMethod routes taps to the ClickableSpan; without it the link text would not
        // respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);
    }

    /**
     * The listeners are attached before show, and any of them may be null.
     */
    public static void show(Context context, OnOkClickListener okClickListener,
                            OnCancelClickListener cancelClickListener, OnPrivateClickListener privateClickListener) {
        PrivateDialog dialog = new PrivateDialog(context);
        dialog.setOkClickListener(okClickListener);
        dialog.setCancelClickListener(cancelClickListener);
        dialog.setPrivateClickListener(privateClickListener);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Accept and decline dismiss first and then notify. The two link views leave the dialog
        // open, so the user is still asked after reading.
        if (view.getId() == R.id.dlg_tv_cancel) {
            dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onDialogCancelClicked();
            }
        } else if (view.getId() == R.id.dlg_tv_ok) {
            dismiss();
            if (okClickListener != null) {
                okClickListener.onDialogOkClicked();
            }
        } else if (view.getId() == R.id.text3) {
            if (privateClickListener != null) {
                privateClickListener.onFuwuClicked();
            }
        } else if (view.getId() == R.id.text4) {
            if (privateClickListener != null) {
                privateClickListener.onYinsiClicked();
            }
        }
    }

    public OnPrivateClickListener getPrivateClickListener() {
        return privateClickListener;
    }

    public void setPrivateClickListener(OnPrivateClickListener privateClickListener) {
        this.privateClickListener = privateClickListener;
    }

    private void setOkClickListener(OnOkClickListener onOkClickListener) {
        this.okClickListener = onOkClickListener;
    }

    private void setCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.cancelClickListener = onCancelClickListener;
    }

    public interface OnOkClickListener {
        void onDialogOkClicked();
    }

    public interface OnCancelClickListener {
        void onDialogCancelClicked();
    }

    public interface OnPrivateClickListener {
        void onFuwuClicked();

        void onYinsiClicked();
    }

    /**
     * Reads the context's resource display metrics, so the value follows the current orientation.
     */
    public static int widthPixels(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }
}
