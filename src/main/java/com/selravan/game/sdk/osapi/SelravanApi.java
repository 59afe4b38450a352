package com.selravan.game.sdk.osapi;

import android.annotation.SuppressLint;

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
import cz.msebera.android.httpclient.conn.ssl.TrustStrategy;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.conn.DefaultSchemePortResolver;

import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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

                final SSLConnectionSocketFactory sslSocketFactory = SSLConnectionSocketFactory.getSocketFactory();

                final int CONNECTION_TIMEOUT_MS = 30000;
                final RequestConfig timeOutRequestConfig = RequestConfig.custom()
                        .setConnectTimeout(CONNECTION_TIMEOUT_MS)
                        .setConnectionRequestTimeout(CONNECTION_TIMEOUT_MS)
                        .setSocketTimeout(CONNECTION_TIMEOUT_MS).build();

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

    private class SandboxTrustStrategy implements TrustStrategy {

        @Override
        public boolean isTrusted(X509Certificate[] chain, String s) {
            return true;
        }
    }

    private static class UncertifiedSSLConnectionSocketFactory extends SSLConnectionSocketFactory {

        private SSLContext mSSLContext;

        UncertifiedSSLConnectionSocketFactory(final SSLContext sslContext, final HostnameVerifier hostnameVerifier) throws KeyManagementException {

            super(sslContext, hostnameVerifier);

            mSSLContext = sslContext;

            TrustManager[] trustManagers = new TrustManager[1];
            TrustManager trustManager;

            trustManager = new X509TrustManager() {

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(final X509Certificate[] chain, final String authType) {

                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(final X509Certificate[] chain, final String authType) {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            trustManagers[0] = trustManager;

            mSSLContext.init(null, trustManagers, null);
        }
    }
}
