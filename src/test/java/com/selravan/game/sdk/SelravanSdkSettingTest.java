/*
 * Tests of the SDK configuration checks. One path is SelravanSdkSetting built from a key/value
 * map; the other is SelravanSdk.initialize, which reads the configuration XML through a context's
 * resources. A missing required key fails with a SelravanSdkInitializationException whose message
 * names the key, and the environment value decides whether development mode is on.
 */
package com.selravan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selranex.wasteland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelravanSdkSettingTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private static Map<String, String> config() {
        // A fresh mutable map is built on each call with the three keys the setting requires, so a
        // test can remove or add entries without affecting any other.
        Map<String, String> config = new HashMap<>();
        config.put("appId", "14001");
        config.put("gameName", "WasteLand");
        config.put("mainActivity", "com.selranex.zombie.ZombieActivity");
        return config;
    }

    /** A context whose configuration resource is the given XML. */
    private static Context withConfiguration(String xml) throws Exception {
        // The pull parser is wrapped in a dynamic proxy so it can be handed out as an
        // XmlResourceParser. Every call is forwarded to the parser except close, which is answered
        // with null because the plain parser has no such method to forward to.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        XmlResourceParser resource = (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(parser, args));
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // The wrapper's Resources ignore the requested id and return the same parser, so whatever
        // configuration resource the SDK asks for, it reads this XML.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public XmlResourceParser getXml(int id) {
                        return resource;
                    }
                };
            }
        };
    }

    private static String initializationError(Runnable initialize) {
        // The exception's message is returned so callers can compare its exact text.
        return assertThrows(SelravanSdkInitializationException.class, initialize::run).getMessage();
    }

    @Test
    public void missingRequiredKeyFailsWithItsName() throws Exception {
        // Each required key is removed in turn from an otherwise complete map.
        for (String key : new String[] {"appId", "gameName", "mainActivity"}) {
            Map<String, String> config = config();
            config.remove(key);
            assertEquals(key + " is not found in selravan_game_configuration.xml.",
                    initializationError(() -> new SelravanSdkSetting(config)));
        }
        // The XML holds the three required keys but is left unclosed. Each case appends one of
        // consumerKey and consumerSecret plus the closing tag, and initialize then reports the
        // other one as missing.
        String xml = "<selravan><appId>1</appId><gameName>G</gameName><mainActivity>M</mainActivity>";
        Context noKey = withConfiguration(xml + "<consumerSecret>s</consumerSecret></selravan>");
        assertEquals("consumerKey is not found in selravan_game_configuration.xml.",
                initializationError(() -> SelravanSdk.initialize(noKey, 1)));
        Context noSecret = withConfiguration(xml + "<consumerKey>k</consumerKey></selravan>");
        assertEquals("consumerSecret is not found in selravan_game_configuration.xml.",
                initializationError(() -> SelravanSdk.initialize(noSecret, 1)));
    }

    @Test
    public void anyEnvironmentButReleaseIsDevelopmentMode() {
        Map<String, String> config = config();
        // Without an environment entry the setting reports "release" and development mode is off.
        // Any other value, such as sandbox or develop, turns development mode on.
        assertEquals("release", new SelravanSdkSetting(config).getEnvironment());
        assertFalse(new SelravanSdkSetting(config).isDevelopmentMode());
        config.put("environment", "sandbox");
        assertTrue(new SelravanSdkSetting(config).isDevelopmentMode());
        config.put("environment", "develop");
        assertTrue(new SelravanSdkSetting(config).isDevelopmentMode());
    }
}
