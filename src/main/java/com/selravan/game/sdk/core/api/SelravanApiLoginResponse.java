/*
 * Wraps the Login reply: when the call succeeded, it turns the JSON body into a LoginResponse;
 * otherwise getLoginResponse stays null.
 */
package com.selravan.game.sdk.core.api;

import com.google.gson.Gson;
import com.selravan.game.sdk.auth.entity.LoginResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Login Batch API のレスポンスを返すラッパー.
 */
public class SelravanApiLoginResponse extends SelravanApiResponse<SelravanApiLoginRequest> {

    private LoginResponse mLoginResponse;

    SelravanApiLoginResponse(final SelravanApiLoginRequest sourceRequest,
                           final HttpResponse httpResponse) throws IOException {
        super(sourceRequest, httpResponse);
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);
        if (this.isSuccess()) {
            // Parses the whole body rather than only the result map, so LoginResponse is filled
            // from the top-level fields as sent.
            mLoginResponse = new Gson().fromJson(json, LoginResponse.class);
        }
    }
}
