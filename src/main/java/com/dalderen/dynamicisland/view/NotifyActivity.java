/*
 * Screen that shows the activity_notify layout and closes itself when imgOnClick receives a click
 * from the view with id img1.
 */
package com.dalderen.dynamicisland.view;

import android.os.Bundle;
import android.view.View;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;

public class NotifyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
    }

    public void imgOnClick(View view) {
        // Clicks from any other view fall through and do nothing.
        if (view.getId() == R.id.img1)
            finish();
    }
}
