/*
 * Gives each subclass screen a white status bar with dark icons and a spinner dialog built on
 * first use; onDestroy dismisses the dialog before the activity goes away.
 */
package com.dalderen.dynamicisland.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: light status bar and a loading indicator.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built once in showLoading() and reused, so repeated calls show the same dialog instead of
     * making new ones.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * White status bar with dark icons.
     */
    protected void setHighLight() {
        Window window = getWindow();
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        // The flag is ORed into the current flags so other system UI flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy() so a showing dialog is not left on a finished window.
        hideLoading();
        super.onDestroy();
    }
}
