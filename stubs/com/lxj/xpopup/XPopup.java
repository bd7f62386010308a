/* Stand-in for the XPopup library (not served by any registry here): only the members this app calls. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    public static class Builder {

        /**
         * The popup shows in the context it was built with, so the one given here is not kept.
         */
        public Builder(Context context) {
        }

        /**
         * Returns the same view, ready for show().
         */
        public BottomPopupView asCustom(BottomPopupView popupView) {
            return popupView;
        }
    }
}
