/*
 * Bluetooth helpers, mostly built on reflection into hidden BluetoothAdapter and BluetoothDevice
 * methods. They read connection state and battery levels, pick a device's display name, and build
 * BLE scan filters and settings. getDeviceInfo starts a worker thread that retries a device's
 * battery read until it gets a level. It then passes a BluetoothInfo to FloatManager to show the
 * Bluetooth animation. The instance methods share one cached adapter, while the static methods
 * fetch the default adapter on each call.
 */
package com.dalderen.dynamicisland.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.util.Log;

import com.dalderen.dynamicisland.bluetooth.BluetoothInfo;
import com.dalderen.dynamicisland.window.FloatManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlueToothUtils {

    private static final String TAG = "BlueToothUtils";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static BlueToothUtils instance;
    /**
     * Filled on first use by getBluetoothAdapter. It stays null if the device has no Bluetooth
     * adapter.
     */
    BluetoothAdapter bluetoothAdapter = null;
    private static final String GET_ALIAS_NAME = "getAliasName";

    public static BlueToothUtils getInstance() {
        if (instance == null) {
            instance = new BlueToothUtils();
        }
        return instance;
    }

    private BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    //打开扫描
    public void openScanning() {
        getBluetoothAdapter().enable();
        getBluetoothAdapter().startDiscovery();
    }

    //关闭扫描
    public void closeScanning() {
        getBluetoothAdapter().disable();
        getBluetoothAdapter().cancelDiscovery();
    }

    /**
     * Reflection reports the adapter's overall connection state, and only STATE_CONNECTED leads to
     * checking bonded devices. For example, one bonded device that is connected at 80 and one that
     * is disconnected give [80]. Any reflection failure ends the scan, and the levels collected so
     * far are returned.
     */
    public List<Integer> getBluetoothDeviceBattery() {
        List<Integer> batteryLevelList = new ArrayList<>();
        int battery = -1;
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(getBluetoothAdapter());
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                //Bonded Bluetooth device list
                Set<BluetoothDevice> bluetoothDevices = getBluetoothAdapter().getBondedDevices();
                for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                    Method batteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
                    batteryLevelMethod.setAccessible(true);

                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnected.setAccessible(true);

                    boolean connected = (boolean) isConnected.invoke(bluetoothDevice);

                    battery = (int) batteryLevelMethod.invoke(bluetoothDevice);
                    if (bluetoothDevice != null) {
                        // A level of 0 or below is left out, so a reported 0% or an unknown level
                        // never appears in the list.
                        if (battery > 0 && connected) {
                            batteryLevelList.add(battery);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryLevelList;
    }

    /**
     * Prefers the hidden getAliasName result, so the name matches what the system settings screen
     * shows. If the lookup or call fails, the name from getName() is kept.
     */
    public static String getDeviceName(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        //由于设备的Alias不一定和device的name相同，若要获取与设置->蓝牙中相同的name，需要将device的AliasName取出
        String deviceName = device.getName();
        Method method = null;
        try {
            method = device.getClass().getMethod(GET_ALIAS_NAME);
            if (method != null) {
                deviceName = (String) method.invoke(device);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    public static void getDeviceInfo(int type, BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Each call starts a new thread. The shared isRun flag is the only thing that can stop a
        // runnable early.
        new Thread(new DeviceInfoRunnable(type, device)).start();
    }

    /**
     * Shared by every DeviceInfoRunnable. While it is true, each runnable returns before reading a
     * level or posting an update.
     */
    private static AtomicBoolean isRun = new AtomicBoolean(false);

    private static class DeviceInfoRunnable implements Runnable {

        /**
         * Retries left after a negative battery reading, so there are at most 6 reads in total.
         */
        int count = 5;
        BluetoothDevice bluetoothDevice;
        int type;

        DeviceInfoRunnable(int type, BluetoothDevice bluetoothDevice) {
            this.type = type;
            this.bluetoothDevice = bluetoothDevice;
        }

        @Override
        public void run() {
            getLevel();
        }

        private void getLevel() {
            if (isRun.get()) {
                return;
            }
            int level = getBatteryLevel(bluetoothDevice);
            if (bluetoothDevice != null) {
                // A negative level counts as not yet known. The method sleeps 500 ms, uses one
                // retry and recurses, so after 6 negative reads (about 2.5 s) it gives up with no
                // update. An interrupt also ends the retries.
                if (level < 0) {
                    try {
                        if (count > 0) {
                            Thread.sleep(500);
                            count--;
                            getLevel();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        // isRun is checked again after the read, because the flag may have changed
                        // during the sleeps.
                        if (isRun.get()) {
                            return;
                        }
                        /**
                         * 获取蓝牙设备信息
                         */
                        BluetoothInfo bluetoothInfo = new BluetoothInfo(BlueToothUtils.getDeviceName(bluetoothDevice), type, level);

                        LogUtil.e("DeviceInfoRunnable", "getInfo:" + bluetoothInfo.getName() + "  " + type + "  " + level);

                        // Called on this worker thread, not the main thread.
                        updateDeviceInfo(bluetoothInfo);
                    } catch (Exception e) {
                        LogUtil.e("DeviceInfoRunnable", "info error!!", e);
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when the reflective call throws. Otherwise it returns whatever the hidden method
     * reports, including negative values.
     */
    public static int getBatteryLevel(BluetoothDevice device) {
        int battery = -1;
        try {
            Method batteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
            batteryLevelMethod.setAccessible(true);
            battery = (int) batteryLevelMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return battery;
    }

    /**
     * Stays at -1 when the adapter is not connected or no device qualifies. Without an adapter,
     * invoking on null throws NullPointerException, which is caught, so the result is also -1.
     */
    public static int getBtDeviceBattery() {
        int battery = -1;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method method;
            method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                //Bonded Bluetooth device list; the last connected one with a known level wins
                Set<BluetoothDevice> bluetoothDevices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                    Method batteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
                    batteryLevelMethod.setAccessible(true);

                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnected.setAccessible(true);

                    boolean connected = (boolean) isConnected.invoke(bluetoothDevice);

                    int level = (int) batteryLevelMethod.invoke(bluetoothDevice);
                    if (bluetoothDevice != null) {
                        if (level > 0 && connected) {
                            String name = bluetoothDevice.getName();
                            Log.i(TAG, "Connected Bluetooth=" + name + "  battery=" + level);
                            battery = level;
                        }
                    }
                }
            } else {
                Log.e(TAG, "No Connected Bluetooth Devices Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return battery;
    }

    /**
     * Holds only the left filter, so a scan using this list matches just that pattern.
     */
    public static List<ScanFilter> obtainScanFilter() {
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(obtainLeftScanFilter());
        return filters;
    }

    /**
     * Matches manufacturer data under company id 0x4C. The mask limits the comparison to the first
     * two bytes, so the other 25 bytes may hold anything.
     */
    public static ScanFilter obtainLeftScanFilter() {
        byte[] manufacturerData = new byte[27];
        byte[] manufacturerDataMask = new byte[27];
        manufacturerData[0] = 0x07;
        manufacturerData[1] = 0x19;
        manufacturerDataMask[0] = (byte) 0xFF;
        manufacturerDataMask[1] = (byte) 0xFF;
        return new ScanFilter.Builder()
                .setManufacturerData(0x4C, manufacturerData, manufacturerDataMask)
                .build();
    }

    /**
     * Uses the same masked comparison over a 17-byte array, again comparing only the first two
     * bytes.
     */
    public static ScanFilter obtainRightScanFilter() {
        byte[] manufacturerData = new byte[17];
        byte[] manufacturerDataMask = new byte[17];
        manufacturerData[0] = 0x07;
        manufacturerDataMask[0] = (byte) 0xFF;
        manufacturerDataMask[1] = (byte) 0xFF;
        return new ScanFilter.Builder()
                .setManufacturerData(0x4C, manufacturerData, manufacturerDataMask)
                .build();
    }


    public boolean isOffloadedScanBatchingSupported(Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        // Checks whether the controller can batch scan results itself. obtainScanSettings chooses
        // its scan mode from this.
        return bluetoothAdapter.isOffloadedScanBatchingSupported();
    }

    public ScanSettings obtainScanSettings(Context context) {
        ScanSettings settings;
        if (!isOffloadedScanBatchingSupported(context)) {
            // Without hardware batching, it scans in low-power mode and reports each result at
            // once (report delay 0).
            settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                    .setReportDelay(0).build();
        } else {
            // With batching, it scans in low-latency mode with a 2 ms report delay, so the
            // controller may deliver results in batches.
            settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(2).build();
        }
        return settings;
    }

    /**
     * Returns the first bonded device that is connected, in the set's iteration order. It returns
     * null when the adapter is not connected or any reflection step fails.
     */
    public static BluetoothDevice getConnectedBluetoothDevice() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method method;
            method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                //Bonded Bluetooth device list
                Set<BluetoothDevice> bluetoothDevices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnected.setAccessible(true);
                    boolean connected = (boolean) isConnected.invoke(bluetoothDevice);
                    if (bluetoothDevice != null) {
                        if (connected) {
                            return bluetoothDevice;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean bluetoothIsOpen() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Inherits the reflective check in getConnectedBluetoothDevice, so it is false whenever that
     * lookup fails.
     */
    public static boolean bluetoothIsConnected() {
        return getConnectedBluetoothDevice() != null;
    }

    public static void updateDeviceInfo(BluetoothInfo bluetoothInfo) {
        FloatManager.getInstance().showBlueToothAnim(bluetoothInfo, false);
    }
}
