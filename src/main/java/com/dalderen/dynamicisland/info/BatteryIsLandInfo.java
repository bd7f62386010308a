/*
 * Shows a battery info in the island, in one of two styles fixed at construction: charging, in
 * green, or low battery, in red. initView() inflates the layout and hands its container to the
 * base class as the simple view. It sets the middle size once the container has been measured, and
 * fills the text and bar from the current battery level. Ring changes from bindData() go to the
 * DynamicView's border.
 */
package com.dalderen.dynamicisland.info;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.BatteryUtil;
import com.dalderen.dynamicisland.util.PointUtil;
import com.dalderen.dynamicisland.widget.BatteryView;
import com.dalderen.dynamicisland.widget.dynamic.DynamicView;

/**
 * 动岛电量,有两种状态，充电  和低电量
 */
public class BatteryIsLandInfo extends BaseIsLandInfo {

    private static final String TAG = "BatteryIsLandInfo";
    public static final int CHARGE = 0;
    public static final int LOW_BATTERY = 1;
    private final int mType;

    private TextView batteryTitle;
    private TextView batteryDesc;
    private BatteryView batteryView;

    private DynamicView dynamicView;

    /**
     * type is expected to be CHARGE or LOW_BATTERY; any other value leaves the inflated layout as
     * it is.
     */
    public BatteryIsLandInfo(int type) {
        super(null);
        mType = type;
    }


    @Override
    public View initView() {
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_battery, null);
        View container = view.findViewById(R.id.container);
        // 绑定控件
        batteryTitle = view.findViewById(R.id.batteryTitle);
        batteryDesc = view.findViewById(R.id.batteryDesc);
        batteryView = view.findViewById(R.id.batteryView);
        dynamicView = view.findViewById(R.id.dynamicView);
        setViews(container, null);
        // Posted so that getMeasuredHeight() has a value. The width is 80% of the screen for a
        // centred point, otherwise the screen minus the point's X on both sides. For example, 1080
        // px with X 40 gives 1000 px.
        container.post(() -> setMiddleViewParams((int) (PointUtil.getPointGravity() == PointGravity.CENTER ? screenWidth * 0.8 : screenWidth - PointUtil.getX() * 2), container.getMeasuredHeight()));

        switch (mType) {
            case CHARGE: {
                int batteryLevel = BatteryUtil.getBatteryLevel(view.getContext());
                // A negative level leaves the layout's default text and colours.
                if (batteryLevel >= 0) {
                    batteryTitle.setText("正在充电");
                    batteryTitle.setTextColor(Color.WHITE);
                    batteryDesc.setText(batteryLevel + "%");
                    batteryDesc.setTextColor(Color.parseColor("#02DE5E"));
                    batteryView.setBattery(batteryLevel);
                    dynamicView.setBorderColor(Color.parseColor("#02DE5E"));
                }
            }
            break;
            case LOW_BATTERY: {
                int batteryLevel = BatteryUtil.getBatteryLevel(view.getContext());
                if (batteryLevel >= 0) {
                    batteryTitle.setText("电量不足");
                    batteryTitle.setTextColor(Color.parseColor("#FF453A"));
                    batteryDesc.setText(batteryLevel + "%");
                    batteryDesc.setTextColor(Color.parseColor("#FF453A"));
                    batteryView.showLowBattery(batteryLevel);
                    dynamicView.setBorderColor(Color.parseColor("#FF453A"));
                }
            }
            break;

        }
        return view;
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    public void onRingEnable(boolean enable) {
        // dynamicView is set in initView(), which show() runs before bindData() calls this method.
        dynamicView.setBorderEnable(enable);

    }

    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();

    }
}
