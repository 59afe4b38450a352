/*
 * Describes a payment call. buildEndpoint forms "payment/{guid}/{selector}/{appId}" with selector
 * "@self" and app "@app" by default, and adds a payment id segment only when one is set. getJson
 * sends the held SelravanPayment as JSON. getSelravanResponse wraps the reply in a
 * SelravanPaymentResponse.
 */
package com.selravan.game.sdk.osapi.payment;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.osapi.model.SelravanPayment;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanPaymentRequest extends SelravanRequest<SelravanPaymentResponse> {
    /**
     * Unlike the other path parts, this has no default, so setGuid must be called before the
     * endpoint is built.
     */
    private String mGuid;
    private String mSelector = "@self";
    private String mAppId = "@app";
    private SelravanPayment mPayment;
    private String mPaymentId;

    public SelravanPaymentRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("payment");
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mSelector);
        uri.appendEncodedPath(mAppId);
        // Example: guid "@me" with payment id "p1" gives "payment/@me/@self/@app/p1", and without
        // an id the path ends at "@app".
        if (mPaymentId != null) {
            uri.appendEncodedPath(mPaymentId);
        }
    }

    @Override
    protected SelravanPaymentResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanPaymentResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            // The method declares no checked exception, so a read failure is printed and rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String getJson() {
        // With no payment set, the body is the text "null".
        return getGson().toJson(mPayment);
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    public String getSelector() {
        return mSelector;
    }

    public void setSelector(String selector) {
        this.mSelector = selector;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String pid) {
        this.mAppId = pid;
    }

    /**
     * The format lives in the base class's parameter map rather than a field, and the cast holds
     * while setFormat is the only writer of "format".
     */
    String getFormat() {
        return (String)getParameters().get("format");
    }

    void setFormat(String format) {
        getParameters().put("format", format);
    }

    public SelravanPayment getPayment() {
        return mPayment;
    }

    public void setPayment(SelravanPayment payment) {
        this.mPayment = payment;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }
}
