/*
 * Read-only user text record filled from JSON, with getters only. The ids and status are int, so a
 * JSON number too large for int makes Gson fail the whole parse, while a missing key leaves 0.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SelravanUserText implements Serializable {
    private static final long serialVersionUID = -8640663159845435307L;

    @SerializedName("textId")
    private int mTextId;
    @SerializedName("appId")
    private int mAppId;
    @SerializedName("authorId")
    private int mAuthorId;
    @SerializedName("ownerId")
    private int mOwnerId;
    @SerializedName("data")
    private String mData;
    @SerializedName("status")
    private int mStatus;
    /**
     * The JSON keys "ctime" and "mtime" are named differently from getCreatedTime and
     * getModifiedTime.
     */
    @SerializedName("ctime")
    private Date mCreatedTime;
    @SerializedName("mtime")
    private Date mModifiedTime;

    public int getTextId() {
        return mTextId;
    }

    public int getAppId() {
        return mAppId;
    }

    public int getAuthorId() {
        return mAuthorId;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public String getData() {
        return mData;
    }

    public int getStatus() {
        return mStatus;
    }

    public Date getCreatedTime() {
        return mCreatedTime;
    }

    public Date getModifiedTime() {
        return mModifiedTime;
    }
}
