/*
 * Parses an inspection reply into a list of SelravanUserText. loadJson, run from the base
 * constructor, reads "entry" either as an array through JsonListObject or as one object through
 * JsonObject, which wraps it into a single-item list. The items are appended to mUserTexts, which
 * getUserTexts returns.
 */
package com.selravan.game.sdk.osapi.inspection;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanUserText;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SelravanInspectionResponse extends SelravanResponse<SelravanInspectionRequest> {

    private List<SelravanUserText> mUserTexts;

    public SelravanInspectionResponse(SelravanInspectionRequest sourceRequest, HttpResponse response)
            throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // Reset to an empty list first, so a failed call or a body without an entry yields an
        // empty list, not null.
        mUserTexts = new ArrayList<SelravanUserText>();

        if (isSuccess() && hasEntryElement(json)) {
            // Gson cannot read a single object into a List field or an array into a single-object
            // field, so the shape must be checked first.
            if (isEntryList(json)) {
                JsonListObject o = getGson().fromJson(json, JsonListObject.class);
                if (o.getEntries() != null) {
                    mUserTexts.addAll(o.getEntries());
                }
            } else {
                JsonObject o = getGson().fromJson(json, JsonObject.class);
                if (o.getEntries() != null) {
                    mUserTexts.addAll(o.getEntries());
                }
            }
        }
    }

    /**
     * @return The inspected user texts.
     */
    public List<SelravanUserText> getUserTexts() {
        // The internal list is returned itself, not a copy.
        return mUserTexts;
    }

    private static class JsonListObject extends JsonParserObject {

        @SerializedName("entry")
        private List<SelravanUserText> mEntries;

        public List<SelravanUserText> getEntries() {
            return mEntries;
        }
    }

    private static class JsonObject extends JsonParserObject {

        @SerializedName("entry")
        private SelravanUserText mEntry;

        private List<SelravanUserText> mEntries;

        public List<SelravanUserText> getEntries() {
            // A lone entry is wrapped in a fresh one-element list, so both JSON shapes reach the
            // caller as a list.
            if (mEntry != null) {
                mEntries = new ArrayList<SelravanUserText>();
                mEntries.add(mEntry);
            }
            return mEntries;
        }
    }
}
