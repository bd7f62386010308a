/*
 * Shows the skin screen with its header title set. A click on img1 closes it.
 */
package com.dalderen.dynamicisland.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;

public class SkinActivity extends BaseActivity {
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);

        textView=findViewById(R.id.headerTitle);
        textView.setText("灵动皮肤");

    }

    public void imgOnClick(View view) {
        // Only the img1 id is handled, and it finishes the activity. Any other id has no effect.
        switch (view.getId()){
            case R.id.img1:
                finish();
                break;
        }
    }
}
