/*
 * A write-only payment item, filled through setters and turned into JSON by Gson under the
 * SerializedName keys. Unit price and quantity are plain ints, so they are 0 when never set, while
 * the string fields stay null.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of a payment.
 */
public class SelravanPaymentItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps items written with Java serialization readable when only
     * compatible field changes are made.
     */
    private static final long serialVersionUID = -6416263871402360618L;

    @SerializedName("itemId")
    private String mItemId;
    @SerializedName("itemName")
    private String mItemName;
    @SerializedName("unitPrice")
    private int mUnitPrice;
    @SerializedName("quantity")
    private int mQuantity;
    @SerializedName("imageUrl")
    private String mImageUrl;
    @SerializedName("description")
    private String mDescription;

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public void setUnitPrice(int unitPrice) {
        mUnitPrice = unitPrice;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
