/*
 * Shared base for the request factories. Each instance holds an OAuth consumer from
 * SelravanSdkCore and an HTTP client, and requests built by its subclasses call back into it to
 * create, sign and send their HTTP messages. The constructor creates the consumer before choosing
 * the client, so subclass constructors run after both exist and can configure the consumer
 * further. getRequestApi and getBatchApi each hand out one lazily created static instance of their
 * subclass.
 */
package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.oauth.OAuthConsumer;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.conn.DefaultSchemePortResolver;

import java.security.InvalidParameterException;
import java.util.Locale;

abstract public class SelravanApi {

    private OAuthConsumer mConsumer;

    private CloseableHttpClient mCloseableHttpClient;

    private static SelravanRequestApi sSelravanRequestApi;
    private static SelravanBatchApi sSelravanBatchApi;

    protected SelravanApi() {

        mConsumer = SelravanSdkCore.newConsumer();

        initialize();
    }

    private void initialize() {

        // In development mode, the client times out after 30 seconds; certificates and host names are checked
        if (SelravanSdk.getSettings().isDevelopmentMode()) {

            try {

                // Any failure while building the client is rethrown unchecked, so construction
                // fails outright rather than leaving the client null.
                final SSLConnectionSocketFactory sslSocketFactory = SSLConnectionSocketFactory.getSocketFactory();

                // The same timeout value bounds connecting, waiting for a pooled connection and
                // waiting for socket data.
                final RequestConfig timeOutRequestConfig = RequestConfig.custom()
                        .setConnectTimeout(SelravanSdk.CONNECTION_TIMEOUT_MS)
                        .setConnectionRequestTimeout(SelravanSdk.CONNECTION_TIMEOUT_MS)
                        .setSocketTimeout(SelravanSdk.CONNECTION_TIMEOUT_MS).build();

                mCloseableHttpClient = HttpClientBuilder.create()
                        .setSSLHostnameVerifier(new DefaultHostnameVerifier())
                        .setSchemePortResolver(new DefaultSchemePortResolver())
                        .setSSLSocketFactory(sslSocketFactory)
                        .setDefaultRequestConfig(timeOutRequestConfig)
                        .build();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        } else {
            mCloseableHttpClient = SelravanSdk.getDefaultHttpClient();
        }
    }

    /**
     * Maps a method name in any letter case to its request type; Locale.ROOT keeps the lowercasing
     * independent of the device language. Other names, such as "PATCH", end in
     * InvalidParameterException, and a null name throws NullPointerException.
     */
    public HttpRequestBase newHttpRequest(String method, String uri) {

        switch (method.toLowerCase(Locale.ROOT)) {
            case "get":
                return new HttpGet(uri);

            case "post":
                return new HttpPost(uri);

            case "put":
                return new HttpPut(uri);

            case "delete":
                return new HttpDelete(uri);

        }

        throw new InvalidParameterException();
    }

    /**
     * Checked signing errors are wrapped in RuntimeException, so callers need no throws clause.
     */
    public void signRequest(HttpRequestBase httpRequest) {

        try {
            mConsumer.sign(httpRequest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public CloseableHttpClient getHttpClient() {
        return mCloseableHttpClient;
    }

    OAuthConsumer getConsumer() {
        return mConsumer;
    }

    /**
     * Built on first call and reused afterwards, so every request from this factory shares one
     * consumer and token pair.
     */
    public static SelravanRequestApi getRequestApi() {

        if (sSelravanRequestApi == null)
            sSelravanRequestApi = new SelravanRequestApi();

        return sSelravanRequestApi;
    }

    public static SelravanBatchApi getBatchApi() {

        if (sSelravanBatchApi == null)
            sSelravanBatchApi = new SelravanBatchApi();

        return sSelravanBatchApi;
    }
}
