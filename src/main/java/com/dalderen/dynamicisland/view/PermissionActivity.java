/*
 * Shows whether three grants are in place: drawing over other apps, the FloatAccessibilityService
 * accessibility service, and notification listening. Each time the screen resumes, it rechecks all
 * three, updates the labels and saves the combined result under IsAllPermission. Clicks on the
 * rows open the matching system settings screens. Other clicks open app details, auto-start
 * settings or MainActivity, or close the screen.
 */
package com.dalderen.dynamicisland.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.life.MainActivity;
import com.dalderen.dynamicisland.service.FloatAccessibilityService;
import com.dalderen.dynamicisland.util.AccessibilityUtil;
import com.dalderen.dynamicisland.util.OpenAutoStartUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;

public class PermissionActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "PermissionActivity";
    protected TextView tv_state_float, tv_state_acc, tv_state_notifi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        tv_state_float = findViewById(R.id.tv_state_float);
        tv_state_acc = findViewById(R.id.tv_state_acc);
        tv_state_notifi = findViewById(R.id.tv_state_notifi);
    }

    /**
     * This check runs on every resume rather than only in onCreate. When the user comes back from
     * a settings screen, the labels and the saved flag then match the current grants.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean overlayGranted,accessibilityGranted,notificationGranted;
        // All three flags start true, and each failed check clears its own flag.
        overlayGranted=accessibilityGranted=notificationGranted = true;

        if (AccessibilityUtil.checkFloatingServicePermission(this)){
            tv_state_float.setText("已授权");
        }else{
            tv_state_float.setText("去授权");
            overlayGranted = false;
        }
        if (AccessibilityUtil.isAccessibilitySettingsOn(this, FloatAccessibilityService.class)){
            tv_state_acc.setText("已授权");
        }else{
            tv_state_acc.setText("去授权");
            accessibilityGranted = false;
        }
        if (AccessibilityUtil.notificationListenerEnable(this)){
            tv_state_notifi.setText("已授权");
        }else{
            tv_state_notifi.setText("去授权");
            notificationGranted = false;
        }

        // The saved flag is true only when all three checks passed. With just the accessibility
        // service missing, false is stored.
        if (overlayGranted && accessibilityGranted && notificationGranted){
            SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsAllPermission,true);
        }else{
            SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsAllPermission,false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Any id not listed does nothing.
        switch (v.getId()){
            case R.id.img1:
                finish();
                break;
            case R.id.layout_float:
                // The overlay settings screen opens only when the permission is still missing. If
                // the intent throws, a toast asks the user to enable the permission by hand.
                if (!AccessibilityUtil.checkFloatingServicePermission(this)){
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+App.getInstance().getPackageName()));
                        startActivityForResult(intent, 10086);
                    }catch (Exception e){
                        App.getInstance().toast("请自行开启权限");
                    }
                }
                break;
            case R.id.layout_acc:
                // The accessibility settings screen opens on every click, even when the service is
                // already enabled.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, 10085);
                break;
            case R.id.layout_notifi:
                // This branch uses isNotificationServiceEnabled, while onResume uses
                // notificationListenerEnable for the label.
                if (!AccessibilityUtil.isNotificationServiceEnabled(this)){
                    requestNotificationServiceEnabled();
                }
                break;
            case R.id.linear:
                gotoAppInformation();
                break;
            case R.id.course:
                OpenAutoStartUtil.jumpStartInterface(this);
                break;
            case R.id.feedback:
                startActivity(new Intent(this, MainActivity.class));
                break;

        }
    }

    /**
     * Opens the NotificationListener settings.
     */
    private void requestNotificationServiceEnabled() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }


    private void gotoAppInformation() {
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a task of its own.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Gingerbread on, the standard application-details action is used with a package: URI
        // built from this app's package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());

        }
        startActivity(localIntent);
    }

}
