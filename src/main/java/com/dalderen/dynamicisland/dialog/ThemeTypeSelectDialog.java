/*
 * Shows the theme-mode choices as a bottom selection list, pre-checking the stored THEME_MODEL_ID.
 * For VIP users, the tapped position is written back as the new id. The items come from
 * Skin.getNameList, so each position is also the Skin ordinal that SkinUtils reads.
 */
package com.dalderen.dynamicisland.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.ResourceUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SpUtils;

import java.util.List;

/**
 * 主题模式选择
 */
public class ThemeTypeSelectDialog extends NormalBottomSelectDialog {

    public ThemeTypeSelectDialog(@NonNull Context context) {
        super(context);

        List<String> items = SkinUtils.Skin.getNameList();
        // Defaults to 0 (WHITE) when nothing is stored.
        int selectedPosition = SharedPreferencesUtils.getIntParam(SharedPreferencesUtils.THEME_MODEL_ID, 0);
        setItems(items)
                .setTitle(ResourceUtil.getString(R.string.str_theme_model))
                .setCheckedPosition(selectedPosition)
                .addItemClickListener(new BottomSelectDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(BottomSelectDialog dialog, View itemView, int position) {
                        // For non-VIP users a tap does nothing here: nothing is stored and the
                        // dialog stays open. This listener only writes the preference and does not
                        // call SkinUtils.switchSkin.
                        if (SpUtils.isVip()) {
                            SharedPreferencesUtils.setParam(SharedPreferencesUtils.THEME_MODEL_ID, position);
                            if (isSelectedDismiss()) {
                                dismiss();
                            }
                        }
                    }
                });
    }
}
