/*
 * Shows a two-page pager of app lists behind a loading indicator. It requests the package list
 * from AppUtil and, once the list arrives, installs the adapter and hides the loading view. Two
 * tab views switch the pages, and two indicator views follow the selected page.
 */
package com.dalderen.dynamicisland.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.adapter.PagerAdapter;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.util.AppUtil;

public class AppManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        showLoading();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.headerTitle)).setText("应用通知");
        View leftIndicator = findViewById(R.id.leftIndicator);
        View rightIndicator = findViewById(R.id.rightIndicator);
        ViewPager2 pager = findViewById(R.id.viewPager);

        // The callback body is wrapped in runOnUiThread, so the adapter and views are touched on
        // the main thread whichever thread delivers the packages. The page-change callback is
        // registered only after the adapter exists.
        AppUtil.getSystemApps(this, packages -> runOnUiThread(() -> {
            PagerAdapter adapter = new PagerAdapter(packages);
            pager.setAdapter(adapter);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Only positions 0 and 1 show an indicator. Selecting page 1 shows
                    // rightIndicator and hides leftIndicator.
                    leftIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    rightIndicator.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                }
            });
            hideLoading();
        }));

        findViewById(R.id.backIcon).setOnClickListener(v -> {
            onBackPressed();
        });

        // These tab listeners are attached before the package list arrives.
        findViewById(R.id.leftItem).setOnClickListener(v -> {
            pager.setCurrentItem(0);
        });

        findViewById(R.id.rightItem).setOnClickListener(v -> {
            pager.setCurrentItem(1);
        });
    }
}
