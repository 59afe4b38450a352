package com.selravan.game.sdk.osapi.thumbnail;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * Request for thumbnail/{appId}/{pid list}. Size and format are sent as parameters.
 */
public class SelravanThumbnailRequest extends SelravanRequest<SelravanThumbnailResponse> {

    /**
     * small size for thumbnail
     */
    public static final String SIZE_SMALL = "small";

    /**
     * normal size for thumbnail
     */
    public static final String SIZE_NORMAL = "normal";

    /**
     * large size for thumbnail
     */
    public static final String SIZE_LARGE = "large";

    /**
     * huge size for thumbnail
     */
    public static final String SIZE_HUGE = "huge";

    private String mAppId = "@app";
    private List<String> mPid;

    public SelravanThumbnailRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected SelravanThumbnailResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanThumbnailResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // Only this segment is escaped by appendPath. The app ID and the joined IDs are appended
        // raw, so the commas stay literal; for example ["1","2"] gives thumbnail/@app/1,2.
        uri.appendPath("thumbnail");
        uri.appendEncodedPath(mAppId);
        // setPid must be called before the endpoint is built, because mPid starts out null.
        uri.appendEncodedPath(SelravanUtil.join(mPid, ","));
    }

    /**
     * @return the application ID
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * @param pid the application ID
     */
    public void setAppId(String pid) {
        mAppId = pid;
    }

    /**
     * @return the user ID to get thumbnails
     */
    public List<String> getPid() {
        return mPid;
    }

    /**
     * @param pid the user ID to get thumbnails
     */
    public void setPid(List<String> pid) {
        // A null list is rejected here, but an empty list is accepted.
        if (pid == null) throw new InvalidParameterException();
        mPid = pid;
    }

    /**
     * @return output format
     */
    String getFormat() {
        return (String) this.getParameters().get("format");
    }

    /**
     * @param format output format
     */
    void setFormat(String format) {
        getParameters().put("format", format);
    }

    /**
     * @return size of the thumbnail: small, normal, large or huge
     */
    public String getSize() {
        return (String) this.getParameters().get("size");
    }

    /**
     * @param size size of the thumbnail: small, normal, large or huge
     */
    public void setSize(String size) {
        // The value is not checked against the SIZE_ constants, so any string is sent.
        getParameters().put("size", size);
    }
}
