/*
 * Runs the main settings screen for the floating island overlay. The activity loads saved settings
 * into its seek bars, radio buttons and switches, and passes user changes to FloatManager,
 * SharedPreferencesUtils and SimpleEventBus. Most actions depend on the stored IsAllPermission
 * flag, which IsAllPermission() refreshes and which can send the user to PermissionActivity. On
 * launches after the first it checks for a new version, downloads the APK with FileDownloader and
 * hands it to the system installer. It registers with EventBus in onCreate and unregisters in
 * onDestroy; login messages arriving on that bus refresh the avatar and VIP badges.
 */
package com.dalderen.dynamicisland.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.BuildConfig;
import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.bena.MessageWrap;
import com.dalderen.dynamicisland.bena.UserEntity;
import com.dalderen.dynamicisland.bluetooth.BluetoothInfo;
import com.dalderen.dynamicisland.csj.TTAdManagerHolder;
import com.dalderen.dynamicisland.dialog.BottomSelectDialog;
import com.dalderen.dynamicisland.dialog.DialogManager;
import com.dalderen.dynamicisland.dialog.DownloadDialog;
import com.dalderen.dynamicisland.dialog.PrivateDialog;
import com.dalderen.dynamicisland.dialog.SelectDialog;
import com.dalderen.dynamicisland.dialog.SkinUtils;
import com.dalderen.dynamicisland.dialog.UpdateDialog;
import com.dalderen.dynamicisland.info.InfoEvent;
import com.dalderen.dynamicisland.net.ApiManager;
import com.dalderen.dynamicisland.net.OnCallBack;
import com.dalderen.dynamicisland.net.WxNet;
import com.dalderen.dynamicisland.service.FloatAccessibilityService;
import com.dalderen.dynamicisland.service.NotificationService;
import com.dalderen.dynamicisland.util.AccessibilityUtil;
import com.dalderen.dynamicisland.util.EventBean;
import com.dalderen.dynamicisland.util.ResourceUtil;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SimpleEventBus;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.util.TToast;
import com.dalderen.dynamicisland.widget.CircleTransform;
import com.dalderen.dynamicisland.widget.ui.SwitchButton.SwitchButton;
import com.dalderen.dynamicisland.window.FloatManager;
import com.dalderen.dynamicisland.window.LayoutSize;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity acts as the click, seek-bar and radio-group listener for its own views, so onClick,
 * onProgressChanged and onCheckedChanged each dispatch on the view id.
 */
public class IslandActivity extends BaseActivity implements View.OnClickListener, BubbleSeekBar.OnProgressChangedListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "IslandActivity";

    private final Context mContext = this;

    private LinearLayout line1, line2, line3;

    private SwitchButton mainSettingSwitch, switch_setting2;
    private ImageView mainIcon, mainSetting, iv_vip, notifivip;
    private RadioGroup radioGroup;
    private RadioButton centerRadBtn, leftRadBtn, rightRadBtn;
    private TextView mainStatus, text_huan;
    /**
     * Tracks whether this activity has already enabled the NotificationService component in this
     * session. onResume and the main switch listener read and set it.
     */
    private boolean mIsNotificationEnable; // 通知是否打开

    private View test;
    private BubbleSeekBar sbMainSize, sbMainPointerWidth, sbMainMarginTop, sbMainMarginEdge;

    private ImageView up1, up2, up3, up4, down1, down2, down3, down4;

    /**
     * Holds the URL from the last successful version check, so onRequestPermissionsResult can
     * start the download after storage permission is granted.
     */
    private String mDownloadUrl = "";
    /**
     * Set when a storage permission request is issued. The next checkVersion call clears it and
     * skips the network check once.
     */
    private boolean mIsRequestPermissions;

    /**
     * Counts showTest calls that advanced the preview. Its value modulo 6 picks the animation, and
     * its value divided by 6 picks the side.
     */
    int previewIndex = 0;
    /**
     * Counts repeats of the music preview. Case 5 sets it to 1, and later calls repeat the music
     * animation while it is at most 2.
     */
    int musicStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_island);

         mainSettingSwitch = findViewById(R.id.mainSettingSwitch);
         switch_setting2 = findViewById(R.id.switch_setting2);
         mainIcon = findViewById(R.id.mainIcon);
         iv_vip = findViewById(R.id.iv_vip);
         notifivip = findViewById(R.id.notifivip);
        // WxNet is initialised here, before the login branch below calls
        // WxNet.getUserInfoFromServer.
        WxNet.init(this);
        // Registration lets onGetMessage receive MessageWrap events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // VIP users see the crown view, and both upgrade prompts are hidden. Non-VIP users get
        // SkinUtils.switchOff() at every create.
        if (SpUtils.isVip()){
            findViewById(R.id.iv_hg).setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.GONE);
            notifivip.setVisibility(View.GONE);
        }else{
            SkinUtils.switchOff();
        }
        if (SpUtils.isLogin()){
            Log.d("---img",SpUtils.getHeadimg() );
            try {
                // Avatar loading skips the memory cache, so a changed head image URL or file is
                // fetched again. Any exception is only logged.
                Picasso.with(this).load(SpUtils.getHeadimg()).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new CircleTransform(this)).into(mainIcon);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The stored login JSON is parsed back into a UserEntity and sent to the server to
            // refresh user data.
            UserEntity userEntity = JSON.parseObject(SpUtils.getLoginInfo(), UserEntity.class);
            WxNet.getUserInfoFromServer(userEntity,false);
        }

        mainSetting = findViewById(R.id.mainSetting);
        radioGroup = findViewById(R.id.radioGroup);
        centerRadBtn = findViewById(R.id.centerRadBtn);
        leftRadBtn = findViewById(R.id.leftRadBtn);
        rightRadBtn = findViewById(R.id.rightRadBtn);
        mainStatus = findViewById(R.id.mainStatus);
        text_huan = findViewById(R.id.text_huan);

        // Shows the name of the saved theme id; id 0 is used when nothing has been saved.
        text_huan.setText(SkinUtils.getNameById(SharedPreferencesUtils.getIntParam(SharedPreferencesUtils.THEME_MODEL_ID, 0)));
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        test = findViewById(R.id.test);
        sbMainSize = findViewById(R.id.sb_main_size);
        sbMainPointerWidth = findViewById(R.id.sb_main_pointer_width);
        sbMainMarginTop = findViewById(R.id.sb_main_marginTop);
        sbMainMarginEdge = findViewById(R.id.sb_main_margin_edge);


        up1 = findViewById(R.id.up1);
        up2 = findViewById(R.id.up2);
        up3 = findViewById(R.id.up3);
        up4 = findViewById(R.id.up4);
        down1 = findViewById(R.id.down1);
        down2 = findViewById(R.id.down2);
        down3 = findViewById(R.id.down3);
        down4 = findViewById(R.id.down4);

        up1.setOnClickListener(this);
        up2.setOnClickListener(this);
        up3.setOnClickListener(this);
        up4.setOnClickListener(this);
        down1.setOnClickListener(this);
        down2.setOnClickListener(this);
        down3.setOnClickListener(this);
        down4.setOnClickListener(this);




        mainIcon.setOnClickListener(this);
        mainSetting.setOnClickListener(this);


        // Saved progress is applied before the listeners are attached below, so restoring these
        // values does not push them to FloatManager through onProgressChanged. Defaults are 1 for
        // the offsets and 35 for width and height.
        sbMainMarginTop.setProgress(SharedPreferencesUtils.getIntParam("FLOAT_y_KEY", 1));
        sbMainPointerWidth.setProgress(SharedPreferencesUtils.getIntParam("FLOAT_w_KEY", 35));
        sbMainSize.setProgress(SharedPreferencesUtils.getIntParam("FLOAT_h_KEY", 35));
        sbMainMarginEdge.setProgress(SharedPreferencesUtils.getIntParam("FLOAT_offset_KEY", 1));

        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        sbMainSize.setOnProgressChangedListener(this);
        sbMainPointerWidth.setOnProgressChangedListener(this);
        sbMainMarginTop.setOnProgressChangedListener(this);
        sbMainMarginEdge.setOnProgressChangedListener(this);
        test.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        mainSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on without all permissions flips it back off. That
                // setChecked(false) runs this listener again with false, which stores the off
                // state, posts a zero layout size and disables NotificationService.
                // IsAllPermission() has already opened PermissionActivity by then.
                if (isChecked){
                    if (!IsAllPermission()){
                        mainSettingSwitch.setChecked(false);
                    }else {
                        SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch,true);
                        mainStatus.setText("已开启");
                        // A WRAP_CONTENT layout size is posted only when the music view is not
                        // showing, so a showing music view keeps its current size.
                        if (!FloatManager.getInstance().isMusicShowing(true)){
                            SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, new LayoutSize(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        if (!mIsNotificationEnable) {
                            mIsNotificationEnable = true;
                            // Enabling the component with DONT_KILL_APP changes its state without
                            // stopping the app process.
                            getPackageManager().setComponentEnabledSetting(new ComponentName(mContext, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED ,PackageManager.DONT_KILL_APP);
                        }
                    }
                }else {
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch,false);
                    mainStatus.setText("已关闭");
                    // A 0 by 0 layout size is posted to hide the island when the main switch goes
                    // off.
                    SimpleEventBus.getInstance().post(Constant.Key.LAYOUT_SIZE, new LayoutSize(0, 0));
                    mIsNotificationEnable = false;
                    getPackageManager().setComponentEnabledSetting(new ComponentName(mContext, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED ,PackageManager.DONT_KILL_APP);
                }
            }
        });
        switch_setting2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Only the stored flag changes here; nothing in this class reads
                    // IsNotifiSwitch except onResume, which restores the switch from it.
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsNotifiSwitch,true);
                }else{
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsNotifiSwitch,false);
                }
            }
        });

        // On first launch nothing is initialised until the privacy dialog is accepted. Accepting
        // starts the ad SDK and the UMeng analytics and clears the first-run mark. Declining shows
        // a toast and finishes the activity. The version check runs only on the non-first-launch
        // path.
        if (SpUtils.isFirst(this)){
            PrivateDialog.show(this, new PrivateDialog.OnOkClickListener() {
                @Override
                public void onDialogOkClicked() {
                    //启动前调用初始化
                    TTAdManagerHolder.init(IslandActivity.this);
                    SpUtils.setFirst(IslandActivity.this, false);
                    UMConfigure.init(IslandActivity.this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                }
            }, new PrivateDialog.OnCancelClickListener() {
                @Override
                public void onDialogCancelClicked() {
                    Toast.makeText(IslandActivity.this, "请同意用户协议才能使用软件！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }, new PrivateDialog.OnPrivateClickListener() {
                @Override
                public void onFuwuClicked() {
                    Intent intent = new Intent(IslandActivity.this, AgreementActivity.class);
                    // Type 1 opens the service agreement in AgreementActivity, and type 2 below
                    // opens the privacy policy.
                    intent.putExtra("type",1);
                    startActivity(intent);
                }

                @Override
                public void onYinsiClicked() {
                    Intent intent = new Intent(IslandActivity.this, AgreementActivity.class);
                    intent.putExtra("type",2);
                    startActivity(intent);
                }
            });
        }else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            checkVersion();
        }

    }


    /**
     * Asks for fine location with request code 100 when the location check does not report
     * PERMISSION_GRANTED.
     */
    public void checkLocationPermission() {

        //判断是否有定位权限
        int locationPermission = checkSelfPermission(Manifest.permission_group.LOCATION);

        //没有定位权限，申请定位权限
        if (locationPermission != PermissionChecker.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            //申请系统权限
            requestPermissions(permissions, 100);
            return;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();


        // The switch is restored only if the stored permission flag is set. Setting it to checked
        // fires its listener, which checks the permissions again and can send the user to
        // PermissionActivity if one was revoked.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission,false)){
            if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch,false)){
                mainStatus.setText("已开启");
                mainSettingSwitch.setChecked(true);


                // On the first resume with the switch on, this only marks the component as enabled
                // and returns before the radio buttons are restored. On later resumes,
                // NotificationService is disabled and then enabled again.
                if (!mIsNotificationEnable) {
                    mIsNotificationEnable = true;

                    return;
                }
                getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else {
                mainStatus.setText("已关闭");
                mainSettingSwitch.setChecked(false);
            }
        }else {
            mainStatus.setText("已关闭");
            mainSettingSwitch.setChecked(false);
        }

        // The notification switch defaults to on when no value has been stored.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsNotifiSwitch,true)){
            switch_setting2.setChecked(true);
        }else{
            switch_setting2.setChecked(false);
        }

        // Checking the saved position fires onCheckedChanged, which stores the same value again
        // and applies it to FloatManager if permissions are present. The default is 1, the centre.
        setRadBtn(SharedPreferencesUtils.getIntParam("FLOAT_position_KEY", 1));

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each up or down arrow moves its seek bar by one step through setSeekProgress, which
            // ignores steps outside the bar's range.
            case R.id.up1:
                setSeekProgress(sbMainSize, sbMainSize.getProgress() + 1);
                break;
            case R.id.up2:
                setSeekProgress(sbMainPointerWidth, sbMainPointerWidth.getProgress() + 1);
                break;
            case R.id.up3:
                setSeekProgress(sbMainMarginTop, sbMainMarginTop.getProgress() + 1);
                break;
            case R.id.up4:
                setSeekProgress(sbMainMarginEdge, sbMainMarginEdge.getProgress() + 1);
                break;
            case R.id.down1:
                setSeekProgress(sbMainSize, sbMainSize.getProgress() - 1);
                break;
            case R.id.down2:
                setSeekProgress(sbMainPointerWidth, sbMainPointerWidth.getProgress() - 1);
                break;
            case R.id.down3:
                setSeekProgress(sbMainMarginTop, sbMainMarginTop.getProgress() - 1);
                break;
            case R.id.down4:
                setSeekProgress(sbMainMarginEdge, sbMainMarginEdge.getProgress() - 1);
                break;
            case R.id.mainIcon:
                startActivity(new Intent(mContext, MineActivity.class));
                break;

            case R.id.mainSetting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;

            case R.id.mainSettingSwitch:
                ((SwitchButton) v).isChecked();
                break;

            case R.id.line1:
                startActivity(new Intent(mContext, PermissionActivity.class));
                break;
            case R.id.line2:
                // Selecting a theme shows its name only for VIP users; others get an upgrade
                // toast. In both cases the ring state is then read from SkinUtils and passed to
                // FloatManager and the event bus.
                DialogManager.showThemeTypeSelectDialog(IslandActivity.this, new BottomSelectDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(BottomSelectDialog dialog, View itemView, int position) {
                        if (SpUtils.isVip()){
                            text_huan.setText(dialog.getItems().get(position));
                        }else {
                            Toast.makeText(IslandActivity.this,"去升级",Toast.LENGTH_SHORT).show();
                        }
                        boolean ringEnable = SkinUtils.isSwitchOn(IslandActivity.this);
                        FloatManager.getInstance().onRingEnable(ringEnable);
                        if (ringEnable) {
                            SimpleEventBus.getInstance().post(Constant.Key.INFO_EVENT, new EventBean(InfoEvent.RING_ENABLE, null));
                        } else {
                            SimpleEventBus.getInstance().post(Constant.Key.INFO_EVENT, new EventBean(InfoEvent.RING_DISABLE, null));
                        }
                    }
                }, new OnCallBack() {

                    // The dialog's upgrade callback opens VipActivity when logged in. Otherwise it
                    // opens MineActivity so the user can log in first.
                    @Override
                    public void onCallBack(Object o) {

                        if (SpUtils.isLogin()){
                            Intent intent = new Intent(IslandActivity.this, VipActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(IslandActivity.this, MineActivity.class);
                            startActivity(intent);
                            Toast.makeText(IslandActivity.this,"请先登录！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.line3:
                Intent intent = new Intent(this, AppManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.test:
                // The preview needs the stored permission flag and the main switch. If the island
                // is not showing, it posts SHOW_POINT and runs showTest 800 ms later so the point
                // can appear first.
                if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission,false)){
                    startActivity(new Intent(mContext, PermissionActivity.class));
                    Toast.makeText(IslandActivity.this,"请打开必要权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch,false)){
                    Toast.makeText(IslandActivity.this,"请先打开总开关",Toast.LENGTH_SHORT).show();
                }else {
                    if (FloatManager.getInstance().isShow()) {
                        showTest();
                    } else {
                        SimpleEventBus.getInstance().post(Constant.Key.INFO_EVENT, new EventBean(InfoEvent.SHOW_POINT, null));
                        test.postDelayed(this::showTest, 800);
                    }
                }
                break;

        }
    }
    /**
     * Without the stored permission flag, this only runs the permission check, which may open
     * PermissionActivity. Otherwise the new value is applied only within the bar's range: with min
     * 0 and max 50, a down press at 0 gives -1 and is ignored.
     */
    private void setSeekProgress(BubbleSeekBar seekBar, int count) {
        if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission,false)){
            IsAllPermission();
        }else{
            float max = seekBar.getMax();
            float min = seekBar.getMin();
            if (count >= min && count <= max) {
                seekBar.setProgress(count);
            }
        }

    }
    /**
     * Calls to showTest closer together than 850 ms are dropped. lastClickTime changes only when a
     * call passes this gate.
     */
    static private final long separate = 850;
    long lastClickTime = 0;

    /**
     * Each accepted call plays one preview in the cycle Bluetooth, WeChat message, battery, low
     * battery, silent mode, music. The side flips after every full cycle of six.
     */
    public void showTest() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < separate) {
            return;
        }

        lastClickTime = time;

        // Index 0 to 5 gives (0+1)%2 = 1, so the right side is used. Index 6 to 11 gives (1+1)%2 =
        // 0, so the left side is used.
        boolean left = ((previewIndex / 6 + 1) % 2) == 0;
        Drawable drawable;
        // 音乐测试显示中时先重复播放几次音乐动画，再进入下一项
        if (FloatManager.getInstance().isMusicTestShowing() && musicStep <= 2) {
            musicStep++;
            FloatManager.getInstance().showMusicAnim(null, true, left);
            return;
        }
        switch (previewIndex % 6) {
            case 0:
                // Builds the sample Bluetooth preview. It passes the device name and the numbers 1
                // and 65 to BluetoothInfo.
                BluetoothInfo info = new BluetoothInfo("耳机名", 1,65);
                FloatManager.getInstance().showBlueToothAnim(info, left);
                break;

            case 1:
                 drawable = ResourceUtil.getResources().getDrawable(R.mipmap.icon_wechat_corner);
                FloatManager.getInstance().showWXAnim(0, "微信通知", "[10条]Rifle: 消息内容", drawable, null, left);
                break;

            case 2:
                FloatManager.getInstance().showBatteryAnim(left);
                break;

            case 3:
                FloatManager.getInstance().showLowBatteryAnim(left);
                break;

            case 4:
                FloatManager.getInstance().showCommonAnim(FloatManager.TYPE_SILENT, left);
                break;

            case 5:
                musicStep = 1;
                FloatManager.getInstance().showMusicAnim(null, true, left);
                break;
        }


        previewIndex++;
    }

    /**
     * Seek bar values reach FloatManager only when the stored permission flag is set. Otherwise
     * the bar moves but the overlay keeps its old size.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission,false)){
            switch (bubbleSeekBar.getId()) {
                case R.id.sb_main_size:
                    FloatManager.getInstance().setPointHeight(progress, true);
                    break;
                case R.id.sb_main_pointer_width:
                    FloatManager.getInstance().setPointWidth(progress, true);
                    break;
                case R.id.sb_main_marginTop:
                    FloatManager.getInstance().setPointMarginTop(progress, true);
                    break;
                case R.id.sb_main_margin_edge:
                    FloatManager.getInstance().setPointMarginEdge(progress, true);
                    break;
            }
        }
        Log.i(TAG, "onProgressChanged: ");
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        Log.i(TAG, "getProgressOnActionUp: ");
        // Releasing a seek bar without the stored permission flag runs the permission check, which
        // opens PermissionActivity.
        if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission,false)){
            IsAllPermission();
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        Log.i(TAG, "getProgressOnFinally: ");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All three labels are reset to white before the checked one is set to the highlight
        // colour, so exactly one stays highlighted.
        leftRadBtn.setTextColor(Color.WHITE);
        centerRadBtn.setTextColor(Color.WHITE);
        rightRadBtn.setTextColor(Color.WHITE);
        switch (checkedId) {
            case R.id.centerRadBtn:
                centerRadBtn.setTextColor(0xFFDC5AF2);
                // The position is stored even when permissions are missing. Passing false to
                // IsAllPermission skips the redirect, so only FloatManager is left unchanged. The
                // stored values are 0 for left, 1 for centre and 2 for right.
                SharedPreferencesUtils.setParam("FLOAT_position_KEY", 1);
                if (!IsAllPermission(false)){
                    break;
                }
                FloatManager.getInstance().setPointPosition(1, true);
                break;
            case R.id.leftRadBtn:
                leftRadBtn.setTextColor(0xFFDC5AF2);
                SharedPreferencesUtils.setParam("FLOAT_position_KEY", 0);
                if (!IsAllPermission(false)){
                    break;
                }
                FloatManager.getInstance().setPointPosition(0, true);
                break;

            case R.id.rightRadBtn:
                rightRadBtn.setTextColor(0xFFDC5AF2);
                SharedPreferencesUtils.setParam("FLOAT_position_KEY", 2);
                if (!IsAllPermission(false)){
                    break;
                }
                FloatManager.getInstance().setPointPosition(2, true);
                break;
        }


    }

    /**
     * Checks the permissions and, if any is missing, sends the user to PermissionActivity.
     */
    public boolean IsAllPermission(){
        return IsAllPermission(true);
    }

    /**
     * All three checks must pass: the overlay window permission, the FloatAccessibilityService
     * accessibility setting, and the notification listener. Success stores true in
     * IsAllPermission. The stored flag is set to false only when toPermission is true, so a call
     * with false leaves an earlier true in place.
     */
    public boolean IsAllPermission(boolean toPermission){
        boolean flag = true;
        if (!AccessibilityUtil.checkFloatingServicePermission(this)) {
            flag = false;
        }

        if (!AccessibilityUtil.isAccessibilitySettingsOn(this, FloatAccessibilityService.class)) {
            flag = false;
        }
        if (!AccessibilityUtil.notificationListenerEnable(this)) {
            flag = false;
        }

        if (flag){
            SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsAllPermission,true);
        }else {
            if (toPermission){
                startActivity(new Intent(mContext, PermissionActivity.class));
                SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsAllPermission,false);
                Toast.makeText(IslandActivity.this,"请打开必要权限",Toast.LENGTH_SHORT).show();
            }

        }
        return flag;
    }

    /**
     * Values other than 0, 1 and 2 leave the radio group unchanged.
     */
    public void setRadBtn(int position){
        switch (position) {
            case 0:  //显示在左边
                leftRadBtn.setChecked(true);
                break;
            case 1:  //显示在中间
                centerRadBtn.setChecked(true);
                break;
            case 2: //显示在右边
                rightRadBtn.setChecked(true);
                break;
        }
    }


    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // When a storage permission request has just been made, this call only clears the flag and
        // returns.
        if (mIsRequestPermissions) {
            mIsRequestPermissions = false;
            return;
        }
        ApiManager apiManager = new ApiManager();
        apiManager.checkVersion(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {

                if (response.isSuccessful()) {
                    Map<String, Object> body = response.body();
                    if (body == null) {
                        return;
                    }
                    // The response body must hold a "data" map. A missing body or missing data
                    // ends the check quietly, as does a failed request, because onFailure is
                    // empty.
                    Map<String, Object> data = (Map<String, Object>) body.get("data");
                    if (data == null) {
                        return;
                    }
                    // The version code is cast to double, so it must arrive as a Double. For
                    // example, VERSION_CODE 5 and versionCode 6.0 shows the dialog, while 5.0 or a
                    // missing value shows nothing.
                    double version = data.get("versionCode") == null ? 0 : (double) data.get("versionCode");
                    if (BuildConfig.VERSION_CODE < version) {
                        String url = (String) data.get("url");
                        String updateMessage = (String) data.get("updateMessage");
                        if (updateMessage == null) {
                            updateMessage = "";
                        }
                        // A newer version without a "url" is ignored. A missing update message is
                        // shown as empty text.
                        if (url == null) {
                            return;
                        }
                        mDownloadUrl = url;
                        new UpdateDialog(mContext).setTitle("发现新版本").setUpdateInfo(updateMessage).setOnConfirmListener(view -> {
                            checkDownloadPermission(url);
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {

            }
        });
    }

    /**
     * When storage permission is not reported as granted, this sets mIsRequestPermissions and asks
     * for read and write storage with code 911. onRequestPermissionsResult then starts the
     * download. Otherwise the download starts at once.
     */
    private void checkDownloadPermission(String url) {
        int storagePermission = checkSelfPermission(Manifest.permission_group.STORAGE);

        if (storagePermission != PermissionChecker.PERMISSION_GRANTED) {
            mIsRequestPermissions = true;
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 911);
            return;
        }

        downloadApk(url);
    }

    /**
     * 下载Apk
     */
    private void downloadApk(String url) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        DownloadDialog downloadDialog = new DownloadDialog(mContext);
        // Cancelling asks for confirmation first. Confirming closes the progress dialog and pauses
        // the task.
        downloadDialog.setOnCancelListener((com.dalderen.dynamicisland.util.Callback<View>) (view) -> {
            SelectDialog selectDialog = new SelectDialog(mContext);
            selectDialog.setTitle("是否停止更新？").setOnConfirmListener(view1 -> {
                downloadDialog.dismiss();
                task.pause();
            }).show();
        }).show();
        // The APK goes to a fixed file under external storage. Any old copy is deleted first, so
        // the file holds only this download.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "apk" + File.separator +
                "island.apk";


        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        task.setPath(path).setListener(new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                // Progress is converted to a percentage in float. For example, 512 of 2048 bytes
                // gives 0.25 × 100 = 25.
                downloadDialog.setProgress((int) ((soFarBytes / (totalBytes * 1.0f)) * 100));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                downloadDialog.dismiss();
                // The install starts only after the download completes. A download error shows a
                // toast and closes the dialog without installing.
                installApk(path);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                TToast.show(mContext, "下载异常");
                downloadDialog.dismiss();
            }
        }).start();
    }

    /**
     * 安装Apk
     */
    private void installApk(String path) {
        // When the app may not install packages, a toast explains why and the unknown-sources
        // settings page for this package opens. The install intent below is still sent.
        if (!mContext.getPackageManager().canRequestPackageInstalls()) {
            TToast.show(mContext, "请打开“应用内安装其他应用”权限");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider.getUriForFile needs this authority to match a provider declared for the
        // app. Otherwise it throws. The read-URI grant lets the installer open the file.
        Uri fileUri = FileProvider.getUriForFile(this,"com.dalderen.dynamicisland.fileProvider",file);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 911 is handled. The download starts when both results are present and the
        // first permission, read storage, was granted.
        if (requestCode == 911) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApk(mDownloadUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can update views directly. Only the message "26" is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap){

        if ("26".equals(messageWrap.message)){
            Log.d("---onLogin",messageWrap.message );
            // An empty head image means no logged-in avatar: the default launcher icon is shown
            // and the VIP prompts come back. VIP status is checked afterwards and hides those
            // prompts again for VIP users.
            if ("".equals(SpUtils.getHeadimg())){
                iv_vip.setVisibility(View.VISIBLE);
                notifivip.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_hg).setVisibility(View.GONE);
                try {
                    Picasso.with(this).load(R.mipmap.ic_launcher).into(mainIcon);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                Picasso.with(this).load(SpUtils.getHeadimg()).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new CircleTransform(this)).into(mainIcon);
            }
            if (SpUtils.isVip()){
                findViewById(R.id.iv_hg).setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
                notifivip.setVisibility(View.GONE);
            }
        }

    }

}
