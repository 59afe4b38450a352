/*
 * Robolectric tests for the game's menu drawer. Each test logs in through TestSupport, starts the
 * game activity and opens the drawer with openMenu. It then clicks entries and checks the intents
 * that the game starts. click() takes one intent off the activity's started-activity queue, so
 * consecutive clicks each see only their own intent. The three tests cover the web links and
 * screens, log-out with exit or restart, and the update download.
 */
package com.selravan.game.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.sdk.app.SelravanAboutActivity;
import com.selravan.game.sdk.app.SelravanGoldActivity;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.app.SplashTest;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selranex.wasteland.TestSupport;
import com.selranex.zombie.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SelravanMenuButtonTest {

    private ZombieActivity game;

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private void startGame() throws Exception {
        TestSupport.logIn("menuuser");
        game = TestSupport.startGame();
    }

    private void openMenu() {
        // The root is the first child of the content view, and its second child is taken to be the
        // menu button; changing that layout order breaks every test.
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
    }

    private Intent click(int id) {
        game.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when the click
        // started nothing.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void menuLinksOpenTheirPagesAndScreensAndCloseRemovesIt() throws Exception {
        startGame();
        openMenu();
        // No newer version is set in this test, so the update entry stays gone; the update test
        // raises the version to make it visible.
        assertEquals(View.GONE, game.findViewById(R.id.drawer_update).getVisibility());
        // Running the queued main-looper work lets layout happen, since view heights stay 0 until
        // then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.findViewById(R.id.drawer_log_out_and_restart).getHeight() > 0);
        String site = "https://www.selravan.com/";
        int[] ids = {R.id.drawer_selravan_logo, R.id.drawer_faq, R.id.drawer_game_support,
                R.id.drawer_payment_contact, R.id.drawer_website_contact, R.id.drawer_terms};
        String[] pages = {"home/", "support/", "support/game-inquiries/", "support/payment-inquiries/",
                "support/general-inquiries/", "terms/"};
        for (int i = 0; i < ids.length; i++) {
            Intent link = click(ids[i]);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(site + pages[i], link.getDataString());
        }
        assertEquals(SelravanGoldActivity.class.getName(), click(R.id.drawer_gold_store).getComponent().getClassName());
        Intent about = click(R.id.drawer_about_selravan);
        // The about screen is built from the intent the click produced, and its first content view
        // holds the SDK version text.
        TextView text = (TextView) ((ViewGroup) Robolectric.buildActivity(SelravanAboutActivity.class, about)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Selravan Android SDK 1.3.0", text.getText().toString());

        game.findViewById(R.id.drawer_x).performClick();
        // Closing detaches the drawer, so its views can no longer be found.
        assertNull(game.findViewById(R.id.drawer_x));
    }

    /** A start whose splash logs in by the stored auto-login token, as in a new process. */
    private void startGameByToken() throws Exception {
        TestSupport.logIn("menuuser");
        SplashTest.startByToken();
        game = TestSupport.startGame();
    }

    /** A splash started again in the same process opens the portal's login page. */
    private static void assertLoginPage(SelravanSplashActivity splash) {
        // The intent is taken from the started-activity queue of the activity that openLogin
        // builds from the splash.
        Intent page = shadowOf(SplashTest.openLogin(splash).get()).getNextStartedActivity();
        assertEquals("www.selravan.net", page.getData().getHost());
    }

    @Test
    public void logOutAndExitOrRestartClearTheLoginOpenTheLogoutPageAndTheNextStartOpensThePortalsLogin() throws Exception {
        startGameByToken();
        Context app = RuntimeEnvironment.getApplication();
        openMenu();
        Intent logout = click(R.id.drawer_log_out_and_exit);
        assertEquals("https://www.selravan.com/logout", logout.getDataString());
        assertTrue(game.isFinishing());
        assertNull(new UserInfo(app).getAutoLoginToken());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exit schedules no alarm, while restart below does; a relaunch alarm here would fail this
        // check.
        assertNull(alarms.getNextScheduledAlarm());
        assertLoginPage(SplashTest.launch());

        startGameByToken();
        openMenu();
        // The second token-based start stores a new auto-login token, so the clearing can be
        // checked again for restart.
        assertNotNull(new UserInfo(app).getAutoLoginToken());
        assertEquals("https://www.selravan.com/logout", click(R.id.drawer_log_out_and_restart).getDataString());
        assertTrue(game.isFinishing());
        assertNull(new UserInfo(app).getAutoLoginToken());
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, restart.getType());
        // The alarm's PendingIntent keeps the intent it would fire, and starting a splash from it
        // must reach the login page.
        assertLoginPage(Robolectric.buildActivity(SelravanSplashActivity.class,
                shadowOf(restart.operation).getSavedIntent()).setup().get());
    }

    @Test
    public void updateEntryShownForANewerVersionDownloadsAndOpensTheInstaller() throws Exception {
        // 30028 is one above the platform's reset default of 30027, which makes the update entry
        // visible.
        TestSupport.PLATFORM.setLatestVersion(30028, false, "Bigger wasteland");
        startGame();
        openMenu();
        View update = game.findViewById(R.id.drawer_update);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Update available", dialog.getTitle().toString());
        assertEquals("Bigger wasteland", ((TextView) dialog.getView().findViewById(R.id.update_dialog_description)).getText().toString());

        // The registered block counts give the files directory reported space for the 100-byte
        // download.
        ShadowStatFs.registerStats(game.getFilesDir(), 1000, 1000, 1000);
        TestSupport.PLATFORM.setApk(new byte[100]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download finishes asynchronously; peek leaves the installer intent queued for the
        // next line to take.
        TestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("content://com.selranex.wasteland.provider/files/tmp.apk", install.getDataString());
        // The installer reads the APK through the content URI, so the read grant must be set.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
