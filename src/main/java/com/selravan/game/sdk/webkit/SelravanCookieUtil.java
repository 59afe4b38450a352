package com.selravan.game.sdk.webkit;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

/**
 * SelravanCookieUtil
 *
 */
public class SelravanCookieUtil {

    /** The cookie domain-adult key value. */
    private static final String COOKIE_DOMAIN_ADULT_KEY_VALUE = "domain=.selravan.net";
    
    /**
     * Instantiates a new selravan cookie util.
     */
    private SelravanCookieUtil() {
    }

    /**
     * Gets the cookie domain.
     *
     * @return the cookie domain
     */
    private static String getCookieDomain() {
        // The host comes from the SDK settings, so environment and adult flag must be set before
        // any cookie call; a different pair gives a different cookie host.
        return SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult());
    }
    
    /**
     * Sets the cookie.
     *
     * @param context the context
     * @param key the key
     * @param value the value
     */
    public static void setCookie(Context context, String key, String value) {
        // createInstance must run before getInstance, which otherwise fails; every public method
        // here repeats it because any of them can be the first call.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        String url = getCookieDomain();
        Log.d("setCookie url: " + url);
        
        // No domain or secure attribute is added, so the cookie is bound to the host returned by
        // getCookieDomain only.
        CookieManager.getInstance().setCookie(url, key + "=" + value);

        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Sets the cookie secure.
     *
     * @param context the context
     * @param key the key
     * @param value the value
     */
    public static void setCookieSecure(Context context, String key, String value) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        String url = getCookieDomain();
        Log.d("setCookieSecure url: " + url);
        
        // The domain attribute is fixed to the adult domain whatever getCookieDomain returns, and
        // "secure" limits the cookie to HTTPS requests.
        cookieManager.setCookie(url, key + "=" + value
                 + "; " + COOKIE_DOMAIN_ADULT_KEY_VALUE + "; secure");
        
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Gets the cookie.
     *
     * @param context the context
     * @param url the url
     * @return the cookie
     */
    public static String getCookie(Context context, String url) {
        // Unlike the setters, this never calls sync, because it only reads.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        // Returns null when no cookie is stored for the url.
        return cookieManager.getCookie(url);
    }
    
    /**
     * Reset cookie.
     *
     * @param context the context
     */
    public static void resetCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // read the cookie for the requests
        String url = String.format(Constants.MenuUrl.COOKIE_URL, getCookieDomain());
        Log.d("url: " + url);
        String netCookie = cookieManager.getCookie(url);
        Log.d("netCookie: " + netCookie);
        // remove all cookies
        cookieManager.removeAllCookie();
        // At last, sync again:
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Gets the cookie value.
     *
     * @param source the source
     * @param key the key
     * @return the cookie value
     */
    public static String getCookieValue(String source, String key) {
        // Returns null when source is null or empty, or has no such key.
        String value = null;
        if (!SelravanUtil.isEmpty(source)) {
            String[] valueArr = source.split(";");
            for (String parsedString : valueArr) {
                // Splitting on the first "=" keeps the whole value, so "k=a=b" gives "a=b"; a pair
                // with no "=" throws ArrayIndexOutOfBoundsException when its name matches the key.
                String[] parsedItem = parsedString.trim().split("=", 2);
                // When a key repeats, the last match wins.
                if (parsedItem[0].equals(key)) {
                    value = parsedItem[1];
                }
            }
        }
        return value;
    }
}
