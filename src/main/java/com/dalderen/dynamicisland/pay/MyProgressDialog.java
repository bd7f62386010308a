/*
 * Wraps a platform ProgressDialog for the payment screens. showProgressDialog builds and shows a
 * new spinner with the given message on each call, and dismiss closes the most recent one if any
 * exists. show redisplays that latest dialog.
 */
package com.dalderen.dynamicisland.pay;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog{

    ProgressDialog mProgressDialog ;
    Context context;

    public MyProgressDialog(Context context){
        this.context = context;
    }


    public void showProgressDialog(String tip) {
        // Each call replaces the reference to the previous dialog, so dismiss and show only reach
        // the newest one.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setMessage(tip);
        mProgressDialog.show();
    }

    public void dismiss() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void show() {
        // Throws NullPointerException if showProgressDialog has never been called.
        mProgressDialog.show();
    }

    private void SetIntoSQL(String openid, String nickname, String logintype, String province, String city, String year, String gendertype, String unionid) {
    }
}
