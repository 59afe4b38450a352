package com.selravan.game.sdk.osapi.ignorelist;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.List;

/**
 * Fetches ignorelist/{guid}/{selector}, with /{pid} added only when set; format, fields, count and
 * startIndex travel as request parameters.
 */
public final class SelravanIgnorelistRequest extends SelravanRequest<SelravanIgnorelistResponse> {

    /**
     * The user id corresponding to the user whose ignorelist will be fetched. Required.
     * See {@link #getGuid()}.
     */
    private String mGuid;

    /**
     * Selects one or more users for which the ignorelist will be fetched. Required.
     * See {@link #getSelector()}.
     */
    private String mSelector = "@all";

    /**
     * The user's unique identifier. If not specified, the ignorelist will be fetched for all user on app. Optional.
     * See {@link #getPid()}.
     */
    private String mPid;

    public SelravanIgnorelistRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // Segments are appended without encoding, so "@all" stays literal and guid or pid values
        // must already be URL-safe.
        uri.appendEncodedPath("ignorelist");
        // Guid has no default, unlike the selector, so it has to be set before the request is
        // built.
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mSelector);
        // Without a pid the path stops at the selector, e.g. ignorelist/123/@all.
        if (mPid != null) {
            uri.appendEncodedPath(mPid);
        }
    }

    @Override
    protected SelravanIgnorelistResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanIgnorelistResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * @return The user id corresponding to the user whose ignorelist will be fetched.
     */
    public String getGuid() {
        return mGuid;
    }

    /**
     * @param guid The user id corresponding to the user whose ignorelist will be fetched.
     */
    public void setGuid(String guid) {
        mGuid = guid;
    }

    /**
     * @return Selects one or more users for which information will be fetched.
     */
    public String getSelector() {
        return mSelector;
    }

    /**
     * @param selector Selects one or more users for which information will be fetched.
     */
    public void setSelector(String selector) {
        mSelector = selector;
    }

    /**
     * @return The user's unique identifier.
     */
    public String getPid() {
        return mPid;
    }

    /**
     * @param pid The user's unique identifier.
     */
    public void setPid(String pid) {
        mPid = pid;
    }

    /**
     * @return How the data set will be formatted.
     */
    String getFormat() {
        // The cast holds as long as only setFormat writes the "format" key.
        return (String) getParameters().get("format");
    }

    /**
     * @param format How the data set will be formatted.
     */
    void setFormat(String format) {
        getParameters().put("format", format);
    }

    /**
     * @return Selects one or more elements for which information will be fetched.
     */
    public List<String> getFields() {
        // No setter here puts "fields", so this returns null unless a List was stored under that
        // key elsewhere.
        return (List<String>) getParameters().get("fields");
    }

    /**
     * @return The number of ignorelist to retrieve. To retrieve all ignorelist, use 0.
     */
    public int getCount() {
        // An unset count reads as 0, which asks for every entry.
        return SelravanUtil.getInt(getParameters(), "count", 0);
    }

    /**
     * @param count The number of ignorelist to retrieve. To retrieve all ignorelist, use 0.
     */
    public void setCount(int count) {
        getParameters().put("count", count);
    }

    /**
     * @return The index to start any users. Zero-based.
     */
    public int getStartIndex() {
        // An unset start index reads as 0, the first entry.
        return SelravanUtil.getInt(getParameters(), "startIndex", 0);
    }

    /**
     * @param startIndex The index to start any users. Zero-based.
     */
    public void setStartIndex(int startIndex) {
        getParameters().put("startIndex", startIndex);
    }
}
