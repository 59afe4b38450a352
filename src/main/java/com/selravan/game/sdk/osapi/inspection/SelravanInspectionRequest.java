package com.selravan.game.sdk.osapi.inspection;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Inspects the text stored under "data", posting to inspection/{appId}, with /{textId} added only
 * when set.
 */
public final class SelravanInspectionRequest extends SelravanRequest<SelravanInspectionResponse> {

    /**
     * The application's unique identifier. Defaults to the current application.
     * See {@link #getAppId()}.
     */
    private String mAppId= "@app";

    /**
     * The identifier of the inspected text. Optional.
     * See {@link #getTextId()}.
     */
    private String mTextId;

    public SelravanInspectionRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("inspection");
        // Appended without encoding, so the "@app" default reaches the server literally.
        uri.appendEncodedPath(mAppId);
        // Without a text id the path is inspection/@app.
        if (mTextId != null) {
            uri.appendEncodedPath(mTextId);
        }
    }

    @Override
    protected SelravanInspectionResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanInspectionResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * @return The data format.
     */
    public String getFormat() {
        return (String) getParameters().get("format");
    }

    /**
     * @param format The data format.
     */
    public void setFormat(String format) {
        getParameters().put("format", format);
    }

    /**
     * @return The text to inspect.
     */
    public String getText() {
        // The text is kept under the "data" parameter, which is the name the server receives.
        return (String) getParameters().get("data");
    }

    /**
     * @param text The text to inspect.
     */
    public void setText(String text) {
        getParameters().put("data", text);
    }

    /**
     * @return The application's unique identifier.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * @param appId The application's unique identifier.
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * @return The identifier of the inspected text.
     */
    public String getTextId() {
        return mTextId;
    }

    /**
     * @param textId The identifier of the inspected text.
     */
    public void setTextId(String textId) {
        mTextId = textId;
    }

}
