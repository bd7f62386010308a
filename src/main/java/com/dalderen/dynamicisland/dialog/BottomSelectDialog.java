/*
 * Holds the state a bottom selection dialog needs: items, title, checked row, click listeners and
 * a close-on-select flag. The setters return this so they chain, and a subclass supplies the
 * adapter that draws the rows.
 */
package com.dalderen.dynamicisland.dialog;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that lists items with one checked. Subclasses build the list view and send row
 * taps to getItemClickListeners(); whether a tap also closes the dialog is up to the listeners,
 * which can read isSelectedDismiss().
 */
public abstract class BottomSelectDialog extends BaseBottomDialog {

    /**
     * setItems() stores the caller's list itself, so later changes to that list show through
     * getItems(); empty by default.
     */
    private List<String> mItems = new ArrayList<>();
    private String mTitle;
    /**
     * -1 means no row is checked; nothing here compares it with the size of mItems.
     */
    private int mCheckedPosition = -1;
    /**
     * Listeners are kept in the order added, and one added twice is kept twice.
     */
    private final List<OnItemClickListener> mItemClickListeners = new ArrayList<>();
    private boolean mSelectedDismiss;

    public BottomSelectDialog(Context context) {
        super(context);
    }

    /**
     * Chaining example: setItems(list).setTitle(t).setCheckedPosition(0) returns the same dialog
     * each step.
     */
    public BottomSelectDialog setItems(List<String> items) {
        mItems = items;
        return this;
    }

    public List<String> getItems() {
        return mItems;
    }

    public BottomSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public BottomSelectDialog setCheckedPosition(int checkedPosition) {
        mCheckedPosition = checkedPosition;
        return this;
    }

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    public BottomSelectDialog addItemClickListener(OnItemClickListener listener) {
        mItemClickListeners.add(listener);
        return this;
    }

    public List<OnItemClickListener> getItemClickListeners() {
        return mItemClickListeners;
    }

    /**
     * Unlike the other setters this returns void, so it has to be called outside a chain.
     */
    public void setSelectedDismiss(boolean selectedDismiss) {
        mSelectedDismiss = selectedDismiss;
    }

    public boolean isSelectedDismiss() {
        return mSelectedDismiss;
    }

    /**
     * The adapter's item type is String, the same as the entries of getItems().
     */
    public abstract BaseQuickAdapter<String, BaseViewHolder> getAdapter();

    public interface OnItemClickListener {
        /**
         * position is the index of the tapped row.
         */
        void onItemClick(BottomSelectDialog dialog, View view, int position);
    }
}
