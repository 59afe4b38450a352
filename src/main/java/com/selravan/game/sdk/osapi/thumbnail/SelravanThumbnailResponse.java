/*
 * Reads the thumbnail list from the entry array of a successful reply, using a small Gson holder
 * class.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanThumbnail;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.List;

public class SelravanThumbnailResponse extends SelravanResponse<SelravanThumbnailRequest> {

    private List<SelravanThumbnail> thumbnails;

    public SelravanThumbnailResponse(SelravanThumbnailRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // On failure or with no entry element, thumbnails is never assigned, so getThumbnails
        // returns null rather than an empty list.
        if (isSuccess() && hasEntryElement(json)) {
            final JsonObject o = getGson().fromJson(json, JsonObject.class);
            thumbnails = o.getEntry();
        }
    }

    public List<SelravanThumbnail> getThumbnails() {
        return thumbnails;
    }

    private static class JsonObject extends JsonParserObject {

        @SerializedName("entry")
        private List<SelravanThumbnail> entry;

        public List<SelravanThumbnail> getEntry() {
            return entry;
        }

        public void setEntry(List<SelravanThumbnail> entry) {
            this.entry = entry;
        }
    }
}
