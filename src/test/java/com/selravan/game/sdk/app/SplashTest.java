/*
 * Robolectric tests of the splash screen, which checks network, maintenance and update state,
 * sends the player to the login screen and then starts the game. Public static helpers drive the
 * flow in the order Android would: launch, openLogin, fromPortal, returnToSplash and
 * assertGameStarted. logIn chains the middle three, and startByToken repeats a launch that logs in
 * with the stored token. PLATFORM answers the HTTP requests and holds the users, maintenance and
 * latest-version state the tests set. Several steps run off the test thread, so the helpers poll
 * with waitUntil before reading started activities or dialogs.
 */
package com.selravan.game.sdk.app;

import static com.selranex.wasteland.TestSupport.PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selranex.wasteland.TestSupport;
import com.selranex.zombie.ZombieActivity;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /** The launcher starts the splash as Android does. */
    public static SelravanSplashActivity launch() {
        // The package manager's launch intent is used so the splash receives the same intent the
        // home screen would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selranex.wasteland");
        return Robolectric.buildActivity(SelravanSplashActivity.class, launch).setup().get();
    }

    /** Waits for the splash to ask for the login screen and starts that screen. */
    public static ActivityController<SelravanLoginActivity> openLogin(SelravanSplashActivity splash) {
        ShadowActivity s = shadowOf(splash);
        // The request for the login screen arrives asynchronously, so it is polled for. peek
        // leaves the intent queued for getNextStartedActivity.
        TestSupport.waitUntil(() -> s.peekNextStartedActivity() != null);
        Intent request = s.getNextStartedActivity();
        assertEquals(SelravanLoginActivity.class.getName(), request.getComponent().getClassName());
        // The login screen is built from the exact request intent so that it receives the splash's
        // extras, such as the consumerSecret that logIn reads.
        return Robolectric.buildActivity(SelravanLoginActivity.class, request).setup();
    }

    /** Hands the login screen's result back to the splash. */
    public static void returnToSplash(SelravanSplashActivity splash, ActivityController<SelravanLoginActivity> login) {
        // The login screen's result code and result intent are delivered to the splash as an
        // activity result, and the looper is idled so the splash handles them.
        shadowOf(splash).receiveResult(login.getIntent(), shadowOf(login.get()).getResultCode(),
                shadowOf(login.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The portal's result reaches the activity that the package manager resolves for it, as from the browser. */
    public static void fromPortal(ActivityController<SelravanLoginActivity> login, Intent result) {
        // Resolving with MATCH_DEFAULT_ONLY checks that the manifest routes the portal's result to
        // the login activity and that the activity is exported, since the intent comes from
        // outside the app. newIntent then delivers the result to the running login screen.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(result, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(SelravanLoginActivity.class.getName(), target.name);
        assertTrue(target.exported);
        login.newIntent(result);
    }

    /** The player logs in on the portal's page and comes back to the splash. */
    public static void logIn(SelravanSplashActivity splash, String userId) {
        ActivityController<SelravanLoginActivity> login = openLogin(splash);
        // The login screen's first started activity is the portal request. PLATFORM builds the
        // result from that request, the consumer secret and the user id.
        fromPortal(login, PLATFORM.loginResultFor(shadowOf(login.get()).getNextStartedActivity(),
                login.getIntent().getStringExtra("consumerSecret"), userId));
        returnToSplash(splash, login);
    }

    public static void assertGameStarted(SelravanSplashActivity splash) {
        assertEquals(ZombieActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A later start, as in a new process, logs in by the stored token and starts the game. */
    public static void startByToken() {
        // The static auto-login guard is cleared so that a second launch in the same process acts
        // like a new process and tries the stored token.
        TestSupport.setStatic(SelravanSdkCore.class, "mAutoLoginAlreadyCalled", false);
        SelravanSplashActivity splash = launch();
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertGameStarted(splash);
    }

    private static AlertDialog waitForDialog(AlertDialog previous) {
        // Waits until the latest dialog is a different one from the one given; passing null waits
        // for any dialog.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logsInThenStartsTheGame() {
        SelravanSplashActivity splash = launch();
        String userId = PLATFORM.addUser("ann");
        logIn(splash, userId);
        assertEquals(userId, SelravanSdkCore.getSettings().getUserId());
        assertGameStarted(splash);
    }

    @Test
    public void withoutNetworkOnlyTheNetworkDialogShows() {
        // A null active network means no connection. The network dialog is already showing once
        // launch returns, and no screen has been started.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SelravanSplashActivity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.server_network_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(splash.getString(R.string.server_network_dialog_message), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void maintenanceShowsTheDialogInsteadOfTheLogin() {
        PLATFORM.setMaintenance(true, "Back at 10:00");
        SelravanSplashActivity splash = launch();
        // The maintenance message from the platform becomes the dialog text, and pressing OK
        // finishes the splash without starting anything.
        AlertDialog dialog = waitForDialog(null);
        assertEquals(splash.getString(R.string.maintenance_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Back at 10:00", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // With an empty maintenance message, the default maintenance string is shown. Waiting for
        // a dialog other than the previous one ensures the new launch's dialog is read.
        PLATFORM.setMaintenance(true, "");
        splash = launch();
        assertEquals(splash.getString(R.string.maintenance_message), shadowOf(waitForDialog(dialog)).getMessage().toString());
    }

    @Test
    public void configGetIsTriedAgainOnce() {
        // The counter is a one-element array so the anonymous client can change it.
        int[] calls = {0};
        SelravanSdk.setDefaultHttpClient(new CloseableHttpClient() {
            @Override
            protected CloseableHttpResponse doExecute(HttpHost host, HttpRequest request, HttpContext context) throws IOException {
                // The first request fails and later ones go to PLATFORM. Two calls by the time the
                // login screen opens show the config request is tried again once and the retry
                // succeeds.
                if (calls[0]++ == 0) {
                    throw new IOException("connection reset");
                }
                return PLATFORM.execute(host, request, context);
            }

            @Override
            @SuppressWarnings("deprecation")
            public HttpParams getParams() {
                return null;
            }

            @Override
            @SuppressWarnings("deprecation")
            public ClientConnectionManager getConnectionManager() {
                return null;
            }

            @Override
            public void close() {
            }
        });
        openLogin(launch());
        assertEquals(2, calls[0]);
    }

    @Test
    public void optionalUpdateCanBePutOffForGood() {
        // Version 30028 is one above the app's version code 30027, so an update is offered, and
        // false makes it optional.
        PLATFORM.setLatestVersion(30028, false, "New maps");
        SelravanSplashActivity splash = launch();
        logIn(splash, PLATFORM.addUser("ann"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New maps", ((TextView) dialog.findViewById(R.id.update_dialog_description)).getText().toString());
        CheckBox dontShow = dialog.findViewById(R.id.update_dialog_checkbox);
        assertEquals(View.VISIBLE, dontShow.getVisibility());
        // Checking "don't show" and choosing later still starts the game. On the next start by
        // token the latest dialog is still this one, so no new update dialog appeared.
        dontShow.setChecked(true);
        assertEquals(splash.getString(R.string.update_later), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertGameStarted(splash);

        startByToken();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateOnlyLetsThePlayerLeave() {
        PLATFORM.setLatestVersion(30028, true, "Required");
        SelravanSplashActivity splash = launch();
        // Even with the next update dialog turned off, a forced update still shows it, with the
        // checkbox hidden and a finish button.
        SelravanUtil.setShowNextUpdateDialog(splash, false);
        logIn(splash, PLATFORM.addUser("ann"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_checkbox).getVisibility());
        assertEquals(splash.getString(R.string.update_finish), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The finish button closes the splash and starts no other activity.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
