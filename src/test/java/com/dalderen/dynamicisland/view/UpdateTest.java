/*
 * Robolectric tests for the update check that IslandActivity runs when it starts, with AppServer
 * started before each test and stopped afterwards. For a newer version, confirmUpdate walks
 * through the update dialog, the storage permission request and the permission result, and returns
 * the download dialog. The main test then follows one failed download and one successful download
 * that ends in an install intent. The other test checks that a version that is not newer shows no
 * dialog. Waiting is done with waitFor, which is shared with VipAndAccountTest, because the check
 * and the download finish on other threads.
 */
package com.dalderen.dynamicisland.view;

import static com.dalderen.dynamicisland.view.VipAndAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.dialog.DownloadDialog;
import com.dalderen.dynamicisland.dialog.UpdateDialog;
import com.dalderen.dynamicisland.server.AppServer;
import com.dalderen.dynamicisland.util.SpUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.startAsProxy();
        SpUtils.setFirst(mApp, false);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    // versionCode 5 shows UpdateDialog; 确认 asks for storage, then downloads under DownloadDialog (FileDownloader's own service bound by hand: Robolectric binds only given binders), installs via the FileProvider; a 404 toasts 下载异常.
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // The binder comes from a service instance created by Robolectric. Registering it for this
        // component means that when the download library binds to the service, it gets a working
        // binder.
        Intent service = new Intent(mApp, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service)
                .create().get().onBind(service);
        shadowOf(mApp).setComponentNameAndServiceForBindService(service.getComponent(), binder);
        // Allows package installs, so after the download the activity goes on to start the install
        // intent.
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);

        // The failed download comes first. It must close the download dialog, show the 下载异常 toast
        // and start nothing.
        AppServer.setDownloadError(404);
        IslandActivity failed = Robolectric.buildActivity(IslandActivity.class).setup().get();
        Dialog download = confirmUpdate(failed);
        waitFor(() -> "下载异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(download.isShowing());
        assertNull(shadowOf(failed).getNextStartedActivity());

        // Setting the error back to 0 lets the second download succeed on a fresh activity.
        AppServer.setDownloadError(0);
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        download = confirmUpdate(activity);
        // peekNextStartedActivity leaves the intent in the queue, so the install intent can still
        // be read with getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertFalse(download.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is passed as a content Uri from the app's FileProvider authority, not as a file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dalderen.dynamicisland.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must be exactly 64 × 1024 = 65,536 bytes long, which shows that the whole
        // downloaded body reached apk/island.apk.
        assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "apk/island.apk").length());
    }

    // A versionCode that is not newer than 4 shows no dialog.
    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        AppServer.setVersionCode(4);
        Robolectric.buildActivity(IslandActivity.class).setup();
        // Runs 30 rounds of 50 ms sleep plus main-looper idling, about 1.5 s in all. This gives
        // the version check time to finish before the test asserts that no dialog appeared.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Expects a newer version to be on offer. It checks the update text and taps confirm, then
     * answers the storage permission request as granted. It returns the download dialog that this
     * produces.
     */
    private Dialog confirmUpdate(IslandActivity activity) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.修复已知问题\n2.优化灵动岛动画",
                ((TextView) update.findViewById(R.id.updateInfo)).getText().toString());
        update.findViewById(R.id.confirm).performClick();
        // Robolectric records the requestPermissions call and also starts the system permission
        // intent. That is why the intent with ACTION_REQUEST_PERMISSIONS is consumed next.
        PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(storage.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Until the permission result arrives, no new dialog is created, so the update dialog is
        // still the latest one.
        assertSame(update, ShadowDialog.getLatestDialog());
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED. This makes the activity
        // open the download dialog and start the download.
        activity.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{0, 0});
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadDialog && download.isShowing());
        return download;
    }
}
