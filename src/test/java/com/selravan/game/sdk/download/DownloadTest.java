/*
 * Robolectric tests of downloading an update APK. They cover the splash-driven path that ends in
 * opening the installer, the dialogs shown for connection, empty-file and storage failures, and
 * cancelling from the progress dialog. request() builds a DownloadRequest aimed at the version
 * config's update URL. Its listener appends one word per outcome to the shared outcomes list, and
 * tests wait on that list because the download does not finish within the startDownload call.
 * setUp resets the process and makes ShadowStatFs report the files directory's free space.
 */
package com.selravan.game.sdk.download;

import static com.selranex.wasteland.TestSupport.PLATFORM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selranex.wasteland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Filled by the listener from request(). Cleared before each download and polled until it is
     * non-empty.
     */
    private final List<String> outcomes = new ArrayList<>();
    private File files;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        files = RuntimeEnvironment.getApplication().getFilesDir();
        // Reports 1000 blocks in total, 1000 free and 1000 available for the files directory. The
        // storage test later drops free and available to 0.
        ShadowStatFs.registerStats(files, 1000, 1000, 1000);
    }

    private DownloadRequest request() {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(SelravanSdkCore.getVersionConfig().getUpdateUrl());
        request.setListener(new DownloadRequest.DownloadRequestListener() {
            public void onSuccess(DownloadRequest r) { outcomes.add("success"); }
            public void onCancel(DownloadRequest r) { outcomes.add("cancel"); }
            public void onFailed(DownloadRequest r) { outcomes.add("failed"); }
        });
        return request;
    }

    /**
     * Starts one download and expects exactly one "failed" outcome. It then returns the title of
     * the newest alert dialog, which is how the tests tell the failure kinds apart.
     */
    private String failedDownloadDialog(Activity game) {
        outcomes.clear();
        DownloadClient.getInstance().startDownload(game, request());
        TestSupport.waitUntil(() -> !outcomes.isEmpty());
        assertEquals(List.of("failed"), outcomes);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void splashUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        TestSupport.logIn("updater");
        // Publishes version 30100 as the latest release, so the splash offers an update with these
        // notes.
        PLATFORM.setLatestVersion(30100, false, "New zones");
        // A 20000-byte body that starts with 'P' and is otherwise zeros, compared byte for byte
        // once saved.
        byte[] apk = new byte[20000];
        apk[0] = 'P';
        PLATFORM.setApk(apk);
        SelravanSplashActivity splash = Robolectric.buildActivity(SelravanSplashActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the update dialog starts the download, and the test then waits for the
        // installer intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI from the app's file provider for tmp.apk, not a raw
        // file path.
        assertEquals("content://com.selranex.wasteland.provider/files/tmp.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(files, "tmp.apk").toPath()));
        // The shared progress dialog must reach 100 and be closed by the time the installer opens.
        assertEquals(100, SelravanSplashActivity.sApkUpdateDownloadProgressDialog.getProgress());
        assertFalse(SelravanSplashActivity.sApkUpdateDownloadProgressDialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void connectionEmptyFileAndStorageErrorsShowTheirDialogs() throws Exception {
        TestSupport.logIn("updater");
        Activity game = TestSupport.startGame();
        PLATFORM.setOffline(true);
        // Offline gives "Connection error".
        assertEquals("Connection error", failedDownloadDialog(game));
        PLATFORM.setOffline(false);
        // A zero-length file gives "Server error".
        PLATFORM.setApk(new byte[0]);
        assertEquals("Server error", failedDownloadDialog(game));
        PLATFORM.setApk(new byte[10]);
        // A 10-byte file with zero free blocks gives "Storage error", and no tmp.apk may be left
        // behind.
        ShadowStatFs.registerStats(files, 1000, 0, 0);
        assertEquals("Storage error", failedDownloadDialog(game));
        assertFalse(new File(files, "tmp.apk").exists());
    }

    @Test
    public void theProgressDialogsCancelButtonCancelsTheDownload() throws Exception {
        TestSupport.logIn("updater");
        Activity game = TestSupport.startGame();
        // The start, the showing check and the cancel click all run while the test holds
        // PLATFORM's lock. Any code that synchronizes on PLATFORM waits until the cancel has been
        // clicked.
        synchronized (PLATFORM) {
            DownloadClient.getInstance().startDownload(game, request());
            AlertDialog progress = SelravanSplashActivity.sApkUpdateDownloadProgressDialog;
            assertTrue(progress.isShowing());
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs the click handling queued on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestSupport.waitUntil(() -> !outcomes.isEmpty());
        // Only "cancel" may be reported, not "failed" as well.
        assertEquals(List.of("cancel"), outcomes);
        assertFalse(SelravanSplashActivity.sApkUpdateDownloadProgressDialog.isShowing());
    }
}
