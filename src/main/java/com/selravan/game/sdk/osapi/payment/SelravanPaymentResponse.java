/*
 * Reads the payment reply body into a list of SelravanPayment. loadJson accepts "entry" as either
 * an array or a single object, through two Gson holder classes. It always produces a List, so
 * getPayments has one shape for both replies.
 */
package com.selravan.game.sdk.osapi.payment;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanPayment;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelravanPaymentResponse extends SelravanResponse<SelravanPaymentRequest> {
    private List<SelravanPayment> mPayments;

    public SelravanPaymentResponse(SelravanPaymentRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // On failure, or with no "entry", mPayments stays null rather than empty, so callers of
        // getPayments must check for null.
        if (isSuccess() && hasEntryElement(json)) {
            // Two holder classes are needed because one Gson field cannot take both an array and
            // an object under the same key.
            if (isEntryList(json)) {
                JsonListObject o = getGson().fromJson(json, JsonListObject.class);
                mPayments = o.getEntries();
            } else {
                JsonObject o = getGson().fromJson(json, JsonObject.class);
                mPayments = o.getEntries();
            }
        }
    }

    public List<SelravanPayment> getPayments() {
        return mPayments;
    }

    private static class JsonListObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private List<SelravanPayment> mEntries;

        public List<SelravanPayment> getEntries() {
            return mEntries;
        }
    }

    private static class JsonObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private SelravanPayment mEntry;

        private List<SelravanPayment> mEntries;

        public List<SelravanPayment> getEntries() {
            // A single entry becomes a one-element list. If "entry" was null, the method returns
            // mEntries as Gson left it.
            if (mEntry != null) {
                mEntries = new ArrayList<SelravanPayment>();
                mEntries.add(mEntry);
            }
            return mEntries;
        }
    }
}
