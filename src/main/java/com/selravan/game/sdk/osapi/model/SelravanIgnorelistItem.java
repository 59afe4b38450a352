/*
 * Ignore-list entry read from JSON, with getters only. The JSON key "id" fills the owner and
 * "ignorelistId" fills the target, so the keys differ from the getter names.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelravanIgnorelistItem implements Serializable {
    private static final long serialVersionUID = -1286815963632649133L;

    @SerializedName("id")
    private String mOwnerId;
    @SerializedName("ignorelistId")
    private String mTargetId;

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
