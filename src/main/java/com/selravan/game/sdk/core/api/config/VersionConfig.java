/*
 * Holds app version details that Gson fills from the keys code, description, is_force_update and
 * update_url, and exposes them through getters.
 */
package com.selravan.game.sdk.core.api.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionConfig implements Serializable {

    private static final long serialVersionUID = -3513413248204924617L;

    @SerializedName("code")
    private long mCode;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("is_force_update")
    private int isForceUpdateFlag;

    @SerializedName("update_url")
    private String mUpdateUrl;

    public VersionConfig() {
    }

    public long getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Only the exact value 1 counts as a forced update; 0, 2 or any other number yields false.
     */
    public boolean isForceUpdate() {
        return isForceUpdateFlag == 1;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }
}
