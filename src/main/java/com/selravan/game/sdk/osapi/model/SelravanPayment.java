/*
 * Payment record for JSON. The id, app, user, status, transaction URL and both times have getters
 * only, while callback URL, finish page URL, message and items can also be set.
 * openTransactionDialog passes the server-provided transaction URL to SelravanPaymentActivity. It
 * therefore works only on an instance whose transactionUrl was filled from a response.
 */
package com.selravan.game.sdk.osapi.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.app.SelravanPaymentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelravanPayment implements Serializable {
    private static final long serialVersionUID = -3620943966307758592L;

    /**
     * Payment Status
     */
    public static final int STATUS_PUBLISHED = 1;
    /**
     * Values for mStatus as written in the JSON "status" field.
     */
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_CANCELED = 3;
    public static final int STATUS_EXPIRED = 4;

    // 返り値として値のみ保持する。
    @SerializedName("paymentId")
    private String mPaymentId;
    @SerializedName("appId")
    private String mAppId;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("status")
    private int mStatus;
    @SerializedName("transactionUrl")
    private String mTransactionUrl;

    // 送信する値を保持する。
    @SerializedName("callbackUrl")
    private String mCallbackUrl;
    @SerializedName("finishPageUrl")
    private String mFinishPageUrl;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("paymentItems")
    private List<SelravanPaymentItem> mPaymentItems = new ArrayList<SelravanPaymentItem>();

    // 取引日時
    @SerializedName("orderedTime")
    private Date mOrderedTime;
    @SerializedName("executedTime")
    private Date mExecutedTime;

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTransactionUrl() {
        return mTransactionUrl;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.mCallbackUrl = callbackUrl;
    }

    public String getFinishPageUrl() {
        return mFinishPageUrl;
    }

    public void setFinishPageUrl(String finishPageUrl) {
        this.mFinishPageUrl = finishPageUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public List<SelravanPaymentItem> getPaymentItems() {
        return mPaymentItems;
    }

    public void setPaymentItems(List<SelravanPaymentItem> paymentItems) {
        this.mPaymentItems = paymentItems;
    }

    public Date getOrderedTime() {
        return mOrderedTime;
    }

    public Date getExecutedTime() {
        return mExecutedTime;
    }

    /**
     * 支払い取引画面を表示する。
     *
     * @param context コンテキスト
     */
    public void openTransactionDialog(Context context) {
        // An instance built locally has a null transaction URL, so this call throws
        // NullPointerException. Only an empty string reaches the RuntimeException below.
        if (mTransactionUrl.isEmpty()) {
            throw new RuntimeException("transactionUrl is empty.");
        }
        Intent intent = new Intent(context, SelravanPaymentActivity.class);
        // The URL is the only data handed to SelravanPaymentActivity, under the extra key "URL".
        intent.putExtra("URL", mTransactionUrl);
        context.startActivity(intent);
    }
}
