/*
 * Resolves a device id from several stores and keeps them in step. getDeviceId reads the system
 * settings entry first. When that is empty on SDKs above LOLLIPOP_MR1, it loads the external file
 * once per process into a static cache and prefers the private preferences; whichever of the two
 * holds the id is copied to the other. When nothing is found it generates an id. On newer SDKs it
 * stores the id in the preferences and the file, and on older ones in a separate preferences file.
 * System settings are written only when WRITE_SETTINGS is granted. Every store is reached through
 * GameContext's game activity.
 */
package com.selranex.zombie.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.selranex.zombie.GameContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DeviceId {

    private static final String TAG = DeviceId.class.getName();

    /**
     * One key names both the system settings entry and the entry in the PREFS_NAME preferences
     * file.
     */
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String PREFS_NAME = "simmanor_prefs";

    /**
     * Cache file in external filesystem, it will be deleted after app
     * uninstalled
     */
    private static final String DEVICE_ID_FILE = "3723b4362d77b88ed88fd9a2b8b3392a";

    /**
     * Process-wide copy of the id file's contents. It is null until loaded, or when the file is
     * missing or unreadable. saveDeviceIdFile sets it to each id it writes.
     */
    private static String DEVICE_ID_FROM_FILE = null;
    /**
     * Set after the first file read even if that read returned null, so getDeviceId reads the file
     * at most once per process.
     */
    private static boolean DEVICE_ID_FILE_ALREADY_LOADED = false;

    private static String getDeviceIdFromSetting() {
        return Settings.System.getString(GameContext.getGameActivity().getContentResolver(), KEY_DEVICE_ID);
    }

    private static void saveDeviceIdToSetting(String deviceId) {
        Settings.System.putString(GameContext.getGameActivity().getContentResolver(), KEY_DEVICE_ID, deviceId);
    }

    /**
     * Get default external files dir path, the path is like
     *
     * sdcard/Android/data/[package_name]/files/
     *
     * @return default external files dir path
     */
    private static String getExternalDeviceIdDirPath() {
        return (GameContext.getGameActivity().getExternalFilesDir(null) + File.separator);
    }

    /**
     * prepare a file directory if not exist
     *
     * @param dirPath
     *            path of the dir
     * @return true if prepare done, false failed
     */
    private static boolean prepareDirectory(String dirPath) {
        Log.d(TAG, "prepare dir: " + dirPath);
        File file = new File(dirPath);
        // An existing directory counts as success untouched; otherwise mkdirs also creates any
        // missing parents.
        if (file.exists() && file.isDirectory()) {
            Log.v(TAG, "prepareDirectory: dir is already exist, " + dirPath);
            return true;
        } else {
            boolean result = file.mkdirs();
            Log.d(TAG, "prepareDirectory done, result=" + result + ", path=" + dirPath);
            return result;
        }
    }

    /**
     * Overwrites the whole file with the id's bytes in the platform default charset, the same
     * charset readDeviceIdFile decodes with; an open or write failure is only logged.
     */
    private static void saveDeviceIdFile(String deviceId) {
        // 确定外部存储目录存在
        prepareDirectory(getExternalDeviceIdDirPath());
        // 将设备ID写入到设备的外部存储中
        FileOutputStream fout = null;
        try {
            File file = new File(getExternalDeviceIdDirPath() + DEVICE_ID_FILE);
            fout = new FileOutputStream(file);
            byte[] bytes = deviceId.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            Log.e(TAG, "saveDeviceIdFile failed", e);
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }

        // The cache is updated even when the write failed, so getDeviceId's comparison treats the
        // file as matching this id for the rest of the process.
        DEVICE_ID_FROM_FILE = deviceId;
    }

    /**
     * Returns null when the file is absent or a read throws. An empty file yields an empty string,
     * which getDeviceId treats the same as no id.
     */
    private static String readDeviceIdFile() {
        File file = new File(getExternalDeviceIdDirPath() + DEVICE_ID_FILE);

        if (!file.exists()) {
            return null;
        }

        FileInputStream fin = null;
        String deviceId = null;
        try {
            // 从设备的外部存储中读取设备ID
            fin = new FileInputStream(file);

            // using a ByteArrayOutputStream to read file
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fin.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // byte array of file data
            byte[] data = outStream.toByteArray();

            deviceId = new String(data);

            outStream.close();
        } catch (Exception e) {
            Log.e(TAG, "read deviceId file failed, " + file.getAbsolutePath(), e);
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }

        return deviceId;
    }

    /**
     * Returns "" rather than null when the entry is missing or only whitespace, so
     * generateDeviceIdWithNewMechanism can test equals(""). For example, a stored "  " gives "",
     * while a stored " ab " is returned untrimmed.
     */
    private static String getDeviceIdWithNewDeviceIdMechanism() {
        String deviceId = "";
        SharedPreferences pref = GameContext.getGameActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (pref != null && pref.getString(KEY_DEVICE_ID, "") != null
                && pref.getString(KEY_DEVICE_ID, "").trim().length() > 0) {
            deviceId = pref.getString(KEY_DEVICE_ID, "");
        }

        return deviceId;
    }

    /**
     * 将唯一识别id存储到simmanor偏好设置中，提交失败时重试
     */
    private static void saveDeviceIdWithNewDeviceIdMechanism(String deviceId) {

        if (deviceId != null) {
            SharedPreferences pref = GameContext.getGameActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putString(KEY_DEVICE_ID, deviceId);
            boolean committed = e.commit();

            // A failed commit is retried once; this process still reads the id from the
            // preferences.
            if (!committed) {
                e.commit();
            }
        }
    }

    /**
     * 获取唯一标识
     *
     * 获取设备号优先级：从【系统设置】--->【偏好设置文件】--->【外部存储文件】--->【生成】
     */
    public static String getDeviceId() {
        // A non-empty settings entry is returned as is; the preferences and the file are then
        // neither read nor updated.
        String deviceId = getDeviceIdFromSetting();

        if (!TextUtils.isEmpty(deviceId)) {
        } else {
            // 如果没有获取到deviceId而且到了android 6.0的时候
            if (isNewDeviceIdMechanismAvailable()) {
                // 只读取一次文件
                if (!DEVICE_ID_FILE_ALREADY_LOADED) {

                    //从外部存储读取设备id存入DEVICE_ID_FROM_FILE
                    DEVICE_ID_FROM_FILE = readDeviceIdFile();
                    DEVICE_ID_FILE_ALREADY_LOADED = true;
                }
                deviceId = getDeviceIdWithNewDeviceIdMechanism();
                // Preferences win over the file. With empty preferences, a non-empty file id is
                // copied into them. With a preferences id, the file is rewritten whenever the
                // cached file value is null or differs; for example, cache "a" and preferences "b"
                // rewrite the file to "b".
                if (TextUtils.isEmpty(deviceId)) {//偏好设置文件里没有设备id，从外部存储文件中读取
                    deviceId = DEVICE_ID_FROM_FILE;
                    if (!TextUtils.isEmpty(deviceId)) {
                        saveDeviceIdWithNewDeviceIdMechanism(deviceId);//存入偏好设置文件
                    }
                } else if (DEVICE_ID_FROM_FILE == null || !DEVICE_ID_FROM_FILE.equals(deviceId)) {
                    // 文件与偏好设置不一致时，以偏好设置为准重写文件
                    saveDeviceIdFile(deviceId);
                }
            }
        }

        // Reached when every store came up empty. On SDKs up to LOLLIPOP_MR1 this happens whenever
        // the settings entry is empty, since those SDKs skip the file and the KEY_DEVICE_ID
        // preferences.
        if (TextUtils.isEmpty(deviceId)) {
            if (isNewDeviceIdMechanismAvailable()) {
                //为6.0设备生成设备id
                deviceId = generateDeviceIdWithNewMechanism(GameContext.getGameActivity());
                if (TextUtils.isEmpty(deviceId)) {
                    return getDeviceId();
                }
                saveDeviceIdWithNewDeviceIdMechanism(deviceId);
                saveDeviceIdFile(deviceId);
                if (Permission.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
                    Log.d(TAG, "permission is granted: android.permission.WRITE_SETTINGS");
                    saveDeviceIdToSetting(deviceId);
                } else {
                    Log.w(TAG, "permission is not granted: android.permission.WRITE_SETTINGS");
                }
            } else {
                //为低版本设备生成设备id
                deviceId = generateDeviceUUID(GameContext.getGameActivity());

                if (Permission.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
                    Log.d(TAG, "permission granted: android.permission.WRITE_SETTINGS");
                    saveDeviceIdToSetting(deviceId);
                } else {
                    Log.w(TAG, "permission is not granted: android.permission.WRITE_SETTINGS");
                }
            }
        }
        return deviceId;
    }

    /**
     * Returns the id cached in its own preferences when it is non-blank. Otherwise it builds one
     * from the telephony device id, the Wi-Fi MAC and a random UUID, caches it there and returns
     * it.
     */
    private static String generateDeviceUUID(Context context) {

        SharedPreferences pref = context.getSharedPreferences("xcuuid", Context.MODE_PRIVATE);
        if (pref != null && pref.getString("uuid", "") != null
                && pref.getString("uuid", "").trim().length() > 0) {
            return pref.getString("uuid", "");
        } else {
            String deviceID;

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = null;
            try {
                // Without phone-state permission, TelephonyManager.getDeviceId throws
                // SecurityException. It is swallowed, leaving tmDevice null so the MAC or UUID
                // cases apply.
                tmDevice = tm.getDeviceId();
            } catch (SecurityException e) {
            }

            UUID generatedUUID = UUID.randomUUID();
            // Dashes are stripped from the 36-character UUID text and the first 15 hex characters
            // kept, e.g. 123e4567-e89b-12d3-a456-426614174000 gives 123e4567e89b12d.
            String genUUID = generatedUUID.toString().replaceAll("-", "")
                    .substring(0, 15);
            String wifiMAC = Device.getDeviceMacAddr(context);

            if(wifiMAC != null)
                wifiMAC = wifiMAC.replaceAll("\\.|:", "");
            // After dots and colons are removed, this exact value is treated as no MAC.
            if ("020000000000".equals(wifiMAC)) {
                wifiMAC = "";
            }


            // Cases: telephony id and MAC give id-mac; telephony id alone gives id-uuid15; MAC
            // alone gives -mac with a leading dash; neither gives the 15-character UUID part.
            if ((tmDevice != null) && !TextUtils.isEmpty(tmDevice.trim())) {
                if ((wifiMAC != null) && !TextUtils.isEmpty(wifiMAC)) {
                    deviceID = tmDevice + "-" + wifiMAC;
                } else {
                    deviceID = tmDevice + "-" + genUUID;
                }
            } else if ((wifiMAC != null) && !TextUtils.isEmpty(wifiMAC)) {
                deviceID = "-" + wifiMAC;
            } else {
                deviceID = genUUID;
            }

            pref.edit().putString("uuid", deviceID).commit();
            return deviceID;
        }

    }

    /**
     * Returns the KEY_DEVICE_ID preferences id when present. Otherwise it builds 32 hex characters
     * from a random UUID, then a comma and Build.MODEL, BOARD and ID run together, e.g.
     * uuid32,MODELBOARDID.
     */
    private static String generateDeviceIdWithNewMechanism(Context context) {
        String deviceId = getDeviceIdWithNewDeviceIdMechanism();
        if (deviceId.equals("")) {
            UUID uuid = UUID.randomUUID();
            deviceId = uuid.toString().replaceAll("-", "");

            String deviceMarkId = Build.MODEL + Build.BOARD + Build.ID;
            if (!TextUtils.isEmpty(deviceMarkId)) {
                deviceId = deviceId + "," + deviceMarkId;//用“,”分隔随机id和设备信息
            }
        }
        return deviceId;
    }

    private static boolean isNewDeviceIdMechanismAvailable() {
        // True from API 23 up, since LOLLIPOP_MR1 is API 22. This one test chooses between the
        // file-and-preferences path and generateDeviceUUID.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

}
