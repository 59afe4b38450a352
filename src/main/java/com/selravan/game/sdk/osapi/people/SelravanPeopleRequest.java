package com.selravan.game.sdk.osapi.people;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Request for the people endpoint. The path is people/{guid}/{selector}, plus /{pid} when a pid is
 * set, and query values are kept in getParameters().
 */
public final class SelravanPeopleRequest extends SelravanRequest<SelravanPeopleResponse> {

    private boolean hasApp = false;

    private String mGuid;
    private String mSelector;
    private String mPid;

    public SelravanPeopleRequest(SelravanApi api) {
        super(api);
        // Seeds "fields" with an empty list, so getFields() returns a list callers can add to
        // straight away without a null check.
        getParameters().put("fields", new ArrayList<String>());
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendEncodedPath("people");
        // appendEncodedPath does no escaping, so guid, selector and pid must already be URL-safe.
        // A value such as "@self" is appended as it stands.
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mSelector);
        // The pid is optional. When it is null the path ends at the selector.
        if (mPid != null) {
            uri.appendEncodedPath(mPid);
        }
    }

    @Override
    protected SelravanPeopleResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanPeopleResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            // A body that cannot be read reaches the caller as an unchecked RuntimeException that
            // wraps the IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * The User ID
     */
    public String getGuid() {
        return mGuid;
    }

    /**
     * The User ID
     */
    public void setGuid(String guid) {
        mGuid = guid;
    }


    /**
     * Whose information is requested, e.g. "@self".
     */
    public String getSelector() {
        return mSelector;
    }

    /**
     * Whose information is requested, e.g. "@self".
     */
    public void setSelector(String selector) {
        mSelector = selector;
    }

    /**
     * Optional ID appended to the endpoint after the selector.
     */
    public String getPid() {
        return mPid;
    }

    /**
     * Optional ID appended to the endpoint after the selector.
     */
    public void setPid(String pid) {
        mPid = pid;
    }

    /**
     * The output format.
     */
    String getFormat() {
        return (String) this.getParameters().get("format");
    }

    /**
     * The output format.
     */
    void setFormat(String format) {
        getParameters().put("format", format);
    }

    /**
     * A list of fields to return.
     */
    public List<String> getFields() {
        // Unchecked cast that relies on the list stored under "fields" by the constructor.
        return (List<String>) this.getParameters().get("fields");
    }

    /**
     * The number of returning data.
     */
    public int getCount() {
        // Gives 0 while "count" has never been set.
        return SelravanUtil.getInt(this.getParameters(), "count", 0);
    }

    /**
     * The number of returning data.
     */
    public void setCount(int count) {
        this.getParameters().put("count", count);
    }

    /**
     * The start index of returning data.
     */
    public int getStartIndex() {
        // Gives 0 while "startIndex" has never been set.
        return SelravanUtil.getInt(this.getParameters(), "startIndex", 0);
    }

    /**
     * The start index of returning data.
     */
    public void setStartIndex(int startIndex) {
        this.getParameters().put("startIndex", startIndex);
    }

    String getFilterBy() {
        return (String) this.getParameters().get("filterBy");
    }

    void setFilterBy(String filterBy) {
        this.getParameters().put("filterBy", filterBy);
    }

    String getFilterOp() {
        return (String) this.getParameters().get("filterOp");
    }

    void setFilterOp(String filterOp) {
        this.getParameters().put("filterOp", filterOp);
    }

    String getFilterValue() {
        return (String) this.getParameters().get("filterValue");
    }

    void setFilterValue(String filterValue) {
        this.getParameters().put("filterValue", filterValue);
    }

    /**
     * Whether need to Filter the data which joined this game.
     */
    public boolean isHasApp() {
        return hasApp;
    }

    /**
     * Whether need to Filter the data which joined this game.
     */
    public void setHasApp(boolean hasApp) {
        // The flag and the three filter values always change together. For example, true sets
        // filterBy=hasApp, filterOp=equals and filterValue=true, and false sets all three to null.
        this.hasApp = hasApp;

        if (hasApp) {
            setFilterBy("hasApp");
            setFilterOp("equals");
            setFilterValue("true");
        } else {
            setFilterBy(null);
            setFilterOp(null);
            setFilterValue(null);
        }
    }
}
