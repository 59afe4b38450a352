/*
 * Base for typed replies. The constructor records the status code and reads the whole body as
 * UTF-8 text. If the status is not 2xx, it keeps that text as the error message, then hands the
 * text to the subclass's loadJson. Subclasses parse with the shared Gson, which expects underscore
 * field names and yyyy-MM-dd dates, and they may replace the error message.
 */
package com.selravan.game.sdk.osapi;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

abstract public class SelravanResponse<T extends SelravanRequest<?>> {

    private SelravanApi mApi;

    private T mSourceRequest;

    private int mResponseCode;

    private String mErrorMessage;

    private final Gson mGson;

    public SelravanResponse(final T sourceRequest, final HttpResponse response) throws IOException {

        mApi = sourceRequest.getApi();

        mSourceRequest = sourceRequest;

        mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        mResponseCode = response.getStatusLine().getStatusCode();

        Log.d("Response Code: " + mResponseCode);

        String json = EntityUtils.toString(response.getEntity(), "UTF-8");

        Log.d("json: " + json);

        // mResponseCode is set by now, so isSuccess works inside the constructor; loadJson still
        // runs on failures.
        if (!isSuccess()) {
            mErrorMessage = json;
        }

        loadJson(json);

    }

    /**
     * Called from this constructor before subclass field initializers run, so an initialized
     * subclass field would overwrite what loadJson set.
     */
    protected abstract void loadJson(String jsonStr);

    /**
     * Integer division keeps the hundreds digit: 204 gives 2 (success), 302 gives 3 and 404 gives
     * 4.
     */
    public boolean isSuccess() {
        return (mResponseCode / 100) == 2;
    }

    public T getSourceRequest() {
        return mSourceRequest;
    }

    SelravanApi getApi() {
        return mApi;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    protected Gson getGson() {
        return mGson;
    }

    /**
     * Plain text search, so it matches "entry":[ or "entry":{ only when no space follows the
     * colon.
     */
    protected boolean hasEntryElement(String jsonStr) {
        return jsonStr.contains("\"entry\":[") || jsonStr.contains("\"entry\":{");
    }

    protected boolean isEntryList(String jsonStr) {
        return jsonStr.contains("\"entry\":[");
    }

    @SuppressWarnings("unused")
    public abstract static class JsonParserObject {

        /**
         * SerializedName overrides the underscore policy, so camel-case paging keys such as
         * totalResults still map onto these fields.
         */
        @SerializedName("totalResults")
        private int mTotalResults;

        @SerializedName("itemsPerPage")
        private int mItemsPerPage;

        @SerializedName("startIndex")
        private int mStartIndex;

        @SuppressWarnings("WeakerAccess")
        protected JsonParserObject() {

        }

        public int getTotalResults() {
            return mTotalResults;
        }

        public int getItemsPerPage() {
            return mItemsPerPage;
        }

        public int getStartIndex() {
            return mStartIndex;
        }

    }

}
