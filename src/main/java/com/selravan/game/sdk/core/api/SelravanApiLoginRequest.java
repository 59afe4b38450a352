/*
 * Builds the Login call, sending the stored autologin token as autologin_token in params;
 * SelravanSdkCore.callAutoLoginApiIfNeeded creates and executes it.
 */
package com.selravan.game.sdk.core.api;

import com.selravan.game.sdk.osapi.SelravanApi;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Login Batch API の JSON リクエストのラッパー.
 */
public class SelravanApiLoginRequest extends SelravanApiRequest<SelravanApiLoginResponse> {

    private String mAutoLoginToken;

    public SelravanApiLoginRequest(SelravanApi api, String autoLoginToken) {
        super(api);
        mAutoLoginToken = autoLoginToken;
        setCommand("Login");
    }

    @Override
    protected SelravanApiLoginResponse getSelravanResponse(HttpResponse httpResponse) throws IOException {
        return new SelravanApiLoginResponse(this, httpResponse);
    }

    @Override
    protected String getJson() {
        // Put into the map just before the base class serializes it, so the body carries the token
        // given to the constructor.
        getApiParameters().put("autologin_token", mAutoLoginToken);
        return super.getJson();
    }
}
