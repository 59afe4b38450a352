package com.selravan.game.sdk.osapi.activity;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.osapi.model.SelravanActivity;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Sends an activity as a JSON body to activities/{guid}/{selector}, with /{appId} added only when
 * an app id is set.
 */
public class SelravanActivityRequest extends SelravanRequest<SelravanActivityResponse> {

    /**
     * The user id corresponding to the user whose activity will be affected.
     * Required. See {@link #getGuid()}.
     */
    private String mGuid = "@me";

    /**
     * Selects one or more users for which activity will be affected. Required.
     *
     * See {@link #getSelector()}.
     */
    private String mSelector= "@self";

    /**
     * The application's unique identifier. Optional.
     *
     * See {@link #getAppId()}.
     */
    private String mAppId = null;

    private SelravanActivity mActivity;

    public SelravanActivityRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected String getJson() {
        return getGson().toJson(mActivity);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("activities");
        // Encoded paths go in as given, so "@me" and "@self" stay literal, and caller values must
        // already be URL-safe.
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mSelector);
        // With a null app id the path ends at the selector, e.g. activities/@me/@self.
        if(mAppId != null) {
            uri.appendEncodedPath(mAppId);
        }
    }

    @Override
    protected SelravanActivityResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanActivityResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            // This override declares no checked exception, so a read failure is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }


    /**
     * @return The user id corresponding to the user whose activity will be affected.
     */
    public String getGuid() {
        return mGuid;
    }

    /**
     * @param guid The user id corresponding to the user whose activity will be affected.
     */
    public void setGuid(String guid) {
        mGuid = guid;
    }

    /**
     * @return Selects one or more users for which activity will be affected.
     */
    public String getSelector() {
        return mSelector;
    }

    /**
     * @param selector Selects one or more users for which activity will be affected.
     */
    public void setSelector(String selector) {
        mSelector = selector;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String pid) {
        mAppId = pid;
    }


    public SelravanActivity getActivity() {
        return mActivity;
    }

    public void setActivity(SelravanActivity activity) {
        mActivity = activity;
    }
}
