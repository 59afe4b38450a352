package com.selravan.game.sdk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.download.DownloadClient;
import com.selravan.game.sdk.download.DownloadRequest;

import java.io.File;
import java.util.Map;

/**
 * Static helpers for the SDK: map lookups, string checks, environment-specific URLs, version and
 * update checks, and the logout, error and update dialogs. It cannot be instantiated.
 */
public final class SelravanUtil {
    private SelravanUtil() {
    }

    /**
     * Function to get default return value when specified key not found in the given Map instance.
     * <pre>
     * Map &lt;String, Object&gt; params = ...;
     *
     * int total_percent = getInt(params, AD_TOTAL_PERCENT, 0);
     * float tax_in_percent = (float)total_percent / (float)100;
     * </pre>
     *
     * @param key still null if not setup for the given key
     * @param def set default value that must be not null
     * @return return value of current key, it will be default value if null
     */
    @SuppressWarnings("SameParameterValue")
    public static <TKey> int getInt(Map<TKey, ?> map, TKey key, int def) {
        // The value must be an Integer or absent. Any other type stored under the key throws
        // ClassCastException here instead of falling back to def.
        Integer i = (Integer) map.get(key);
        if (i == null) {
            return def;
        }
        return i;
    }

    /**
     * Function to joins the elements into a string
     *
     * @param glue String used to glue elements together.
     * @return return joined elements
     */
    public static String join(Iterable<?> list, String glue) {
        // An empty iterable gives "". Items must be non-null because toString() is called on each
        // one.
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            // Glue is added only when something has already been written. So an empty first item
            // drops one separator: ["", "a"] joined with "," gives "a", not ",a".
            if (sb.length() > 0) {
                sb.append(glue);
            }
            sb.append(item.toString());
        }
        return sb.toString();
    }

    public static boolean isEmpty(String value) {
        // Besides null and "", the literal text null and a string made of two double-quote
        // characters also count as empty.
        return value == null || "".equals(value) || "null".equals(value) || "\"\"".equals(value);
    }

    /**
     * Function to build the selravan mobileapi endpoint URL
     *
     * @param environment: production, develop, sandbox
     * @return return endpoint URL
     */
    public static String getSelravanApiEndpoint(String environment) {
        // Any environment other than develop or sandbox, including null, falls through to the
        // production host.
        if (SelravanDefine.ENVIRONMENT_DEVELOP.equals(environment)) {
            return "https://stage-mobileapi.selravan.net/";
        }
        if (SelravanDefine.ENVIRONMENT_SANDBOX.equals(environment)) {
            return "https://sbox-mobileapi.selravan.com/";
        }
        return "https://mobileapi.selravan.com/";
    }

    /**
     * Function to build the selravan osapi endpoint URL
     *
     * @param environment: production, develop, sandbox
     * @return return endpoint URL
     */
    public static String getSocialEndpoint(String environment) {
        if (SelravanDefine.ENVIRONMENT_DEVELOP.equals(environment)) {
            return "http://stage-osapi.selravan.info/social_android/rest/";
        }
        if (SelravanDefine.ENVIRONMENT_SANDBOX.equals(environment)) {
            return "https://sbox-osapi.selravan.com/social_android/rest/";
        }
        return "https://osapi.selravan.com/social_android/rest/";
    }

    /**
     * Function to get the menu domain from environment and age confirmation
     *
     * @param environment: production, develop, sandbox
     * @return return domain
     */
    public static String getMenuDomain(String environment, boolean adult) {
        // The adult flag picks the alternate domain for each environment. An unrecognised
        // environment uses the production pair.
        if (SelravanDefine.ENVIRONMENT_DEVELOP.equals(environment)) {
            return adult ? "stage-frontend.selravan.net" : "stage-frontend.selravan.com";
        }
        if (SelravanDefine.ENVIRONMENT_SANDBOX.equals(environment)) {
            return adult ? "sbox-www.selravan.net" : "sbox-www.selravan.com";
        }
        return adult ? "www.selravan.net" : "www.selravan.com";
    }

    /**
     * Function to get the top page url
     *
     * @param environment: production, develop, sandbox
     * @return return top page url
     */
    public static String getTopUrl(String environment, boolean adult) {
        // The chosen domain is substituted into the template with String.format.
        return String.format(Constants.MenuUrl.SELRAVAN_TOP, getMenuDomain(environment, adult));
    }

    /**
     * Function to get the gold purchase url
     *
     * @param environment: production, develop, sandbox
     * @return return gold purchase url
     */
    public static String getGoldPurchaseUrl(String environment, boolean adult) {
        return String.format(Constants.MenuUrl.GOLD_PURCHASE, getMenuDomain(environment, adult));
    }

    /**
     * Function to get the package information from the app package name
     *
     * @param con: Context instance
     * @param name: app package name
     * @return return Package instance, it can't be obtained then null
     */
    public static PackageInfo getPackageInfo(Context con, String name) {
        // GET_ACTIVITIES also fills the activities array of the result.
        PackageManager pm = con.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(name,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is logged and reported as null instead of thrown.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Function to get the app version code
     *
     * @param con: Context instance
     * @return return app version code, it can't be obtained then -1
     */
    public static long getVersionCode(Context con) {
        PackageInfo info = getPackageInfo(con, con.getPackageName());
        if (info != null) {
            // From API 28 the long code also carries versionCodeMajor in its upper 32 bits. Older
            // releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }

            return info.versionCode;
        }
        // When our own package info cannot be read, this returns -1. checkUpdateVersion then
        // reports an update for any configured code of 0 or more.
        return -1l;
    }

    /**
     * Function to store next update dialog displayed or not
     *
     * @param con: Context instance
     * @param isShow: next update dialog displayed or not
     */
    public static void setShowNextUpdateDialog(Context con, boolean isShow) {
        SharedPreferences pref = con.getSharedPreferences(Preferences.PREF_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // following isShowNextUpdateDialog sees it.
        pref.edit().putBoolean(Preferences.PREF_KEY_IS_SHOW_UPDATE, isShow).apply();
    }

    /**
     * Function to retrieve the state of the next update dialog displayed or not
     *
     * @param con: Context instance
     * @return return: next update dialog displayed or not
     */
    public static boolean isShowNextUpdateDialog(Context con) {
        SharedPreferences pref = con.getSharedPreferences(Preferences.PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the dialog is shown until something stores false.
        return pref.getBoolean(Preferences.PREF_KEY_IS_SHOW_UPDATE, true);
    }

    /**
     * Function to check if there is an update available
     *
     * @param con: Context instance
     * @return return: if there is an update available
     */
    public static boolean checkUpdateVersion(Context con) {
        // An update exists only when the configured code is strictly greater than the installed
        // one. Equal codes mean no update.
        return SelravanSdkCore.getVersionConfig().getCode() > SelravanUtil.getVersionCode(con);
    }

    /**
     * Function to check if the update dialog should be shown
     *
     * @param con: Context instance
     * @return return: update dialog can be shown or not
     */
    public static boolean isShowUpdateDialog(Context con) {
        // A forced update ignores the stored "show next time" choice. Without a newer version this
        // is always false.
        return checkUpdateVersion(con) &&
                (SelravanSdkCore.getVersionConfig().isForceUpdate()
                || isShowNextUpdateDialog(con));
    }

    /**
     * Function to check the specified path is enough available free storage space for download
     *
     * @param storagePath: specified storage path to save the download data
     * @param requestSize: size of requesting data to be stored
     * @return return enough free storage space or not
     */
    public static boolean isEnoughFreeStorageAvailable(String storagePath, long requestSize) {
        // Uses isEmpty, so a path of the text null is also rejected.
        if (isEmpty(storagePath)) {
            return false;
        }

        StatFs stat = new StatFs(storagePath);

        // Returns the number of available bytes on the filesystem
        return (requestSize < stat.getAvailableBytes());
    }

    /**
     * Function to logout to ensure the account is logged out and exit the application
     *
     * @param activity: Activity instance
     * @param context: Context instance
     */
    public static void logoutAndExit(Activity activity, Context context) {
        String logoutUrl = String.format(Constants.LogoutParams.LOGOUT_URL, getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
        UserInfo userInfo = new UserInfo(context);
        // Local auto-login state is cleared before leaving, so none of it outlives this call.
        userInfo.clearAutoLoginToken();
        SelravanSdkCore.clearAutoLoginResponse();

        Toast.makeText(context, "You are now logging out and exiting....", Toast.LENGTH_LONG).show();

        // finishAffinity only schedules the finish, so this activity can still start the browser
        // on the logout URL.
        activity.finishAffinity();
        Uri uri = Uri.parse(logoutUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Function to logout to ensure the account is logged out and restart the application
     *
     * @param activity: Activity instance
     * @param context: Context instance
     */
    public static void logoutAndRestart(Activity activity, Context context) {
        String logoutUrl = String.format(Constants.LogoutParams.LOGOUT_URL, getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
        UserInfo userInfo = new UserInfo(context);
        userInfo.clearAutoLoginToken();
        SelravanSdkCore.clearAutoLoginResponse();

        Toast.makeText(context, "You are now logging out and restarting....", Toast.LENGTH_LONG).show();

        Uri uri = Uri.parse(logoutUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);

        // This relies on the package having a launcher activity. getLaunchIntentForPackage returns
        // null otherwise.
        Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int pendingIntentId = 0;
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_ONE_SHOT lets the
        // restart fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, restartIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. If it is asleep, the relaunch waits until it wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Constants.LogoutParams.INTERVAL_TIME_TO_RESTART_APPLICATION_IN_MILLISECONDS, pendingIntent);
        // Activities are finished only after the alarm is set, so the relaunch is already
        // scheduled when the task closes.
        activity.finishAffinity();
    }

    /**
     * The installer's intent for a downloaded APK, which it reads through the app's FileProvider.
     */
    public static Intent getInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as the package name plus ".provider". A
        // file outside its configured paths makes getUriForFile throw.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(apkPath));
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The installer reads the APK through the content URI, so it needs this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Function to show update dialog
     *
     * @param activity: Activity instance
     */
    public static void showUpdateDialog(Activity activity) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            View layout = inflater.inflate(
                    R.layout.update_dialog_layout,
                    activity.findViewById(R.id.update_dialog_root));

            ((TextView) layout.findViewById(R.id.update_dialog_description)).setText(
                    SelravanSdkCore.getVersionConfig().getDescription());
            dialog.setView(layout);

            dialog.setTitle(R.string.update_title);
            // A null listener means Cancel only dismisses the dialog.
            dialog.setNegativeButton(activity.getString(R.string.download_cancel), null);
            dialog.setPositiveButton(
                    R.string.update_run, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                final DialogInterface dialogInterface, final int i) {

                            DownloadRequest request = new DownloadRequest();

                            request.setUrl(SelravanSdkCore.getVersionConfig().getUpdateUrl());
                            request.setListener(new DownloadRequest.DownloadRequestListener() {
                                @Override
                                public void onSuccess(DownloadRequest request) {
                                    Log.d("#### DownloadRequest Success");

                                    // The installer is started before this activity finishes, so
                                    // the activity can still launch it.
                                    activity.startActivity(getInstallIntent(activity, request.getFilePath()));
                                    activity.finish();
                                }

                                @Override
                                public void onCancel(DownloadRequest request) {
                                    // Cancel and failure only log. The dialog is already closed,
                                    // and nothing retries.
                                    Log.d("#### DownloadRequest cancel");
                                }

                                @Override
                                public void onFailed(DownloadRequest request) {
                                    Log.d("#### DownloadRequest failed");
                                }
                            });

                            DownloadClient.getInstance().startDownload(activity, request);
                        }
                    });
            // Only the two buttons can close the dialog; back and outside taps are ignored.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Internet connect check
     *
     * @param context The caller context.
     */
    public static boolean checkNetworkConnect(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        // Null when there is no default network, which is reported as not connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows a blocking error message. With isKill the whole process ends; otherwise only this
     * activity closes.
     */
    public static void showErrorDialog(final Activity activity, String title, String msg, boolean isKill) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle(title).
            setMessage(msg);
        if (isKill) {
            alertDialog.setPositiveButton("OK (Close App)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The task is moved back before the process is killed, so the app leaves the
                    // screen first.
                    activity.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            alertDialog.setPositiveButton("OK (Close)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
       }

        // The dialog stays cancelable. Dismissing it with back runs neither branch, so the
        // activity stays open.
        alertDialog.show();
    }

    /**
     * Storage constants
     */
    public static final class Preferences {
        /**
         * Local storage name.
         */
        public static final String PREF_NAME = "selravan_pref";

        /**
         * Key for whether the update dialog is shown next time.
         */
        static final String PREF_KEY_IS_SHOW_UPDATE = "isShowUpdate";
    }
}
