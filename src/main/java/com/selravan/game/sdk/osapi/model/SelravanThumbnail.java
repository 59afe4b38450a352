/*
 * A read-only thumbnail record with no setters and no constructor arguments. Both values can only
 * come from Gson filling the fields under their SerializedName keys.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's thumbnail image.
 */
public class SelravanThumbnail implements Serializable {
    private static final long serialVersionUID = -2357409466270745103L;

    @SerializedName("id")
    private String mId;
    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;

    public String getId() {
        return mId;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }
}
