/*
 * Shows a bottom-anchored, full-width dialog with two payment choices and a cancel row, and
 * reports the choice through OnPickCallBack. The first row passes 1 and the second passes 2, and
 * both then dismiss the dialog. Cancel, or a touch outside, closes it with no callback.
 * initPayTypeData separately fills a list with two ButtonEntity items.
 */
package com.dalderen.dynamicisland.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.bena.ButtonEntity;
import com.dalderen.dynamicisland.pay.PayTypeListAdapter;

import java.util.List;

public class PayPickView {
    PayTypeListAdapter adapterPayType;
    List<ButtonEntity> listPayType;

    public void pickShow(Context mContext, final OnPickCallBack callBack) {
        /***
         * 支付方式
         *
         */
        View view;
        final Dialog dialog;
        dialog = new AlertDialog.Builder(mContext, R.style.AppTheme).create();
        view = View.inflate(mContext, R.layout.pay_item, null);
        view.findViewById(R.id.rel_zfb).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.data(1);
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.rel_wx).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.data(2);
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.rel_cancle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // The view is set after show() because AlertDialog builds its own content when first
        // shown, which would otherwise replace it.
        dialog.show();
        //使用window.setContentView,替换整个对话框窗口的布局
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = dip2px(mContext,190);
        // This assigns rather than combines, so every other window flag is cleared and only
        // dimming stays.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 190dp at density 2.75 is
        // 522.5, giving 523.
        return (int) (dpValue * scale + 0.5f);
    }

    public void initPayTypeData() {
        // listPayType must be set first. Each call appends both entries again, so repeated calls
        // duplicate them.
        listPayType.add(new ButtonEntity("支付宝", R.drawable.zhifubao_32, true, 13));
        listPayType.add(new ButtonEntity("微信", R.drawable.wx_32, false, 12));
    }

    public interface OnPickCallBack {
        /**
         * index is 1 or 2 for the first or second row; cancelling never calls this.
         */
        void data(int index);
    }
}
