/*
 * Common base for batch API replies. It parses the JSON body into code, result, error number and
 * error message. Subclasses override loadJson, call super first, and then read typed data from
 * getResult only when isSuccess holds. Success needs both the parent's check and a code of exactly
 * "ok".
 */
package com.selravan.game.sdk.core.api;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * SelravanSDK の内部 API ベースとなる JSON レスポンスのラッパー.
 *
 */
public abstract class SelravanApiResponse<T extends SelravanApiRequest<?>> extends SelravanResponse<T> {

    private String code;
    private String errorMessage;
    private int errorNumber;
    private Map<String, Object> result;

    SelravanApiResponse(final T sourceRequest, final HttpResponse httpResponse) throws IOException {
        super(sourceRequest, httpResponse);
    }

    @Override
    protected void loadJson(String json) {
        // Gson leaves absent keys as null or 0, so a body without code makes isSuccess false and
        // errorNumber 0.
        JsonResponse o = this.getGson().fromJson(json, JsonResponse.class);
        this.code = o.getCode();
        this.result = o.getResult();
        this.errorNumber = o.getErrorNo();
        this.errorMessage = o.getErrorMessage();
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public boolean isSuccess() {
        // For example, a reply that passes the parent check but has code "error", or no code at
        // all, is reported as a failure.
        return super.isSuccess() && code != null && code.equals("ok");
    }

    /**
     * The raw map as Gson built it: nested objects come back as maps and numbers as doubles, which
     * is why subclasses cast or re-parse the values.
     */
    public Map<String, Object> getResult() {
        return this.result;
    }

    public int getErrorNumber() {
        return this.errorNumber;
    }

    /**
     * JSON レスポンスの formatted Data オブジェクト用のラッパー.
     *
     * 内部使用のみ、API クライアント側には見せない.
     */
    static class JsonResponse {
        @SerializedName("code")
        private String code;

        @SerializedName("error_message")
        private String errorMessage;

        @SerializedName("error_no")
        private int errorNo;

        @SerializedName("result")
        private Map<String, Object> result;

        public String getCode() {
            return this.code;
        }

        public Map<String, Object> getResult() {
            return this.result;
        }

        int getErrorNo() {
            return this.errorNo;
        }

        String getErrorMessage() {
            return this.errorMessage;
        }

    }
}
