/*
 * Shows the gold purchase page through the web view base class, building the address from the SDK
 * settings' environment and adult flag each time getUrl is called. On every resume it calls
 * startBrowser when that address is not empty, and it reports its events to the shared gold event
 * instance.
 */
package com.selravan.game.sdk.app;

import android.os.Bundle;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.SelravanSdkSetting;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventGold;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.Map;

/**
 *  ゴールド購入 WebViewActivity
 *
 */
public class SelravanGoldActivity extends SelravanWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUrl reads the settings afresh on each resume, so a settings change between resumes
        // opens a different page.
        if (!getUrl().isEmpty()) {
            startBrowser();
        }
    }

    @Override
    protected SelravanEventBase getEventInstance() {
        return SelravanEventGold.getInstance();
    }

    @Override
    protected String getUrl() {
        SelravanSdkSetting setting = SelravanSdk.getSettings();
        String env = setting.getEnvironment();
        boolean adult = setting.isAdult();
        return SelravanUtil.getGoldPurchaseUrl(env, adult);
    }

    @Override
    protected Map<String, Object> getParameters(Map<String, Object> data) {
        return null;
    }
}
