/*
 * Builds the User.St call with app_id and user_id taken from the setters. getJson reads the fields
 * when the body is serialized, so setAppId and setUserId have to be called before the request is
 * sent for their values to appear. The reply is parsed by SelravanApiUserStResponse.
 */
package com.selravan.game.sdk.core.api;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * User-St Batch API のリクエスト用ラッパー.
 *
 * @see SelravanApiResponse
 */
public class SelravanApiUserStRequest extends SelravanApiRequest<SelravanApiUserStResponse> {

    private String appId;
    private String userId;

    public SelravanApiUserStRequest(SelravanApi api) {
        super(api);
        setCommand("User.St");
    }

    @Override
    protected String getJson() {
        // Entries are put under fixed keys on each call, so serializing twice overwrites them
        // rather than duplicating them.
        getApiParameters().put("app_id", appId);
        getApiParameters().put("user_id", userId);

        return super.getJson();
    }

    @Override
    protected Uri.Builder getBaseUri() {
        // Yields the same URI as the inherited getBaseUri.
        return Uri.parse(SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getSettings().getEnvironment())).buildUpon();
    }

    @Override
    protected SelravanApiUserStResponse getSelravanResponse(HttpResponse httpResponse) throws IOException {
        return new SelravanApiUserStResponse(this, httpResponse);
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
