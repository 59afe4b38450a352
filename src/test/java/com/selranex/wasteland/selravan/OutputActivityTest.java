/*
 * Tests the screen that shows one line of text and, when it is given a NextPayment extra, a button
 * that opens that payment's page. Each test opens the screen with the intent from output() plus
 * extras.
 */
package com.selranex.wasteland.selravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selravan.game.sdk.app.SelravanPaymentActivity;
import com.selravan.game.sdk.osapi.model.SelravanPayment;
import com.selranex.wasteland.R;
import com.selranex.wasteland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutputActivityTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private static OutputActivity open(Intent intent) {
        return Robolectric.buildActivity(OutputActivity.class, intent).setup().get();
    }

    private static Intent output() {
        return new Intent(RuntimeEnvironment.getApplication(), OutputActivity.class);
    }

    /**
     * Reads the main text view, which holds either the INTENT_TEXT extra or the fallback message.
     */
    private static String text(OutputActivity screen) {
        return ((TextView) screen.findViewById(R.id.main_text)).getText().toString();
    }

    @Test
    public void showsTheTextOrTheExtrasErrorAndCloses() {
        OutputActivity screen = open(output().putExtra(OutputActivity.INTENT_TEXT, "Response code: 200"));
        assertEquals("Response code: 200", text(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_next).getVisibility());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());

        // With no extras the screen shows a fixed error text and still hides the next button.
        screen = open(output());
        assertEquals("Something went wrong while getting the extras", text(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void nextPaymentButtonOpensThePaymentPage() {
        String url = "https://www.selravan.com/payment/7/";
        NextPayment next = new NextPayment();
        next.setTitle("Open payment page");
        // A payment parsed from JSON with only paymentId and transactionUrl is enough. The button
        // takes its label from the NextPayment title.
        next.setPayment(new Gson().fromJson("{\"paymentId\":\"7\",\"transactionUrl\":\"" + url + "\"}", SelravanPayment.class));
        OutputActivity screen = open(output().putExtra(OutputActivity.INTENT_TEXT, "Response code: 200")
                .putExtra(OutputActivity.INTENT_NEXT_PAYMENT, next));
        TextView button = screen.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Open payment page", button.getText().toString());
        button.performClick();
        // The started intent must target SelravanPaymentActivity and carry the payment's
        // transactionUrl as its URL extra.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelravanPaymentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("URL"));
    }
}
