package com.dalderen.dynamicisland.bluetooth;

/**
 * A connected Bluetooth device as the island shows it: name, device type and battery level (0-100).
 */
public class BluetoothInfo {
    private final String name;
    /**
     * Only read by toString() here.
     */
    private final int type;
    private final int batteryLevel;

    public BluetoothInfo(String name, int type, int batteryLevel) {
        this.name = name;
        this.type = type;
        this.batteryLevel = batteryLevel;
    }

    public String getName() {
        return name;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public String toString() {
        return "BluetoothInfo{name='" + name + "', type=" + type + ", batteryLevel=" + batteryLevel + "}";
    }
}
