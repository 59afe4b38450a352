/*
 * Extends signpost's AbstractOAuthConsumer so that it can sign cz.msebera HttpClient requests.
 * wrap turns each request into a RequestAdapter. Through the adapter, signpost reads the method,
 * url, headers, content type and body, and writes the signed url or headers back onto the same
 * request. Requests without an entity report no payload, and their content type comes only from
 * the Content-Type header.
 */
package com.selravan.game.sdk.oauth;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

/**
 * OAuth 1.0 consumer that signs the SDK's http requests; without a token it signs with the
 * consumer key and secret alone.
 */
public class OAuthConsumer extends AbstractOAuthConsumer {

    private static final long serialVersionUID = 1L;

    public OAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        // The cast means only HttpRequestBase instances can be signed. Any other type throws
        // ClassCastException.
        return new RequestAdapter((HttpRequestBase) request);
    }

    /**
     * Lets signpost read and sign an HttpRequestBase.
     */
    private static class RequestAdapter implements HttpRequest {

        private final HttpRequestBase mRequest;

        RequestAdapter(HttpRequestBase request) {
            mRequest = request;
        }

        @Override
        public String getMethod() {
            return mRequest.getMethod();
        }

        @Override
        public String getRequestUrl() {
            return mRequest.getURI().toString();
        }

        @Override
        public void setRequestUrl(String url) {
            // URI.create throws IllegalArgumentException on a malformed url, such as one
            // containing a space.
            mRequest.setURI(URI.create(url));
        }

        @Override
        public void setHeader(String name, String value) {
            mRequest.setHeader(name, value);
        }

        @Override
        public String getHeader(String name) {
            // Only the first header with this name is read; later duplicates are ignored.
            Header header = mRequest.getFirstHeader(name);
            return header == null ? null : header.getValue();
        }

        @Override
        public Map<String, String> getAllHeaders() {
            Map<String, String> headers = new HashMap<>();
            // The map is keyed by header name, so when a name repeats, the last value wins.
            for (Header header : mRequest.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            return headers;
        }

        @Override
        public InputStream getMessagePayload() throws IOException {
            HttpEntity entity = getEntity();
            // Entity-less requests such as HttpGet give a null payload.
            return entity == null ? null : entity.getContent();
        }

        @Override
        public String getContentType() {
            HttpEntity entity = getEntity();
            // The entity's own content type takes priority, and the header is used only when the
            // entity has none.
            if (entity != null && entity.getContentType() != null) {
                return entity.getContentType().getValue();
            }
            return getHeader("Content-Type");
        }

        @Override
        public Object unwrap() {
            // unwrap returns the same object, so signing changes the caller's own request.
            return mRequest;
        }

        private HttpEntity getEntity() {
            return mRequest instanceof HttpEntityEnclosingRequestBase
                    ? ((HttpEntityEnclosingRequestBase) mRequest).getEntity() : null;
        }
    }
}
