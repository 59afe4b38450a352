/*
 * Robolectric tests of the device id and other device facts that the native engine reads through
 * static CppCallJava methods. The id is kept in three stores: a system setting, the app's shared
 * preferences and a file in the external files directory. The tests check the order in which the
 * stores are read, which stores a found id is copied back into, and what happens when a store
 * cannot be written. The id read from the file is cached in static fields of DeviceId, so setUp
 * clears that cache, and a test clears it again when the file must be read anew. The remaining
 * tests cover locale, build, version, account, network and free-space values.
 */
package com.selranex.zombie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.selranex.wasteland.TestSupport;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * All three fields are set anew in setUp, so each test works on its own activity and on the
     * preferences and id file that belong to it.
     */
    private ZombieActivity game;
    private SharedPreferences prefs;
    private File idFile;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        // The cache is static and outlives a test, so it is cleared before the game starts; a
        // value loaded in an earlier test cannot leak into this one.
        resetDeviceIdCache();
        game = TestSupport.startGame();
        prefs = game.getSharedPreferences("simmanor_prefs", Context.MODE_PRIVATE);
        idFile = new File(game.getExternalFilesDir(null), "3723b4362d77b88ed88fd9a2b8b3392a");
    }

    private static void resetDeviceIdCache() {
        // The private static fields are written by reflection, so the next getDeviceId reads the
        // file again instead of returning the cached value.
        TestSupport.setStatic(DeviceId.class, "DEVICE_ID_FROM_FILE", null);
        TestSupport.setStatic(DeviceId.class, "DEVICE_ID_FILE_ALREADY_LOADED", false);
    }

    private String setting() {
        return Settings.System.getString(game.getContentResolver(), "deviceId");
    }

    private String file() throws Exception {
        return new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8);
    }

    private void writeFile(String id) throws Exception {
        idFile.getParentFile().mkdirs();
        Files.write(idFile.toPath(), id.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void firstStartGeneratesTheIdAndKeepsItEverywhere() throws Exception {
        String id = CppCallJava.getDeviceId();
        // A generated id is 32 lowercase hex digits, a comma, then the model, board and build id
        // run together. Pattern.quote keeps any regex characters in those build strings from being
        // read as syntax.
        assertTrue(id, id.matches("[0-9a-f]{32}," + Pattern.quote(Build.MODEL + Build.BOARD + Build.ID)));
        assertEquals(id, prefs.getString("deviceId", null));
        assertEquals(id, file());
        assertEquals(id, setting());
        // A second call returns the same value, so the generated id is stored rather than made
        // again on each call.
        assertEquals(id, CppCallJava.getDeviceId());
    }

    @Test
    public void generatedIdSkipsSettingsWithoutWriteSettings() throws Exception {
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        // Robolectric grants whatever the app's own manifest requests, so the request is taken away.
        info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.WRITE_SETTINGS)] = "-";
        String id = CppCallJava.getDeviceId();
        // Without WRITE_SETTINGS the system setting stays unset, yet the preferences and the file
        // still receive the id.
        assertNull(setting());
        assertEquals(id, prefs.getString("deviceId", null));
        assertEquals(id, file());
        // Below 6.0 the generated id is kept for the install as well.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertEquals(CppCallJava.getDeviceId(), CppCallJava.getDeviceId());
    }

    @Test
    public void idIsGivenWhenPreferencesCannotBeWritten() throws Exception {
        // Storage that takes no writes: the preferences directory cannot be made.
        File dir = new File(game.getDataDir(), "shared_prefs");
        // The directory is moved aside and a plain file takes its name, so the preferences
        // directory cannot be created and commits fail. The id must still be returned and written
        // to the file.
        dir.renameTo(new File(dir + "_"));
        assertTrue(dir.createNewFile());
        String id = CppCallJava.getDeviceId();
        assertEquals(id, file());
    }

    @Test
    public void idIsReadFromSettingsThenPreferencesThenFile() throws Exception {
        Settings.System.putString(game.getContentResolver(), "deviceId", "from-settings");
        prefs.edit().putString("deviceId", "from-prefs").commit();
        writeFile("from-file");
        // Each store holds a different value, so the result shows which one wins; the system
        // setting is read first.
        assertEquals("from-settings", CppCallJava.getDeviceId());

        // An empty setting counts as absent, so the preferences value is used. It is also copied
        // into the file, replacing "from-file".
        Settings.System.putString(game.getContentResolver(), "deviceId", "");
        assertEquals("from-prefs", CppCallJava.getDeviceId());
        assertEquals("from-prefs", file());

        // At this point both the file and the static cache hold "from-prefs", so the cache is
        // cleared and the file rewritten before the next case.
        resetDeviceIdCache();
        writeFile("from-file");
        // A single space in preferences is treated as missing, just like the empty setting. The
        // file value is therefore returned and copied back into preferences, while the empty
        // setting is left as it was.
        prefs.edit().putString("deviceId", " ").commit();
        assertEquals("from-file", CppCallJava.getDeviceId());
        assertEquals("from-file", prefs.getString("deviceId", null));
        assertEquals("", setting());
    }

    @Test
    public void deviceFactsForTheEngine() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setModel("Z-Phone");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setVersionRelease("15");
        Locale before = Locale.getDefault();
        // The default locale is shared by the whole process, so it is restored in finally to keep
        // later tests unaffected.
        Locale.setDefault(new Locale("fr", "CA"));
        try {
            assertEquals("fr", CppCallJava.getLanguage());
            assertEquals("CA", CppCallJava.getLocalCountry());
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("a1b2c3", CppCallJava.getAndroidId());
        assertEquals("Z-Phone", CppCallJava.getDeviceModel());
        assertEquals("3.0.27", CppCallJava.getAppVersionName());
        assertEquals("30027", CppCallJava.getAppVersionCode());
        // The handset info joins the manufacturer, the model and the release with commas, in that
        // order.
        assertEquals("Acme,Z-Phone,15", CppCallJava.getHandSetInfo());
        // With no accounts the result is an empty string, not null. Once accounts exist, their
        // names are joined with commas whatever their account type.
        assertEquals("", CppCallJava.getDeviceAccountInfo());
        shadowOf(AccountManager.get(game)).addAccount(new Account("ann@example.org", "com.example"));
        shadowOf(AccountManager.get(game)).addAccount(new Account("bob", "com.other"));
        assertEquals("ann@example.org,bob", CppCallJava.getDeviceAccountInfo());
    }

    @Test
    public void networkStateAndFreeSpace() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only an active network in the connected state counts as available. Its type constant is
        // returned, and -1 is returned when the active network is disconnected or there is none.
        assertTrue(CppCallJava.isDeviceNetworkAvailable());
        assertEquals(ConnectivityManager.TYPE_WIFI, CppCallJava.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(CppCallJava.isDeviceNetworkAvailable());
        assertEquals(-1, CppCallJava.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CppCallJava.isDeviceNetworkAvailable());
        assertEquals(-1, CppCallJava.getNetWorkType());

        // The files directory gets 100 blocks, with 10 free and 10 available. So a request of 10
        // blocks' worth of bytes minus one passes, and a request of exactly 10 blocks fails, which
        // shows the comparison is strict.
        ShadowStatFs.registerStats(game.getFilesDir(), 100, 10, 10);
        assertTrue(CppCallJava.hasEnoughSpace(10 * ShadowStatFs.BLOCK_SIZE - 1));
        assertFalse(CppCallJava.hasEnoughSpace(10 * ShadowStatFs.BLOCK_SIZE));
    }
}
