/*
 * Abstract bottom-sheet base over XPopup's BottomPopupView, adding only the Context constructor.
 */
package com.dalderen.dynamicisland.dialog;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public abstract class BaseBottomDialog extends BottomPopupView {

    public BaseBottomDialog(Context context) {
        super(context);
    }


}
