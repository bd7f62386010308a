package com.dalderen.dynamicisland.life;

import android.os.Bundle;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;

/**
 * The feedback screen opened from PermissionActivity: a header with a back control.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Called after setContentView() so the status bar matches the header.
        setHighLight();
        // img1 is the back control.
        findViewById(R.id.img1).setOnClickListener(v -> finish());
    }
}
