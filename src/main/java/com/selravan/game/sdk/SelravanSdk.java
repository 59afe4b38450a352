/*
 * Loads SDK configuration from an Android XML resource into a flat name-to-text map, builds the
 * checked settings object from it, registers the consumer key and secret with the core, and holds
 * one process-wide HTTP client. initialize drives the flow in order: parseXml, then
 * SelravanSdkSetting construction, then consumer registration, then lazy client creation through
 * getDefaultHttpClient. Settings and the client live in static fields shared by every caller.
 * setDefaultHttpClient can replace the client at any time, and a client installed before
 * initialize survives it, because initialize only builds one when none exists.
 */
package com.selravan.game.sdk;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.util.Log;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static entry point. initialize must run before getSettings, or getSettings throws
 * SelravanSdkNotInitializedException.
 */
public class SelravanSdk {
    /**
     * Keys looked up in the parsed map; they must match the element names directly under the root
     * of the configuration XML exactly.
     */
    private static final String CONFIG_KEY_CONSUMERKEY = "consumerKey";
    private static final String CONFIG_KEY_CONSUMERSECRET = "consumerSecret";
    /**
     * One 30000 ms (30 second) limit applied to connecting, to leasing a pooled connection and to
     * waiting for socket data.
     */
    public static final int CONNECTION_TIMEOUT_MS = 30000;
    private static CloseableHttpClient sDefaultCloseableHttpClient;
    private static SelravanSdkSetting sSettings;

    public static void initialize(Context context, int configResId) {
        XmlResourceParser parser = context.getResources().getXml(configResId);

        Map<String, String> map;
        // Any parse failure, checked or runtime, is wrapped in SelravanSdkInitializationException;
        // the finally closes the parser on both the success and the failure path.
        try {
            map = parseXml(parser);
        } catch (Exception e) {
            throw new SelravanSdkInitializationException(e);
        } finally {
            parser.close();
        }

        // Assigned before the consumer checks below, so a config missing consumerKey or
        // consumerSecret still leaves sSettings set, and getSettings returns it after the
        // exception; the constructor itself throws first if appId, gameName or mainActivity is
        // absent.
        sSettings = new SelravanSdkSetting(map);

        String consumerKey = map.get(CONFIG_KEY_CONSUMERKEY);
        if (consumerKey == null) {
            throw new SelravanSdkInitializationException("consumerKey is not found in selravan_game_configuration.xml.");
        } else {
            String consumerSecret = map.get(CONFIG_KEY_CONSUMERSECRET);
            if (consumerSecret == null) {
                throw new SelravanSdkInitializationException("consumerSecret is not found in selravan_game_configuration.xml.");
            } else {
                SelravanSdkCore.initializeConsumer(consumerKey, consumerSecret);
                if (sDefaultCloseableHttpClient == null) {
                    getDefaultHttpClient();
                }

            }
        }
    }

    /**
     * Flattens elements at depth 2 (children of the root) into name to text pairs. A duplicate
     * name keeps the last text seen. An element with no text gets no entry, so its lookup yields
     * null.
     */
    private static Map<String, String> parseXml(XmlResourceParser parser) throws XmlPullParserException, IOException {
        Map<String, String> map = new HashMap();
        int event = parser.getEventType();
        // depth starts at -1 and is reset to 0 on START_DOCUMENT, so the root element is depth 1
        // and its children are depth 2.
        int depth = -1;
        String last = "";

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
                depth = 0;
            } else if (event == XmlPullParser.START_TAG) {
                ++depth;
                if (depth == 2) {
                    last = parser.getName();
                }
            } else if (event == XmlPullParser.END_TAG) {
                --depth;
            } else if (event == XmlPullParser.TEXT) {
                // Text is filed under the latest depth-2 name, so text inside deeper nested
                // elements lands under the key of its depth-2 ancestor.
                map.put(last, parser.getText());
                Log.d("config: " + last);
            }

            event = parser.next();
        }

        return map;
    }

    public static SelravanSdkSetting getSettings() {
        if (sSettings == null) {
            throw new SelravanSdkNotInitializedException();
        } else {
            return sSettings;
        }
    }

    public static CloseableHttpClient getDefaultHttpClient() {
        if (sDefaultCloseableHttpClient == null) {
            RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(CONNECTION_TIMEOUT_MS).setConnectionRequestTimeout(CONNECTION_TIMEOUT_MS).setSocketTimeout(CONNECTION_TIMEOUT_MS).build();
            sDefaultCloseableHttpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
        }

        return sDefaultCloseableHttpClient;
    }

    public static void setDefaultHttpClient(CloseableHttpClient httpClient) {
        if (httpClient == null) {
            throw new InvalidParameterException();
        } else {
            sDefaultCloseableHttpClient = httpClient;
        }
    }
}
