/*
 * Robolectric tests of the login flow from the splash screen, through the login activity and the
 * portal's reply. They rely on the SplashTest helpers and the simulated platform in
 * TestSupport.PLATFORM. setUp resets the process before each test. Tests that loop over several
 * cases call TestSupport.newProcess() again on each pass, so stored user data and static SDK state
 * from one case don't leak into the next. The cases are a successful portal result being read and
 * stored, cancellation by back press, failed logins with or without a message, and a later start
 * that logs in by the stored token.
 */
package com.selravan.game.sdk.auth;

import static com.selranex.wasteland.TestSupport.PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.selravan.game.R;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.app.SplashTest;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selranex.wasteland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Application context, used to read string resources and to build UserInfo over the stored
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void portalResultIsDecryptedAndSaved() {
        ActivityController<SelravanLoginActivity> login = SplashTest.openLogin(SplashTest.launch());
        // The login activity opens the portal page as an ACTION_VIEW intent.
        // getNextStartedActivity also removes it from the queue, so later checks only see
        // activities started after it.
        Intent page = shadowOf(login.get()).getNextStartedActivity();
        Uri url = page.getData();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only scheme, host and path are joined here, so the query parameters are checked one by
        // one below.
        assertEquals("https://www.selravan.net/login/", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("14001", url.getQueryParameter("appId"));
        assertEquals("com.selranex.wasteland", url.getQueryParameter("scheme"));

        String userId = PLATFORM.addUser("ann");
        // The platform builds its reply for this exact page using the consumerSecret extra that
        // the splash gave the login activity. fromPortal then hands that reply back to the login
        // activity.
        SplashTest.fromPortal(login, PLATFORM.loginResultFor(page, login.getIntent().getStringExtra("consumerSecret"), userId));
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertTrue(login.get().isFinishing());
        assertEquals(app.getString(R.string.msg_login_success), ShadowToast.getTextOfLatestToast());
        UserInfo user = new UserInfo(app);
        assertEquals(userId, user.getUserId());
        // All four stored tokens must come back as 32-character values.
        for (String value : new String[] {user.getSessionId(), user.getAutoLoginToken(), user.getOauthToken(), user.getOauthTokenSecret()}) {
            assertEquals(32, value.length());
        }
        // Reads the raw preference value without going through UserInfo. It must differ from the
        // plain user id, so the id is not kept in plain text and UserInfo converts it back when
        // reading.
        String stored = app.getSharedPreferences("SelravanUserInfo", Context.MODE_PRIVATE).getString("pref_userId", null);
        assertNotEquals(userId, stored);
    }

    @Test
    public void backOnTheScreenOrItsSpinnerCancelsTheLoginAndEndsTheSplash() {
        // The first pass presses back on the login activity itself, the second presses back on its
        // spinner dialog.
        for (boolean onSpinner : new boolean[] {false, true}) {
            TestSupport.newProcess();
            SelravanSplashActivity splash = SplashTest.launch();
            ActivityController<SelravanLoginActivity> login = SplashTest.openLogin(splash);
            // Drains the portal page intent so it can't be mistaken for a later start.
            shadowOf(login.get()).getNextStartedActivity();
            if (onSpinner) {
                ShadowDialog.getLatestDialog().onBackPressed();
                // Idling the main looper lets the dialog's cancel handling run before the
                // finishing check.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(login.get().isFinishing());
            } else {
                login.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertEquals(Activity.RESULT_CANCELED, shadowOf(login.get()).getResultCode());
            // Both paths must report the same CANCELLED_LOGIN marker in the result extra.
            assertEquals("CANCELLED_LOGIN", shadowOf(login.get()).getResultIntent().getStringExtra("loginErrorMessageFromPortalApp"));
            SplashTest.returnToSplash(splash, login);
            assertTrue(splash.isFinishing());
            // A cancelled login ends the splash without starting anything. A failed login, in the
            // next test, opens an error screen instead.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void aFailedLoginReportsItsMessageOrNone() {
        // The null pass checks a failure whose portal reply carries no message.
        for (String message : new String[] {"Wrong password", null}) {
            TestSupport.newProcess();
            SelravanSplashActivity splash = SplashTest.launch();
            ActivityController<SelravanLoginActivity> login = SplashTest.openLogin(splash);
            Intent page = shadowOf(login.get()).getNextStartedActivity();
            SplashTest.fromPortal(login, PLATFORM.loginFailureFor(page, login.getIntent().getStringExtra("consumerSecret"), message));
            assertEquals(Activity.RESULT_CANCELED, shadowOf(login.get()).getResultCode());
            assertNull(new UserInfo(app).getUserId());
            SplashTest.returnToSplash(splash, login);
            assertTrue(splash.isFinishing());
            // The error screen is started through the application rather than the splash, and not
            // immediately, so the test waits for it to appear.
            TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // The TEXT extra holds the auth-failed string formatted with the portal's message,
            // which is null on the second pass.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getStringExtra("TEXT").contains(app.getString(R.string.error_msg_auth_failed, message)));
        }
        TestSupport.newProcess();
        SelravanSplashActivity splash = SplashTest.launch();
        // A third case: the splash receives RESULT_CANCELED with an empty intent, without the
        // CANCELLED_LOGIN marker. It must act like a failure with a null message.
        shadowOf(splash).receiveResult(SplashTest.openLogin(splash).getIntent(), Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("TEXT").contains(app.getString(R.string.error_msg_auth_failed, (Object) null)));
    }

    @Test
    public void laterStartLogsInByTheStoredToken() {
        String userId = PLATFORM.addUser("ann");
        SelravanSplashActivity first = SplashTest.launch();
        SplashTest.logIn(first, userId);
        String firstSession = new UserInfo(app).getSessionId();

        // The second start must log in with the stored token, producing a new session that the
        // core settings hold together with the user id.
        SplashTest.startByToken();
        String session = new UserInfo(app).getSessionId();
        assertNotEquals(firstSession, session);
        assertEquals(session, SelravanSdkCore.getSettings().getSessionId());
        assertEquals(userId, SelravanSdkCore.getSettings().getUserId());

        // After the reset the stored token no longer matches a platform user. Clearing the static
        // flag and the cached response lets the next launch attempt auto-login again, and that
        // launch is handed to openLogin.
        PLATFORM.reset();
        TestSupport.setStatic(SelravanSdkCore.class, "mAutoLoginAlreadyCalled", false);
        SelravanSdkCore.clearAutoLoginResponse();
        SplashTest.openLogin(SplashTest.launch());
    }
}
