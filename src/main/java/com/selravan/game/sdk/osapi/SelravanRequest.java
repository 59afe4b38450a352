/*
 * Base for one API call. Subclasses add the endpoint path and turn the HTTP reply into a typed
 * response, while this class assembles the URL, body, signature and transport. execute runs
 * synchronously: it builds the base URI from the core endpoints, adds the subclass path, puts
 * parameters in the query for GET and DELETE or in a JSON body for POST and PUT, signs through the
 * owning SelravanApi, then sends with that API's client. executeAsync runs the same call inside an
 * AsyncTask. Parameters live in one mutable map that subclasses fill through getParameters.
 */
package com.selravan.game.sdk.osapi;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
abstract public class SelravanRequest<T extends SelravanResponse<?>> {

    private SelravanApi mApi;

    private String mMethod = "GET";

    /**
     * Keys are sent as given. Null values are left out of both the query string and the JSON body.
     */
    private Map<String, Object> mParameters = new HashMap<>();

    private final Gson mGson;

    public SelravanRequest(SelravanApi api) {

        mApi = api;

        // The underscore policy renames only fields of objects stored as map values, so a field
        // named touchUrl would become touch_url; the map keys themselves are written unchanged.
        mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    protected abstract void buildEndpoint(Uri.Builder uri);

    protected abstract T getSelravanResponse(HttpResponse response) throws IOException;

    public T execute() throws IOException {

        final Uri.Builder uri = getBaseUri();

        buildEndpoint(uri);

        // Only GET and DELETE, in any case, get query parameters. Example: {pid: ["a","b"], count:
        // 10, tags: []} yields pid=a,b&count=10, with the empty list dropped; the order follows
        // the HashMap, not insertion.
        if (mMethod.equalsIgnoreCase("get") || mMethod.equalsIgnoreCase("delete"))

            for (HashMap.Entry<String, Object> entry : mParameters.entrySet()) {

                if (entry.getValue() != null) {

                    if (entry.getValue() instanceof List) {

                        final List l = (List) entry.getValue();

                        // An empty List adds nothing, whereas any other Iterable is joined even
                        // when it is empty.
                        if (!l.isEmpty())
                            uri.appendQueryParameter(entry.getKey(), SelravanUtil.join((Iterable) entry.getValue(), ","));

                    } else if (entry.getValue() instanceof Iterable)
                        uri.appendQueryParameter(entry.getKey(), SelravanUtil.join((Iterable) entry.getValue(), ","));
                    else
                        uri.appendQueryParameter(entry.getKey(), entry.getValue().toString());

                }
            }

        final String url = uri.build().toString();

        Log.d(mMethod + ":" + url);

        // A method other than GET, POST, PUT or DELETE fails here, after the URL is already built.
        HttpRequestBase httpRequest = mApi.newHttpRequest(mMethod, url);

        // Only POST and PUT give entity-enclosing requests, so only they get a body; their
        // parameters never reach the query string.
        if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
            preparePostOrPutRequest((HttpEntityEnclosingRequestBase) httpRequest);
        }

        // Signing comes after the URL and body are final, so the signer sees the request as it
        // will be sent.
        signRequest(httpRequest);

        for (Header h : httpRequest.getAllHeaders()) {
            // The OAuth credentials in the Authorization header are not logged
            Log.d(" " + h.getName() + " -> " + ("Authorization".equalsIgnoreCase(h.getName()) ? "***" : h.getValue()));
        }

        // The response is passed to the subclass unread; the subclass's response type reads the
        // body.
        final HttpResponse response = mApi.getHttpClient().execute(httpRequest);

        return getSelravanResponse(response);

    }

    protected void preparePostOrPutRequest(HttpEntityEnclosingRequestBase httpRequest) {

        String jsonStr = getJson();

        Log.d("post json: " + jsonStr);

        // The whole parameter map becomes the body, for example {"text":"hi"}, encoded as UTF-8.
        StringEntity params = new StringEntity(jsonStr, "UTF8");
        params.setContentType("application/json");

        httpRequest.setEntity(params);
    }

    protected void signRequest(HttpRequestBase httpRequest) {
        mApi.signRequest(httpRequest);
    }

    @SuppressLint("StaticFieldLeak")
    public void executeAsync(final SelravanRequestEventListener<T> callback) {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        // Posting to the main looper lets executeAsync be called from any thread, because
        // AsyncTask.execute must be called on the main thread.
        mainHandler.post(() -> {

            AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onPostExecute(T result) {
                    // Runs on the main thread after doInBackground returns; result is null when an
                    // exception was handled.
                    callback.onComplete(result);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected T doInBackground(Void... params) {

                    T response;

                    try {

                        response = SelravanRequest.this.execute();

                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }

                        return response;

                    } catch (final Exception e) {

                        // If the listener returns false, the exception is rethrown on the worker
                        // thread and onComplete is never called.
                        if (!callback.onException(e))
                            throw new RuntimeException(e);

                        return null;
                    }
                }
            };

            task.execute();

        });
    }

    /**
     * Scheme, host and base path are read from the core endpoint settings on each call;
     * buildEndpoint appends the rest.
     */
    protected Uri.Builder getBaseUri() {

        final Uri.Builder uri = new Uri.Builder();

        uri.scheme(SelravanSdkCore.getSocialApiEndpoints().getScheme());
        uri.authority(SelravanSdkCore.getSocialApiEndpoints().getHost());
        uri.path(SelravanSdkCore.getSocialApiEndpoints().getEndpoint());

        return uri;
    }

    protected String getJson() {
        return mGson.toJson(mParameters);
    }

    /**
     * Any non-null string is accepted here; execute succeeds only for GET, POST, PUT or DELETE in
     * any letter case.
     */
    public void setMethod(String method) {

        if (method == null)
            throw new InvalidParameterException();

        mMethod = method;
    }

    SelravanApi getApi() {
        return mApi;
    }

    protected Map<String, Object> getParameters() {
        return mParameters;
    }

    protected Gson getGson() {
        return mGson;
    }


}
