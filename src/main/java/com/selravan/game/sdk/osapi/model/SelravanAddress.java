/*
 * Address read from JSON, with only the "country" key; having no setter, its value comes from
 * deserialization.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelravanAddress implements Serializable {
    private static final long serialVersionUID = -443515228871981942L;

    @SerializedName("country")
    private String mCountry;

    public String getCountry() {
        return mCountry;
    }
}
