/*
 * Writes debug text to logcat under one fixed tag, and only in development mode. Any exception
 * from reading settings or logging is swallowed.
 */
package com.selravan.game.sdk.util;

import com.selravan.game.sdk.SelravanSdk;

public final class Log {

    public static void d(String text) {
        try {
            if (SelravanSdk.getSettings().isDevelopmentMode()) {
                android.util.Log.d("com.selravan.game", text);
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
