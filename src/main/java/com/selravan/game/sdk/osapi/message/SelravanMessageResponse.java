/*
 * Holds the server's reply to a SelravanMessageRequest. The empty loadJson reads nothing from the
 * body, so callers get only what the base SelravanResponse keeps.
 */
package com.selravan.game.sdk.osapi.message;

import com.selravan.game.sdk.osapi.SelravanResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanMessageResponse extends SelravanResponse<SelravanMessageRequest> {
    public SelravanMessageResponse(SelravanMessageRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // レスポンス本文は解析しない
    }
}
