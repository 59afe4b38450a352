/*
 * Wraps the reply to a SelravanActivityRequest; loadJson ignores the body, so this type adds no
 * parsed data beyond what SelravanResponse itself keeps.
 */
package com.selravan.game.sdk.osapi.activity;

import com.selravan.game.sdk.osapi.SelravanResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanActivityResponse extends SelravanResponse<SelravanActivityRequest> {

    public SelravanActivityResponse(SelravanActivityRequest sourceRequest,
            HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
    }
}
