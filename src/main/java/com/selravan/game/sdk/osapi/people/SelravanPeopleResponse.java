/*
 * Turns a people reply into a list of persons plus the total-results and items-per-page counts.
 * loadJson uses the inherited success and entry checks, then picks one of two Gson holder classes.
 * The choice depends on whether entry holds an array or a single person, so getPersons returns a
 * list in both cases.
 */
package com.selravan.game.sdk.osapi.people;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanPerson;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SelravanPeopleResponse extends SelravanResponse<SelravanPeopleRequest> {

    private int mTotalResults;
    private int mItemsPerPage;
    private List<SelravanPerson> mPersons;

    public SelravanPeopleResponse(SelravanPeopleRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // The list is created before the checks, so a failed reply or one without an entry element
        // gives an empty list instead of null. In that case the counts are not set.
        mPersons = new ArrayList<SelravanPerson>();
        if (isSuccess() && hasEntryElement(json)) {
            // An array under entry is parsed into JsonListObject. A single object is parsed into
            // JsonObject, whose getter wraps it in a list.
            if (isEntryList(json)) {
                JsonListObject o = getGson().fromJson(json, JsonListObject.class);
                mTotalResults = o.getTotalResults();
                mItemsPerPage = o.getItemsPerPage();
                // If entry is present but maps to null, it is skipped, and the list stays empty
                // while the counts are still copied.
                if (o.getEntries() != null) {
                    mPersons.addAll(o.getEntries());
                }
            } else {
                JsonObject o = getGson().fromJson(json, JsonObject.class);
                mTotalResults = o.getTotalResults();
                mItemsPerPage = o.getItemsPerPage();
                if (o.getEntries() != null) {
                    mPersons.addAll(o.getEntries());
                }
            }
        }
    }

    public int getTotalResults() {
        return mTotalResults;
    }

    public int getItemsPerPage() {
        return mItemsPerPage;
    }

    public List<SelravanPerson> getPersons() {
        return mPersons;
    }

    private static class JsonListObject extends JsonParserObject {

        @SerializedName("entry")
        private List<SelravanPerson> mEntries;

        public List<SelravanPerson> getEntries() {
            return mEntries;
        }

    }

    /**
     * Handles a single person. Gson fills mEntry from entry, and getEntries builds a one-item list
     * from it. When mEntry is null, getEntries returns mEntries unchanged, and loadJson's null
     * check skips it.
     */
    private static class JsonObject extends JsonParserObject {

        @SerializedName("entry")
        private SelravanPerson mEntry;

        private List<SelravanPerson> mEntries;

        public List<SelravanPerson> getEntries() {
            if (mEntry != null) {
                mEntries = new ArrayList<SelravanPerson>();
                mEntries.add(mEntry);
            }
            return mEntries;
        }

    }

}
