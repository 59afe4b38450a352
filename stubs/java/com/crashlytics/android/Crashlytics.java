package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Crashlytics crash reporter, which the registry does not serve: it keeps the
 * keys that the app gives it, as the reporter would attach them to its crash reports.
 */
public class Crashlytics {

    private static final Map<String, Object> KEYS = new HashMap<>();

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void setInt(String key, int value) {
        KEYS.put(key, value);
    }

    public static synchronized Object getKey(String key) {
        return KEYS.get(key);
    }
}
