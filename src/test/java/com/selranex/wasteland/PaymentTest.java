/*
 * Drives the purchase path: CppCallJava.pay posts a payment to PLATFORM, the current game screen
 * starts SelravanPaymentActivity with the payment page URL, and commands sent through that page's
 * JavaScript interface decide the outcome. Each test starts with a fresh user and a game screen
 * from setUp. Results are read from PLATFORM's payment status, the latest toast and the count of
 * nativeFinishPayment calls in the EngineStandIn log.
 */
package com.selranex.wasteland;

import static com.selranex.wasteland.TestSupport.PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.selravan.game.sdk.app.SelravanPaymentActivity;
import com.selravan.game.sdk.app.SelravanWebViewActivity;
import com.selravan.game.sdk.webkit.SelravanJavascriptInterface;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private ActivityController<ZombieActivity> screen;
    private ZombieActivity game;
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        uid = TestSupport.logIn("payer");
        screen = Robolectric.buildActivity(ZombieActivity.class).setup();
        game = screen.get();
    }

    /**
     * Pay finishes off the main thread, so the main looper is idled until the game screen has
     * started an activity, and then that intent is taken. The order id is derived from the product
     * id, for example order-crate_p6.
     */
    private Intent pay(String productId, String price) {
        CppCallJava.pay(uid, productId, "Crate", "order-" + productId, price);
        TestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private static WebView webView(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Calls the page's registered JavaScript interface as page script would, then idles the main
     * looper so work it posted there, such as finishing or toasting, runs before the caller
     * asserts.
     */
    private static void run(WebView web, String command, String json) {
        ((SelravanJavascriptInterface) shadowOf(web).getJavascriptInterface(
                SelravanWebViewActivity.JAVASCRIPT_INTERFACE_NAME)).executeCommand(command, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads PLATFORM's private payments map by reflection to get the stored request body for a
     * payment id.
     */
    @SuppressWarnings("unchecked")
    private static JsonObject platformPayment(String id) throws Exception {
        Field f = PLATFORM.getClass().getDeclaredField("payments");
        f.setAccessible(true);
        return ((Map<String, JsonObject>) f.get(PLATFORM)).get(id);
    }

    @Test
    public void payPostsThePaymentOpensItsPageAndHandsTheCompletedIdToTheEngineOnceOnASecondScreenAfterARotation() throws Exception {
        // The screen from setUp is destroyed and a second one is rotated to landscape, so pay has
        // to reach whichever screen is current after a configuration change.
        screen.destroy();
        screen = Robolectric.buildActivity(ZombieActivity.class).setup();
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 640;
        turned.screenHeightDp = 360;
        game = screen.configurationChange(turned).get();
        Intent open = pay("crate_p6", "4.99");
        assertEquals(SelravanPaymentActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("URL");
        // The payment id is the last path segment of the page URL: .../payment/abc/ gives abc.
        JsonObject item = platformPayment(url.replaceAll(".*/payment/([^/]+)/$", "$1"))
                .getAsJsonArray("paymentItems").get(0).getAsJsonObject();
        assertEquals("crate_p6", item.get("itemId").getAsString());
        // getAsInt drops any fraction, so the 4.99 price reads back as 4.
        assertEquals(4, item.get("unitPrice").getAsInt());
        assertEquals("https://cdn.wasteland.example/icons/crate_p6.png", item.get("imageUrl").getAsString());

        ActivityController<SelravanPaymentActivity> c =
                Robolectric.buildActivity(SelravanPaymentActivity.class, open).setup();
        WebView web = webView(c.get());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String result = PLATFORM.payOnPage(url);
        // The completion JSON carries the payment id in its __RESULT field. The engine count is
        // taken before the command, so the check is for exactly one more call.
        String id = result.replaceAll(".*\"__RESULT\":\"([^\"]+)\".*", "$1");
        int finished = TestSupport.count("nativeFinishPayment(" + id + ")");
        run(web, "complete", result);
        assertTrue(c.get().isFinishing());
        assertEquals(finished + 1, TestSupport.count("nativeFinishPayment(" + id + ")"));
        assertEquals(2, PLATFORM.paymentStatus(id));
    }

    @Test
    public void aPageClosedWithoutResultIsCancelledAndStaysUnpaidAndAPageErrorIsReportedOnce() {
        Intent open = pay("crate_c6", "10");
        String id = open.getStringExtra("URL").replaceAll(".*/payment/([^/]+)/$", "$1");
        // Setting up and then destroying the page with no command in between is the
        // close-without-result case.
        Robolectric.buildActivity(SelravanPaymentActivity.class, open).setup().destroy();
        assertEquals("Payment cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PLATFORM.paymentStatus(id));

        ActivityController<SelravanPaymentActivity> c =
                Robolectric.buildActivity(SelravanPaymentActivity.class, pay("crate_e6", "10")).setup();
        run(webView(c.get()), "error", "{\"__RESULT\":\"declined\"}");
        assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
        // Destroying the page after an error must not add a cancellation toast, so the latest
        // toast is still the failure message.
        c.destroy();
        assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedPostShowsTheCodeAndTheAnswer() {
        // PLATFORM refuses the 0.5 price with HTTP 400. The toast shows the code in brackets
        // followed by the response body, and no page is started.
        CppCallJava.pay(uid, "crate_f6", "Crate", "order-f6", "0.5");
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("[400]{\"code\":400,\"message\":\"each item needs an itemId, a positive unitPrice and a positive quantity\"}",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
