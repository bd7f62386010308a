package com.dalderen.dynamicisland.util;

import android.text.Spannable;
import android.text.SpannableString;

public class UIUtils {

    /**
     * Sets span over the first occurrence of target in text (the text of spannableString). A span
     * object holds one range only, so callers pass a new span for each target.
     */
    public static void setSpanString(SpannableString spannableString, Object span, String text, String target) {
        // text must match the spannable's own text, or the range lands on other characters; a
        // missing target leaves the spannable unchanged.
        int start = text.indexOf(target);
        if (start >= 0) {
            spannableString.setSpan(span, start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
