/*
 * Static queries that report device, app and network facts to the engine. Methods without a
 * Context parameter read the game activity from GameContext, so they rely on ZombieActivity having
 * registered it first. The others use the context they are given. Most lookups that can come up
 * empty return "", -1 or null rather than throwing.
 */
package com.selranex.zombie.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import com.selranex.zombie.GameContext;

import java.util.Locale;

/**
 * Device and app facts for the engine, read from Android and the game activity.
 */
public class Device {

    private static final String TAG = Device.class.getName();

    /**
     * Whether the app's files directory has more than needSize bytes free.
     */
    public static boolean hasEnoughSpace(int needSize) {
        StatFs stat = new StatFs(GameContext.getGameActivity().getFilesDir().getPath());
        // needSize is widened to long for the comparison. Equal space counts as not enough: with
        // 1000 bytes free and needSize 1000, the result is false.
        return stat.getAvailableBytes() > needSize;
    }

    public static String getDeviceId() {
        return DeviceId.getDeviceId();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        // A failed package lookup gives an empty string, not null.
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // versionCode is returned as decimal text, so 42 becomes "42". The result is empty when
        // the lookup fails.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * Maker, model and Android release, separated by commas.
     */
    public static String getHandSetInfo() {
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    /**
     * The names of the accounts on the device, separated by commas.
     */
    public static String getDeviceAccountInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Account account : AccountManager.get(GameContext.getGameActivity()).getAccounts()) {
                // A comma goes only between names, so accounts a and b give "a,b" and no accounts
                // give "".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(account.name);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "getDeviceAccountInfo: no permission", e);
        }
        return sb.toString();
    }

    public static boolean isDeviceNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connected network, or -1 without one.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as none and gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getDeviceMacAddr(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // The result is null when the Wi-Fi service or its connection info is missing.
        return info == null ? null : info.getMacAddress();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null when the service is absent or no network is active. Both callers
        // treat null as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static PackageInfo getPackageInfo() {
        Context context = GameContext.getGameActivity();
        try {
            // Flags 0 ask for basic package info only, which already holds versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo failed", e);
            return null;
        }
    }
}
