/*
 * Builds a ThemeTypeSelectDialog, gives it the row listener, the VIP callback and
 * setSelectedDismiss(true), then shows it through XPopup and returns the shown popup.
 */
package com.dalderen.dynamicisland.dialog;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.dalderen.dynamicisland.net.OnCallBack;

public class DialogManager {


    public static BaseBottomDialog showThemeTypeSelectDialog(Context context,
                                                             BottomSelectDialog.OnItemClickListener onItemClickListener,
                                                             OnCallBack vipCallback) {
        ThemeTypeSelectDialog dialog = new ThemeTypeSelectDialog(context);
        dialog.addItemClickListener(onItemClickListener);
        dialog.setOnVipCallback(vipCallback);
        dialog.setSelectedDismiss(true);
        // The cast requires the popup that show() returns to be a BaseBottomDialog.
        return (BaseBottomDialog) new XPopup.Builder(context).asCustom(dialog).show();
    }

}
