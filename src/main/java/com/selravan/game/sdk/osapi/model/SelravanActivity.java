/*
 * Holds an activity's title and its two links, set only through setters. The SerializedName keys
 * fix the JSON names that Gson reads and writes, so renaming a field leaves the JSON unchanged.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An activity posted to the user's activity stream.
 */
public class SelravanActivity implements Serializable {
    private static final long serialVersionUID = 4182635470390114207L;

    @SerializedName("title")
    private String mTitle;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("touchUrl")
    private String mTouchUrl;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTouchUrl(String touchUrl) {
        mTouchUrl = touchUrl;
    }
}
