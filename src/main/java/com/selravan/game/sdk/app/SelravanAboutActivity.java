/*
 * Builds a padded TextView in code, with no layout file, and makes it the whole screen. It shows
 * the SDK's user agent and version constants joined by one space.
 */
package com.selravan.game.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selravan.game.sdk.core.SelravanCoreSetting;

/**
 * Shows the SDK's name and version.
 */
public class SelravanAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The padding is in pixels, 32 on every side.
        text.setPadding(32, 32, 32, 32);
        text.setText(SelravanCoreSetting.CUSTOM_USER_AGENT + " " + SelravanCoreSetting.CUSTOM_HEADER_SDK_VERSION);
        setContentView(text);
    }
}
