/*
 * Binds one SwitchButton to the boolean under Constants.isVibrat in SpUtils: the switch starts
 * from the stored value (false when absent), and each toggle is written back at once.
 */
package com.dalderen.dynamicisland.view;

import android.os.Bundle;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.csj.interaction.Constants;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.ui.SwitchButton.SwitchButton;

/**
 * Settings screen. Its one switch decides whether a long press on the island vibrates
 * (read back by BaseIsLandInfo).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setHighLight();
        findViewById(R.id.img1).setOnClickListener(v -> finish());

        SwitchButton switchVibrat = findViewById(R.id.switch_vibrat);
        // The stored state is set before the listener is attached, so loading it does not write it
        // back.
        switchVibrat.setChecked(SpUtils.getInstance().getBoolean(Constants.isVibrat, false));
        switchVibrat.setOnCheckedChangeListener((buttonView, isChecked) ->
                SpUtils.getInstance().putBoolean(Constants.isVibrat, isChecked));
    }
}
