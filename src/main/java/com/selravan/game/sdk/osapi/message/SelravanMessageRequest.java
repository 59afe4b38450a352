/*
 * Describes a message send: buildEndpoint forms the path "messages/{guid}/{collection}", which is
 * "messages/@me/@outbox" unless the setters change it. getJson turns the held SelravanMessage into
 * the JSON body with the base class's Gson. getSelravanResponse wraps the HTTP reply in a
 * SelravanMessageResponse.
 */
package com.selravan.game.sdk.osapi.message;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.osapi.model.SelravanMessage;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanMessageRequest extends SelravanRequest<SelravanMessageResponse> {
    private String mGuid = "@me";
    private String mMessageCollectionId = "@outbox";
    private SelravanMessage mMessage;

    public SelravanMessageRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected String getJson() {
        // If setMessage was never called, mMessage is null and Gson writes the text "null" as the
        // body.
        return getGson().toJson(mMessage);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("messages");
        // appendEncodedPath adds each segment without percent-encoding, so the "@" in the defaults
        // stays literal and any id set here must already be URL-safe.
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mMessageCollectionId);
    }

    @Override
    protected SelravanMessageResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanMessageResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getMessageCollectionId() {
        return mMessageCollectionId;
    }

    public void setMessageCollectionId(String messageCollectionId) {
        mMessageCollectionId = messageCollectionId;
    }

    public SelravanMessage getMessage() {
        return mMessage;
    }

    public void setMessage(SelravanMessage message) {
        mMessage = message;
    }
}
