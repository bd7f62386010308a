/*
 * Drives NotificationService with hand-built StatusBarNotifications and checks the island card it
 * adds to the base class's mRoot. mRoot holds two children before any card, so a card sits at
 * index 2. Each post goes through sbn(), then ShadowLooper.idleMainLooper() runs the work queued
 * on the main thread before any view is read. setUp limits the allowed packages to the QQ and
 * WeChat constants, so a post from any other package must leave the root unchanged.
 */
package com.dalderen.dynamicisland.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationIslandTest extends IslandServiceTestBase {

    /**
     * Constant.App.ALLOWED_APPS is a static list, so it is cleared and refilled before each test;
     * clearing also drops the extra package that messageCountRules adds.
     */
    @Before
    public void setUp() {
        Constant.App.ALLOWED_APPS.clear();
        Constant.App.ALLOWED_APPS.add(Constant.Value.PACKAGE_QQ);
        Constant.App.ALLOWED_APPS.add(Constant.Value.PACKAGE_WX);
    }

    // An allowed app's message shows icon and count, a tap sends its intent, a long press expands and vibrates; other apps show nothing.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allowedMessageShowsIsland() {
        // With the choreographer paused, animation frames run only as the looper clock advances,
        // so the idleFor and idle calls below decide how far each animation has got.
        ShadowChoreographer.setPaused(true);
        // The "isVibrat" preference is switched on so that the long press below is expected to
        // vibrate.
        SpUtils.getInstance().putBoolean("isVibrat", true);
        Bitmap avatar = Bitmap.createBitmap(9, 7, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        PendingIntent open = PendingIntent.getActivity(mApp, 0, new Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE);
        NotificationService listener = Robolectric.setupService(NotificationService.class);
        listener.onListenerConnected();
        // This package is outside the allowed list, so the child count staying at 2 shows that no
        // card was added.
        listener.onNotificationPosted(sbn("com.other.app", "张三", "[3条]张三: 你好", avatar, open));
        ShadowLooper.idleMainLooper();
        assertEquals(2, mRoot.getChildCount());

        listener.onNotificationPosted(sbn(Constant.Value.PACKAGE_WX, "张三", "[3条]张三: 你好", avatar, open));
        ShadowLooper.idleMainLooper();
        View island = mRoot.getChildAt(2);
        // The "[3条]" prefix of the text yields the count 3, and vxIcon must hold a bitmap
        // pixel-identical to the large icon.
        assertEquals("3", ((TextView) island.findViewById(R.id.vxSize)).getText().toString());
        assertTrue(avatar.sameAs(((BitmapDrawable) ((ImageView) island.findViewById(R.id.vxIcon)).getDrawable()).getBitmap()));

        // 350 ms of looper time pass before the touches; a DOWN followed at once by an UP is a
        // tap, which fires the notification's content intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        touch(island, MotionEvent.ACTION_DOWN);
        touch(island, MotionEvent.ACTION_UP);
        assertEquals("open.chat", shadowOf(mApp).getNextStartedActivity().getAction());

        // The tap alone must not vibrate, so the pattern is still null before the long press.
        assertNull(shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        touch(island, MotionEvent.ACTION_DOWN);
        // Holding DOWN for 600 ms with no UP turns the touch into a long press. The expanded view
        // then shows the title and full text, and the vibrator gets {0, 18}: no delay, then 18 ms
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("张三", ((TextView) island.findViewById(R.id.userName)).getText().toString());
        assertEquals("[3条]张三: 你好", ((TextView) island.findViewById(R.id.wxMessage)).getText().toString());
        assertArrayEquals(new long[]{0, 18}, shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // A further 1280 ms lets the expansion finish before the base class's assertWhole checks
        // the avatar, name and message views.
        idle(1280);
        assertWhole(island, R.id.avatar, R.id.userName, R.id.wxMessage);
    }

    // Count rule: QQ reads "(N条...)" from the title, WeChat without "[N条]" shows 1, other allowed apps show the text.
    @Test
    public void messageCountRules() {
        // The third package only exercises the fallback branch, where the count view shows the
        // message text itself.
        Constant.App.ALLOWED_APPS.add("com.example.chat");
        NotificationService listener = Robolectric.setupService(NotificationService.class);
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Each row is package, title, text and expected count. "(5条新消息)" in a QQ title gives 5, a
        // WeChat text with no "[N条]" prefix gives 1, and the added package gives "hi".
        String[][] cases = {{Constant.Value.PACKAGE_QQ, "张三 (5条新消息)", "你好", "5"}, {Constant.Value.PACKAGE_WX, "张三", "你好", "1"},
                {"com.example.chat", "张三", "hi", "hi"}};
        for (String[] c : cases) {
            listener.onNotificationPosted(sbn(c[0], c[1], c[2], icon, null));
            ShadowLooper.idleMainLooper();
            // The package serves as the failure message. A count of 3 children after every post
            // shows that each new card replaces the one at index 2 instead of stacking.
            assertEquals(c[0], c[3], ((TextView) mRoot.getChildAt(2).findViewById(R.id.vxSize)).getText().toString());
            assertEquals(3, mRoot.getChildCount());
        }
        // A bold span over the first two characters makes the title a Spanned rather than a
        // String, yet the count must still be read from its plain text, giving 7.
        SpannableString styled = new SpannableString("张三 (7条新消息)");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
        listener.onNotificationPosted(sbn(Constant.Value.PACKAGE_QQ, styled, "你好", icon, null));
        ShadowLooper.idleMainLooper();
        assertEquals("a styled title reads as its text", "7", ((TextView) mRoot.getChildAt(2).findViewById(R.id.vxSize)).getText().toString());
    }

    // A message card replaced while a long press grows it stops growing.
    @Test
    public void replacedCardStopsExpanding() {
        // The first card is a WeChat one with no icon or intent. After 350 ms it is handed to
        // assertStopsGrowingWhenReplaced, with a QQ post as the replacing action.
        ShadowChoreographer.setPaused(true);
        NotificationService listener = Robolectric.setupService(NotificationService.class);
        listener.onNotificationPosted(sbn(Constant.Value.PACKAGE_WX, "张三", "你好", null, null));
        ShadowLooper.idleMainLooper();
        View island = mRoot.getChildAt(2);
        idle(350);
        assertStopsGrowingWhenReplaced(island, () -> {
            listener.onNotificationPosted(sbn(Constant.Value.PACKAGE_QQ, "李四", "在吗", null, null));
            ShadowLooper.idleMainLooper();
        });
    }

    /**
     * Every notification gets id 1, a null tag, and this process's uid and user. The package is
     * used as both the posting and the op package, and a null icon or intent leaves that field
     * unset.
     */
    private StatusBarNotification sbn(String pkg, CharSequence title, String text, Bitmap icon, PendingIntent intent) {
        Notification n = new Notification.Builder(mApp, "chat").setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
                .setContentText(text).setLargeIcon(icon).setContentIntent(intent).build();
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }
}
