/*
 * Tests the static calls the engine makes into Java through CppCallJava. Results are read from the
 * EngineStandIn log and from Robolectric's shadows. The login test needs a stored user and a game
 * screen, while smallCalls needs only the game screen.
 */
package com.selranex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.selranex.wasteland.TestSupport;
import com.selranex.zombie.standin.EngineStandIn;
import com.selravan.game.sdk.auth.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CppCallJavaTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void platformLoginHandsStoredCredentialsToEngineOtherCallsDoNothing() throws Exception {
        String uid = TestSupport.logIn("login5");
        ZombieActivity game = TestSupport.startGame();
        UserInfo stored = new UserInfo(game);
        // The looper idle lets any work that doPlatformLogin posted to the main thread run before
        // the log is read for the stored token, uid and secret.
        CppCallJava.doPlatformLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EngineStandIn.told().contains("nativeSetPlatformTokenAndUidAndSecret("
                + stored.getOauthToken() + ", " + uid + ", " + stored.getOauthTokenSecret() + ")"));
        assertTrue(CppCallJava.needPlatformLogin());
        assertFalse(CppCallJava.needPlatformQuit());
        assertEquals("in_selravan", CppCallJava.getPublishChannel());

        // The log snapshot taken before the quit, change-account and loading calls must be
        // unchanged after them, and none of these calls may finish the screen or start another.
        String before = EngineStandIn.told();
        CppCallJava.doPlatformQuit();
        CppCallJava.doPlatformChangeAccount();
        CppCallJava.doPlatformLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, EngineStandIn.told());
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void smallCalls() {
        ZombieActivity game = TestSupport.startGame();
        // The main looper is idled before the clipboard and the toast are read, so any work posted
        // to the main thread has run.
        CppCallJava.copyTextToPasteBoard("clip-13");
        CppCallJava.showToast("toast-13");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("clip-13", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("toast-13", ShadowToast.getTextOfLatestToast());

        CppCallJava.gotoMarket("market://details?id=com.selranex.wasteland");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.selranex.wasteland"), market.getData());

        // The priority applies to the calling thread, so reading it for Process.myTid() sees the
        // new value.
        CppCallJava.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, Process.getThreadPriority(Process.myTid()));
        assertEquals("Android", CppCallJava.getChannel());
        // Platform index 1 has no login data and is neither available nor connected.
        assertEquals("", CppCallJava.getLoginedInfo_Platform(1));
        assertFalse(CppCallJava.isAvailable_Platform(1) || CppCallJava.isConnected_Platform(1));

        CppCallJava.finishGame();
        assertTrue(game.isFinishing());
    }
}
