/*
 * Common base for the internal batch API calls: each one is sent as POST to the environment's API
 * endpoint with a body of the form {"command": ..., "params": {...}}. Subclasses set the command
 * in their constructor. They add entries to getApiParameters inside their getJson override before
 * calling super.getJson, which serializes both with Gson.
 */
package com.selravan.game.sdk.core.api;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SelravanSDK の内部 API ベースとなる JSON リクエストのラッパー.
 *
 * @param <T>  SelravanApiResponse のサブクラス
 */
public abstract class SelravanApiRequest<T extends SelravanApiResponse<?>> extends SelravanRequest<T> {

    /**
     * Stays empty until a subclass calls setCommand, and is sent as is if that never happens.
     */
    private String command = "";
    private Map<String, Object> apiParameters = new HashMap<String, Object>();

    SelravanApiRequest(SelravanApi selravanApi) {
        super(selravanApi);
    }

    {
        // The instance initializer runs for every subclass, so none has to set the HTTP method
        // itself.
        this.setMethod("POST");
    }

    @Override
    protected Uri.Builder getBaseUri() {
        return Uri.parse(SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getSettings().getEnvironment())).buildUpon();
    }

    /**
     * Left empty so the request goes to the base URI alone; the command in the body names the
     * operation.
     */
    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // do nothing
    }

    @Override
    protected String getJson() {
        final JsonObject o = new JsonObject();
        o.setCommand(command);
        // The live map is passed, not a copy, so params added by subclasses before this call are
        // included.
        o.setParams(apiParameters);
        return this.getGson().toJson(o);
    }

    void setCommand(String command) {
        this.command = command;
    }

    Map<String, Object> getApiParameters() {
        return this.apiParameters;
    }

    static class JsonObject {
        @SerializedName("command")
        private String command;

        @SerializedName("params")
        private Map<String, Object> params = new HashMap<>();

        void setCommand(String command) {
            this.command = command;
        }

        public Map<String, Object> getParams() {
            return this.params;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }
    }


}
