/*
 * Tests the Selravan publish channel hooks against a logged-in user and a started game. The role
 * hook writes Crashlytics keys from its arguments, from the stored user and from values it does
 * not receive as arguments. A callback URL that is set beforehand must travel with the next
 * payment posted to PLATFORM.
 */
package com.selranex.wasteland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentRequest;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.CppCallJavaExt;
import com.selranex.zombie.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PublishChannelSelravanTest {

    private String uid;
    private ZombieActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        uid = TestSupport.logIn("role14");
        game = TestSupport.startGame();
    }

    @Test
    public void roleHooksSetCrashKeysAndReadTheEngine() {
        CppCallJavaExt.onRoleLoggedInSucceeded("s14", "g14", "Rick");
        assertEquals(uid, Crashlytics.getKey("selravanUid"));
        assertEquals("g14", Crashlytics.getKey("gameUId"));
        assertEquals("Rick", Crashlytics.getKey("gameUName"));
        assertEquals("s14", Crashlytics.getKey("serverId"));
        // gameLevel and serverName are not among the hook's arguments, so the hook gets these
        // values by other means.
        assertEquals(1, Crashlytics.getKey("gameLevel"));
        assertEquals("Wasteland-1", Crashlytics.getKey("serverName"));
        // Null arguments give fixed placeholder keys instead of leaving the previous role's values
        // in place.
        CppCallJavaExt.onRoleLoggedInSucceeded(null, null, null);
        assertEquals("unknownUid", Crashlytics.getKey("gameUId"));
        assertEquals("unknownUname", Crashlytics.getKey("gameUName"));
        assertEquals("unknownServerId", Crashlytics.getKey("serverId"));

        // A level change must query the engine for the uid and the nickname once each, and does
        // not by itself mark the user as logged in.
        int uids = TestSupport.count("nativeGetUID()"), names = TestSupport.count("nativeGetNickname()");
        CppCallJavaExt.onMainCityLevelChanged(7);
        assertEquals(uids + 1, TestSupport.count("nativeGetUID()"));
        assertEquals(names + 1, TestSupport.count("nativeGetNickname()"));
        assertFalse(CppCallJavaExt.hasLoggedIn());
    }

    @Test
    public void nextPaymentPostCarriesTheCallbackUrl() throws Exception {
        CppCallJavaExt.setPaymentCallbackUrl("https://game.example/cb14");
        CppCallJava.pay(uid, "gems14", "Gems", "order14", "120");
        AtomicReference<Intent> page = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null one instead of polling it away.
        TestSupport.waitUntil(() -> page.updateAndGet(p -> p != null ? p : shadowOf(game).getNextStartedActivity()) != null);
        String url = page.get().getStringExtra("URL");
        SelravanPaymentRequest get = new SelravanPaymentRequest(SelravanApi.getRequestApi());
        get.setGuid("@me");
        // Reads the payment back through the SDK's own request API, with guid @me, to see what
        // PLATFORM stored.
        get.setPaymentId(url.replaceAll(".*/payment/([^/]+)/$", "$1"));
        assertEquals("https://game.example/cb14", get.execute().getPayments().get(0).getCallbackUrl());
    }
}
