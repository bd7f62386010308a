/*
 * Runs one long scenario through the music island on top of the connected service from
 * IslandServiceTestBase. The session is a dynamic proxy over ISessionController that logs
 * transport calls into mCalls and answers every other method with a default. It is wrapped in a
 * real MediaController whose metadata and playback state are set through shadows. The listener
 * finds that controller through the shadowed MediaSessionManager. The test then checks the card's
 * texts, art and progress, the logged calls, message bubbles with their intents, a preview, and
 * removal by a side swipe, advancing time in 16ms frames.
 */
package com.dalderen.dynamicisland.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.widget.dynamic.DynamicView;
import com.dalderen.dynamicisland.widget.seekbar.DiscreteSeekBar;
import com.dalderen.dynamicisland.window.FloatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicIslandTest extends IslandServiceTestBase {

    /**
     * Transport method names, each in order of arrival and with any second argument appended; the
     * list is compared exactly, so an extra or reordered call fails.
     */
    private final List<String> mCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // ALLOWED_APPS is static and shared between tests; once it is cleared, a WeChat message
        // counts only after this test adds the package itself.
        Constant.App.ALLOWED_APPS.clear();
        // Names NotificationService as an enabled listener in the package/class form the secure
        // setting holds.
        Settings.Secure.putString(mApp.getContentResolver(), "enabled_notification_listeners",
                "com.dalderen.dynamicisland/com.dalderen.dynamicisland.service.NotificationService");
    }

    // A playing session shows the music card; its buttons and seek bar reach the session; a message splits off a bubble; a side swipe hides the card.
    @Test
    public void playingSessionShowsCard() {
        // Animations now advance only when idle() moves the clock, one 16ms frame at a time.
        ShadowChoreographer.setPaused(true);
        IBinder token = new Binder();
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISessionController.class}, (p, m, args) -> {
            // Only methods with a second argument get a suffix; the expected "seekTo 90000" shows
            // that seekTo's second argument is the position in ms.
            if (Arrays.asList("play", "pause", "next", "previous", "seekTo").contains(m.getName())) {
                mCalls.add(m.getName() + (args.length > 1 ? " " + args[1] : ""));
            }
            // asBinder always returns the same token, so the MediaSession.Token stays consistent.
            // Primitive return types get boxed defaults, because returning null for them from a
            // proxy would throw.
            Class<?> type = m.getReturnType();
            return m.getName().equals("asBinder") ? token : m.getName().equals("getPackageName") ? "com.music.app"
                    : type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
        });
        MediaController controller = new MediaController(mApp, new MediaSession.Token(Process.myUid(), session));
        // A small, odd-sized red bitmap, so sameAs later proves the card shows exactly this art.
        Bitmap art = Bitmap.createBitmap(9, 7, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "Album").putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000).putBitmap(MediaMetadata.METADATA_KEY_ART, art).build());
        // Position 60000ms of a 180000ms track gives 01:00 elapsed, -02:00 remaining, and a third
        // of the bar, 33.
        PlaybackState playing = new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 60000, 1f).build();
        shadowOf(controller).setPlaybackState(playing);
        shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);

        NotificationService listener = Robolectric.setupService(NotificationService.class);
        listener.onListenerConnected();
        // The controller is registered only after the listener connects, and the playback callback
        // is then fired by hand, so the island learns of the session through that change.
        shadowOf((MediaSessionManager) mApp.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        shadowOf(controller).executeOnPlaybackStateChanged(playing);
        ShadowLooper.idleMainLooper();
        // The card is the third child of the root; the later counts of 3 and 2 track it staying
        // and then being removed.
        View card = mRoot.getChildAt(2);
        assertEquals("Song", text(card, R.id.musicTitle));
        assertEquals("Album - Artist", text(card, R.id.musicAuthor));
        assertEquals("01:00", text(card, R.id.tvPosition));
        assertEquals("-02:00", text(card, R.id.tvPositionRemain));
        assertEquals(33, ((DiscreteSeekBar) card.findViewById(R.id.progress)).getProgress());
        assertTrue(art.sameAs(((BitmapDrawable) ((ImageView) card.findViewById(R.id.musicIcon)).getDrawable()).getBitmap()));

        // The proxy never changes state, so after the first click sends pause, the state is set to
        // paused by hand so that the second click sends play.
        card.findViewById(R.id.ivMusicPause).performClick();
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 60000, 0f).build());
        card.findViewById(R.id.ivMusicPause).performClick();
        card.findViewById(R.id.ivMusicBackward).performClick();
        card.findViewById(R.id.ivMusicForward).performClick();
        View bar = card.findViewById(R.id.progress);
        // The bar gets a 212px width here; a down and up at x = 106, its middle, seeks to half of
        // 180000, which is 90000ms.
        bar.layout(0, 0, 212, 12);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 106, 6, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 106, 6, 0));
        assertEquals(Arrays.asList("pause", "play", "previous", "next", "seekTo 90000"), mCalls);
        // Back to playing so the later steps see a playing session.
        shadowOf(controller).setPlaybackState(playing);

        idle(1000);
        // Lets WeChat notifications through the allow list for the rest of the test.
        Constant.App.ALLOWED_APPS.add(Constant.Value.PACKAGE_WX);
        Notification n = new Notification.Builder(mApp, "chat").setSmallIcon(R.mipmap.ic_launcher).setContentTitle("张三").setContentText("你好").build();
        listener.onNotificationPosted(new StatusBarNotification(Constant.Value.PACKAGE_WX, Constant.Value.PACKAGE_WX, 1, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), 0));
        ShadowLooper.idleMainLooper();
        DynamicView dynamicView = card.findViewById(R.id.dynamicView);
        // The message moves the dynamic view out of its default state without adding a root child:
        // the bubble splits inside the card.
        assertFalse(dynamicView.isDefaultStatus());
        assertEquals(3, mRoot.getChildCount());
        idle(700);
        ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) card.findViewById(R.id.container).getLayoutParams();
        // While the bubble is out, the card's content keeps more room on the right than on the
        // left.
        assertTrue(content.rightMargin > content.leftMargin);
        // After 3.7 more seconds the bubble has merged back and the margins are equal again.
        idle(3700);
        assertTrue(dynamicView.isDefaultStatus());
        assertEquals(content.leftMargin, content.rightMargin);

        // A preview tap while the music plays keeps the card on the playing session.
        FloatManager.getInstance().showMusicAnim(null, true, false);
        // The preview leaves the playing session's position on the card, and the right-hand tip's
        // animator keeps running.
        assertEquals("01:00", text(card, R.id.tvPosition));
        assertTrue(((ValueAnimator) ReflectionHelpers.getField(card.findViewById(R.id.ivTipRight), "mValueAnimator")).isRunning());

        // A message that arrives while the card is expanded keeps its own intent for the bubble it splits off after the shrink.
        touch(card, MotionEvent.ACTION_DOWN);
        // A 600ms hold counts as the long press that expands the card; the state must read 2 once
        // the press is released.
        idle(600);
        touch(card, MotionEvent.ACTION_UP);
        assertEquals(2, Constant.State.INFO_STATE);
        // The distinct action lets the started activity be matched to this second message rather
        // than the first, which had no content intent.
        PendingIntent open = PendingIntent.getActivity(mApp, 0, new Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE);
        n = new Notification.Builder(mApp, "chat").setSmallIcon(R.mipmap.ic_launcher).setContentTitle("李四").setContentText("在吗").setContentIntent(open).build();
        listener.onNotificationPosted(new StatusBarNotification(Constant.Value.PACKAGE_WX, Constant.Value.PACKAGE_WX, 2, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), 0));
        ShadowLooper.idleMainLooper();
        // Gives the expanded card time to shrink and the pending bubble time to split off.
        idle(2500);
        assertFalse(dynamicView.isDefaultStatus());
        long tap = SystemClock.uptimeMillis();
        // A split direction of 1 puts the bubble at the left edge, any other value at the right;
        // one pixel inside that edge lands on the bubble.
        int bubbleX = dynamicView.getSplitDirect() == 1 ? dynamicView.getLeft() + 1 : dynamicView.getRight() - 1;
        card.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, bubbleX, 20, 0));
        // A down and an up 50ms apart at the same point make a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, bubbleX, 20, 0));
        assertEquals("open.chat", shadowOf(mApp).getNextStartedActivity().getAction());
        // Waits until this bubble has merged back before the swipe.
        idle(3700);

        long now = SystemClock.uptimeMillis();
        // A 100px horizontal move within 60ms is the side swipe; three seconds later the card is
        // detached and the root is back to its two children.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 20, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, 20, 0));
        idle(3000);
        assertNull(card.getParent());
        assertEquals(2, mRoot.getChildCount());
    }

    /**
     * Reads a text view on the card by id, as plain text.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
