/*
 * A single Robolectric test of the gold purchase screen for a logged-in adult account. It checks
 * the URL loaded in the screen's WebView, the session cookie set for the site, cookie value
 * parsing, and which listener callbacks fire when the page sends commands through the JavaScript
 * interface.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventGold;
import com.selravan.game.sdk.webkit.SelravanCookieUtil;
import com.selravan.game.sdk.webkit.SelravanJavascriptInterface;
import com.selranex.wasteland.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoldActivityTest {

    @Test
    public void goldPageOfTheAdultReleaseSiteWithSessionCookieAndItsEvents() throws Exception {
        TestSupport.newProcess();
        // The account is flagged adult before login, and the URL expected below is the adult
        // release site's gold page.
        TestSupport.PLATFORM.setAdult(true);
        TestSupport.logIn("goldbuyer");
        TestSupport.startGame();
        List<String> events = new ArrayList<>();
        SelravanEventGold.addEventListener(new SelravanEventGold.GoldEventListener() {
            public void onCreateGold() { events.add("create"); }
            public void onDestroyGold() { events.add("destroy"); }
            public void onCompleteGold() { events.add("complete"); }
            public void onCancelGold() { events.add("cancel"); }
            public void onErrorGold(Exception e) { events.add("error"); }
        });

        ActivityController<SelravanGoldActivity> c = Robolectric.buildActivity(SelravanGoldActivity.class).setup();
        // The WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.selravan.net/members/cart/purchase/gold/", shadowOf(web).getLastLoadedUrl());
        String session = SelravanSdkCore.getSettings().getSessionId();
        // The cookie holds the session id from the SDK settings of the logged-in user.
        assertEquals("NUTAKUID=" + session, CookieManager.getInstance().getCookie("https://www.selravan.net/"));
        assertEquals(session, SelravanCookieUtil.getCookieValue(SelravanCookieUtil.getCookie(c.get(), "https://www.selravan.net/"), "NUTAKUID"));
        // The value is everything after the name's "=", so trailing "=" padding is kept whole.
        assertEquals("YWJj==", SelravanCookieUtil.getCookieValue("a=1; t=YWJj==", "t"));

        SelravanJavascriptInterface page = (SelravanJavascriptInterface) shadowOf(web)
                .getJavascriptInterface(SelravanWebViewActivity.JAVASCRIPT_INTERFACE_NAME);
        // Events are recorded in call order. The error command with this payload adds no entry,
        // and "destroy" is recorded only when the controller destroys the activity.
        page.executeCommand("complete", "{}");
        page.executeCommand("cancel", "{}");
        page.executeCommand("error", "{\"__RESULT\":\"x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals(List.of("create", "complete", "cancel", "destroy"), events);
    }
}
