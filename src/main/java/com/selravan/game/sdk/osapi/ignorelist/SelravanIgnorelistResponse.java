/*
 * Parses an ignorelist reply into a list of SelravanIgnorelistItem plus the paging totals. The
 * base SelravanResponse constructor hands the body to loadJson, which uses isEntryList to pick one
 * of two Gson shapes. JsonListObject is used when "entry" is an array, and JsonObject when it is a
 * single object, which is then wrapped into a one-item list. Either way the items are copied into
 * mIgnorelist, and the getters read the fields afterwards.
 */
package com.selravan.game.sdk.osapi.ignorelist;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanIgnorelistItem;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SelravanIgnorelistResponse extends SelravanResponse<SelravanIgnorelistRequest> {

    private List<SelravanIgnorelistItem> mIgnorelist;
    private int mTotalResults;
    private int mItemsPerPage;

    public SelravanIgnorelistResponse(SelravanIgnorelistRequest sourceRequest, HttpResponse response)
            throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // Set here, not by a field initializer, which would run after the super constructor has
        // called loadJson.
        mTotalResults = -1;
        // Starts as a new empty list on each parse, so a failed call or a body with no entry gives
        // an empty list rather than null.
        mIgnorelist = new ArrayList<SelravanIgnorelistItem>();

        // When this is false, mTotalResults stays -1 and mItemsPerPage keeps its default of 0.
        if (isSuccess() && hasEntryElement(json)) {
            // The "entry" element can be an array or one object, and Gson needs a matching field
            // type for each.
            if (isEntryList(json)) {
                JsonListObject o = getGson().fromJson(json, JsonListObject.class);
                mTotalResults = o.getTotalResults();
                mItemsPerPage = o.getItemsPerPage();
                // Guarded because the parsed list is null when "entry" holds JSON null.
                if (o.getEntries() != null) {
                    mIgnorelist.addAll(o.getEntries());
                }
            } else {
                JsonObject o = getGson().fromJson(json, JsonObject.class);
                mTotalResults = o.getTotalResults();
                mItemsPerPage = o.getItemsPerPage();
                if (o.getEntries() != null) {
                    mIgnorelist.addAll(o.getEntries());
                }
            }
        }
    }


    /**
     * @return The total results found on the remote server.
     */
    public int getTotalResults() {
        // Returns -1 when nothing was parsed, either because the call failed or because the body
        // had no entry element.
        return mTotalResults;
    }

    /**
     * @return The items per page.
     */
    public int getItemsPerPage() {
        return mItemsPerPage;
    }

    /**
     * @return The ignorelist.
     */
    public List<SelravanIgnorelistItem> getIgnorelist() {
        // Returns the internal list itself, so changes made by a caller show in later calls.
        return mIgnorelist;
    }

    private static class JsonListObject extends JsonParserObject {

        @SerializedName("entry")
        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            return mEntries;
        }
    }

    private static class JsonObject extends JsonParserObject {

        @SerializedName("entry")
        private SelravanIgnorelistItem mEntry;

        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            // Builds a new one-element list around the single entry on each call; with no entry it
            // returns mEntries as it stands, which the caller's null check covers.
            if (mEntry != null) {
                mEntries = new ArrayList<SelravanIgnorelistItem>();
                mEntries.add(mEntry);
            }
            return mEntries;
        }
    }
}
