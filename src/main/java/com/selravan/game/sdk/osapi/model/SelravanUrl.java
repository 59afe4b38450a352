/*
 * An immutable link record, set once by its constructor and with no getters. Gson writes it as an
 * object with value and linkText keys.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A link carried by a message.
 */
public class SelravanUrl implements Serializable {
    private static final long serialVersionUID = 2694418001947516302L;

    @SerializedName("value")
    private String mValue;
    @SerializedName("linkText")
    private String mLinkText;

    public SelravanUrl(String value, String linkText) {
        mValue = value;
        mLinkText = linkText;
    }
}
