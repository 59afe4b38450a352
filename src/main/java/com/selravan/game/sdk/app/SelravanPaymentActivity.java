package com.selravan.game.sdk.app;

import android.os.Bundle;

import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventPayment;

import java.util.Map;

/**
 * The payment page of a posted payment, opened with its transaction url in the extra "URL".
 */
public class SelravanPaymentActivity extends SelravanWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which creates the WebView that startBrowser loads
        // into.
        startBrowser();
    }

    @Override
    protected SelravanEventBase getEventInstance() {
        return SelravanEventPayment.getInstance();
    }

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("URL");
    }

    /**
     * The page passes its result under "__RESULT": the payment id on completion, the message on
     * an error.
     */
    @Override
    protected Map<String, Object> getParameters(Map<String, Object> data) {
        // The page's map reaches the event unchanged.
        return data;
    }
}
