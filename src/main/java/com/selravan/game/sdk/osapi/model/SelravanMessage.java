/*
 * Message content that SelravanMessageRequest turns into its JSON body, with title, body,
 * recipients and urls under the keys named in @SerializedName. Fields never set stay null and Gson
 * leaves them out of the output.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SelravanMessage implements Serializable {
    private static final long serialVersionUID = -35879094823174902L;

    @SerializedName("title")
    private String mTitle;
    @SerializedName("body")
    private String mBody;
    @SerializedName("recipients")
    private List<String> mRecipients;
    @SerializedName("urls")
    private List<SelravanUrl> mUrls;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public List<String> getRecipients() {
        return mRecipients;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list change what is sent.
     */
    public void setRecipients(List<String> recipients) {
        mRecipients = recipients;
    }

    public List<SelravanUrl> getUrls() {
        return mUrls;
    }

    public void setUrls(List<SelravanUrl> urls) {
        mUrls = urls;
    }
}
