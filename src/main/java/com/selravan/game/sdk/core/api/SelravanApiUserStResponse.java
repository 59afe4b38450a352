/*
 * Wraps the User.St reply: when the call succeeded, it pulls the st string out of the result map;
 * otherwise getSt returns null.
 */
package com.selravan.game.sdk.core.api;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * User-St Batch API のリクエストへのレスポンスを返すラッパー.
 *
 * @see SelravanApiResponse
 */
public class SelravanApiUserStResponse extends SelravanApiResponse<SelravanApiUserStRequest> {

    private String st;

    SelravanApiUserStResponse(SelravanApiUserStRequest sourceRequest,
                            HttpResponse httpResponse) throws IOException {

        super(sourceRequest, httpResponse);

    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);

        if (this.isSuccess()) {
            // A non-string st value would make this cast throw ClassCastException while the reply
            // is loading.
            st = (String) this.getResult().get("st");
        }
    }

    public String getSt() {
        return st;
    }
}
