/*
 * Builds the Config.Get call: a POST whose params carry the app's versionCode, read from the
 * Context when the body is serialized, and whose reply is parsed by SelravanApiConfigGetResponse.
 */
package com.selravan.game.sdk.core.api;

import android.content.Context;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanApiConfigGetRequest extends SelravanApiRequest<SelravanApiConfigGetResponse> {

    private Context mContext;

    public SelravanApiConfigGetRequest(SelravanApi api, Context context) {
        super(api);
        mContext = context;
        setCommand("Config.Get");
    }

    @Override
    protected SelravanApiConfigGetResponse getSelravanResponse(HttpResponse httpResponse) throws IOException {
        return new SelravanApiConfigGetResponse(this, httpResponse);
    }

    @Override
    protected String getJson() {
        // Added on each getJson call under a fixed key, so repeated calls overwrite the entry
        // instead of adding more.
        getApiParameters().put("versionCode", SelravanUtil.getVersionCode(mContext));
        return super.getJson();
    }
}
