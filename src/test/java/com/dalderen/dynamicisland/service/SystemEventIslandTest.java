/*
 * Fires system broadcasts through send(), which also drains the main looper, and reads the island
 * views that land in the base class's mRoot. Battery, ringer, screen-lock, volume and Bluetooth
 * events each produce a card. The text() and assertCommon() helpers search the whole root, so they
 * hold only while a single card of that kind is present. Bluetooth cards appear only after real
 * time passes, and connectAirPods waits for them by polling.
 */
package com.dalderen.dynamicisland.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.widget.BatteryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class SystemEventIslandTest extends IslandServiceTestBase {

    // Charging, low battery, ringer modes and screen lock each show their island with its text and icon.
    @Test
    public void eventsShowTheirIslands() {
        // The shadow battery manager reports 15 percent capacity, which the charging card must
        // show both as "15%" text and as the BatteryView level.
        shadowOf((BatteryManager) mApp.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 15);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals("正在充电", text(R.id.batteryTitle));
        assertEquals("15%", text(R.id.batteryDesc));
        assertEquals(15, ((BatteryView) mRoot.findViewById(R.id.batteryView)).getBattery());
        // The charging card is kept so that its visibility can be checked at the end, after later
        // events have replaced it.
        View charging = mRoot.getChildAt(2);
        // After the low-battery broadcast, the batteryTitle found in the root carries the
        // low-battery title instead of the charging one.
        send(new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals("电量不足", text(R.id.batteryTitle));

        // Each row pairs a ringer mode with the mipmap its card should show, and texts holds the
        // matching label at the same index.
        int[][] modes = {{AudioManager.RINGER_MODE_SILENT, R.mipmap.icon_silent}, {AudioManager.RINGER_MODE_VIBRATE, R.mipmap.icon_vibration}, {AudioManager.RINGER_MODE_NORMAL, R.mipmap.icon_sound}};
        String[] texts = {"静音", "震动", "铃声"};
        for (int i = 0; i < 3; i++) {
            send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, modes[i][0]));
            // A ringer card takes the battery card's place, so no batteryTitle view remains in the
            // root.
            assertNull(mRoot.findViewById(R.id.batteryTitle));
            assertCommon(texts[i], modes[i][1]);
        }

        // With the keyguard still unlocked, screen-on leaves the last ringer card showing. Only
        // after the shadow keyguard reports locked does screen-on bring up the lock card.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertCommon("铃声", R.mipmap.icon_sound);
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertCommon("已锁屏", R.mipmap.icon_lock);
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertCommon("已解锁", R.mipmap.icon_unlock);
        idle(400);
        assertEquals("a card replaced within its start delay never starts", View.INVISIBLE, charging.getVisibility());
    }

    // A second media-volume change updates the one volume island; other streams are ignored.
    @Test
    public void volumeChangeUpdatesOneIsland() {
        // Volume cards follow STREAM_MUSIC, so a value of 5 shows as "5" with the sound icon.
        send(volume(AudioManager.STREAM_MUSIC, 5));
        assertCommon("5", R.mipmap.icon_sound);
        View island = mRoot.getChildAt(2);
        send(volume(AudioManager.STREAM_MUSIC, 8));
        // The ring-stream change is ignored, so the text stays "8". The unchanged child count and
        // the same view object at index 2 show that the card was updated in place rather than
        // replaced.
        send(volume(AudioManager.STREAM_RING, 2));
        assertEquals("8", text(R.id.rightText));
        assertEquals(3, mRoot.getChildCount());
        assertSame(island, mRoot.getChildAt(2));
    }

    // A connected Bluetooth device shows its island with the device's battery level; a long press shows its name and ring.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bluetoothDeviceShowsItsLevel() throws Exception {
        View island = connectAirPods();
        ViewGroup zoom = mRoot.findViewById(R.id.iv_zoom_btn);
        // The collapsed card's battery widget keeps its level in a private mLevel field. It is
        // read by reflection and must equal the 80 set on the shadow device.
        assertEquals(80, (int) ReflectionHelpers.getField(zoom.findViewById(R.id.batteryLevel), "mLevel"));
        touch(island, MotionEvent.ACTION_DOWN);
        // After the touch-down and 1920 ms of looper time the card is expanded, showing the device
        // name and a second level widget with the same 80.
        idle(1920);
        assertEquals("AirPods", text(R.id.podInfo));
        assertEquals(80, (int) ReflectionHelpers.getField(zoom.findViewById(R.id.batteryLevel2), "mLevel"));
        assertWhole(island, R.id.podIcon, R.id.podInfo, R.id.batteryLevel2);
    }

    // A Bluetooth card replaced while a long press grows it stops growing.
    @Test
    public void replacedBluetoothCardStopsExpanding() throws Exception {
        ShadowChoreographer.setPaused(true);
        View island = connectAirPods();
        idle(350);
        assertStopsGrowingWhenReplaced(island, () -> send(new Intent(Intent.ACTION_POWER_CONNECTED)));
    }

    /**
     * Grants BLUETOOTH_CONNECT, gives the shadow device a name and an 80 percent battery, then
     * broadcasts ACL_CONNECTED with that device as the extra.
     */
    private View connectAirPods() throws InterruptedException {
        shadowOf(mApp).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("AirPods");
        shadowOf(device).setBatteryLevel(80);
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ViewGroup zoom = mRoot.findViewById(R.id.iv_zoom_btn);
        // The card shows up only after wall-clock time, so the test thread sleeps 50 ms and drains
        // the looper up to 100 times (about 5 s). If no card arrives, getChildAt(0) returns null.
        for (int i = 0; i < 100 && zoom.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return zoom.getChildAt(0);
    }

    /**
     * The action and extra names are written as string literals; the extras carry the stream type
     * and its new volume.
     */
    private static Intent volume(int stream, int value) {
        return new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", value);
    }

    private void send(Intent intent) {
        // Draining the main looper right after sending lets the broadcast reach its receiver, and
        // the card update, before the caller asserts.
        mApp.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) mRoot.findViewById(id)).getText().toString();
    }

    private void assertCommon(String text, int icon) {
        assertEquals(text, text(R.id.rightText));
        // The left icon is identified by the resource id its drawable was created from, as
        // recorded by Robolectric's drawable shadow.
        assertEquals(icon, shadowOf(((ImageView) mRoot.findViewById(R.id.leftIcon)).getDrawable()).getCreatedFromResId());
    }
}
