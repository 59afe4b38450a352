/*
 * Sends a signed proxy request to a callback URL through the server's gadgets makeRequest
 * endpoint, optionally with form post data. execute first makes sure there is a security token
 * (st) under 30 minutes old, fetching a new one through SelravanApiUserStRequest and storing it in
 * the SelravanSdkCore settings. It then calls buildEndpoint, which assembles the full query string
 * into url. The call always goes out as a signed POST with the token secret in the form body, and
 * SelravanMakeResponse parses the reply.
 */
package com.selravan.game.sdk.osapi.makeRequest;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.core.api.SelravanApiUserStRequest;
import com.selravan.game.sdk.core.api.SelravanApiUserStResponse;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SelravanMakeRequest extends SelravanRequest<SelravanMakeResponse> {

    /**
     * The full request address, written by buildEndpoint and read by execute; it is null until
     * buildEndpoint has run.
     */
    private String url;
    private HashMap<String,String> postData;
    private String callbackUrl;
    /**
     * A value given through setSt is replaced whenever execute fetches a new token successfully.
     */
    private String st;
    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long ST_LIMIT_TIME = 30 * 60 * 1000L;

    public SelravanMakeRequest(SelravanApi api) {
        super(api);
    }
    @Override
    protected String getJson() {
        // There is no JSON body; the only body is the form entity that preparePostOrPutRequest
        // sets.
        return null;
    }

    @Override
    protected SelravanMakeResponse getSelravanResponse(HttpResponse response) {
        try {
            return new SelravanMakeResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // Starts from a fresh base URI rather than the passed builder, and the result goes to the
        // url field.
        Uri.Builder baseUri = getBaseUri();
        baseUri.appendPath("makeRequest");
        boolean hasPostData = true;
        // hasPostData picks the proxied method: POST when the map has at least one pair, GET when
        // it is null or empty.
        if (null == postData || 0 == postData.entrySet().size())
            hasPostData = false;

        baseUri.appendQueryParameter("url",callbackUrl);
        baseUri.appendQueryParameter("httpMethod",hasPostData?"POST":"GET");
        baseUri.appendQueryParameter("headers","application/x-www-form-urlencoded");

        if (hasPostData){
            // Builds key=value pairs joined by &, each part percent-encoded; for example {name: "a
            // b"} gives "name=a%20b&", then the trailing & is cut. Pair order follows HashMap
            // iteration order.
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String, String> entry : postData.entrySet()) {
                sb.append(Uri.encode(entry.getKey())).append("=");
                sb.append(Uri.encode(entry.getValue())).append("&");
            }
            String postParam = sb.toString();
            // hasPostData guarantees at least one pair, so there is always a trailing & to drop.
            postParam = postParam.substring(0,postParam.length()-1);
            // appendQueryParameter encodes this whole string once more as the value of postData.
            baseUri.appendQueryParameter("postData",postParam);
        }
        baseUri.appendQueryParameter("authz","signed");
        baseUri.appendQueryParameter("contentType","JSON");
        baseUri.appendQueryParameter("numEntries","3");
        baseUri.appendQueryParameter("getSummaries","false");
        baseUri.appendQueryParameter("signOwner","true");
        baseUri.appendQueryParameter("signViewer","true");
        baseUri.appendQueryParameter("container","selravan");
        baseUri.appendQueryParameter("bypassSpecCache","");
        baseUri.appendQueryParameter("getFullHeaders","false");

        baseUri.appendQueryParameter("OAUTH_REQUEST_TOKEN", SelravanSdkCore.getConsumer().getToken());


        // The public key parameter is added only when the settings hold one.
        if(SelravanSdk.getSettings().getOauthSignaturePublicKey() != null) {
            baseUri.appendQueryParameter("OAUTH_SIGNATURE_PUBLICKEY", SelravanSdk.getSettings().getOauthSignaturePublicKey());
        }

        url = baseUri.toString();
        // st is appended as plain text after toString, so the builder does not encode it, and a
        // null st becomes the text "null".
        url += "&st=" + st;

    }

    @Override
    protected Uri.Builder getBaseUri() {
        final Uri.Builder uri = new Uri.Builder();

        // Development mode uses plain http; otherwise https is used.
        if (SelravanSdk.getSettings().isDevelopmentMode()) {
            uri.scheme("http");
        } else {
            uri.scheme("https");
        }

        uri.authority(SelravanSdkCore.getSocialApiEndpoints().getHost());
        uri.path("/gadgets/");
        return uri;
    }

    /**
     * The token secret goes in the form body, not in the url that proxies and server logs keep.
     */
    @Override
    protected void preparePostOrPutRequest(HttpEntityEnclosingRequestBase request) {
        request.setEntity(new StringEntity("OAUTH_REQUEST_TOKEN_SECRET=" + Uri.encode(SelravanSdkCore.getConsumer().getTokenSecret()),
                ContentType.APPLICATION_FORM_URLENCODED));
    }

    @Override
    public SelravanMakeResponse execute() throws IOException {

        // Refresh the security token when it is missing or older than ST_LIMIT_TIME
        if (null == SelravanSdkCore.getSettings().getSt() || !checkStLimit()) {
            // The token fetch goes through the batch API, while the proxied call below goes
            // through the request API.
            SelravanApiUserStRequest req = new SelravanApiUserStRequest(SelravanApi.getBatchApi());
            req.setAppId(SelravanSdk.getSettings().getAppId());

            req.setUserId(SelravanSdk.getSettings().getUserId());
            SelravanApiUserStResponse res = req.execute();
            // If the fetch fails, nothing is stored and st falls back to the stored setting below.
            if (res.isSuccess()) {
                Log.d("st update");
                SelravanSdkCore.getSettings().setSt(res.getSt());
                SelravanSdkCore.getSettings().setStUpdateTime(new Date());
                st = res.getSt();
            }
        }
        if (st == null) {
            st = SelravanSdkCore.getSettings().getSt();
        }

        Uri.Builder uri = getBaseUri();
        // buildEndpoint must run after st is settled, because it copies st into url.
        buildEndpoint(uri);

        SelravanApi api = SelravanApi.getRequestApi();

        Log.d("[make request] " + callbackUrl);

        // Always sent as POST whatever hasPostData says; the proxied method travels in the
        // httpMethod parameter.
        HttpRequestBase request = api.newHttpRequest("POST", url);
        // The cast expects newHttpRequest to return an entity-enclosing request for POST.
        preparePostOrPutRequest((HttpEntityEnclosingRequestBase) request);
        signRequest(request);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response = api.getHttpClient().execute(request);

        return getSelravanResponse(response);
    }

    private boolean checkStLimit(){
        // Needs a stored update time; execute reaches this only when st is non-null. For an update
        // time T, the limit is T + 1,800,000 ms.
        Date limitTime =  new Date (SelravanSdkCore.getSettings().getStUpdateTime().getTime()+ST_LIMIT_TIME);
        Date now = new Date();

        // A time strictly before the limit counts as fresh; at or after it, execute fetches a new
        // token.
        return now.compareTo(limitTime) < 0;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPostData(HashMap<String, String> postData) {
        this.postData = postData;
    }

    public void setSt(String st){
        this.st = st;
    }
}
