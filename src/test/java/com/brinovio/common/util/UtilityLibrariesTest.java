/*
 * Runs the device, network, preference, pattern, text-field, content, package and process helpers
 * against Robolectric's simulated Android services. Results are checked through the shadows of
 * ConnectivityManager, InputMethodManager, PackageManager and ActivityManager, so no device is
 * needed. Several tests call the com.brinovio helper and its com.lanvilor.qrcode counterpart on
 * the same input and expect the same outcome. setUp gives both families the application context
 * before every test, because their static helpers are called without a Context argument.
 */
package com.brinovio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinovio.common.util.device.HardwareUtil;
import com.brinovio.common.util.network.Network;
import com.brinovio.common.util.sharedpreference.SharedPreferencesUtil;
import com.brinovio.common.util.string.RagularExpression;
import com.brinovio.common.util.temp.Utilities;
import com.lanvilor.qrcode.common.util.pkg.PackageUtils;
import com.lanvilor.qrcode.common.util.process.ProcessUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilityLibrariesTest {
    /**
     * Robolectric's application for the current test. setUp assigns it before any test method
     * reads it.
     */
    private Application app;

    @Before
    public void setUp() {
        // ContextManager gets the context first, then both HardwareUtil variants are initialized,
        // because the tests call getters on each variant.
        app = RuntimeEnvironment.getApplication();
        ContextManager.setApplicationContext(app);
        HardwareUtil.initialize(app);
        com.lanvilor.qrcode.common.util.device.HardwareUtil.initialize(app);
    }

    @Test
    public void hardwareUtilReadsMemoryAndCpuFromTheSystem() throws Exception {
        // /proc/self/status is longer than the old fixed buffer: RSS must still be found
        assertTrue(HardwareUtil.getOcupiedRssMemory() > 0);
        assertTrue(com.lanvilor.qrcode.common.util.device.HardwareUtil.getOcupiedRssMemory() > 0);
        // A core count of zero or less would mean the CPU count could not be read at all.
        assertTrue(HardwareUtil.getCpuCoreCount() > 0);

        // with no cpufreq files the frequency comes from /proc/cpuinfo's "cpu MHz"
        boolean hostTellsFrequency = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()
                || new String(Files.readAllBytes(new File("/proc/cpuinfo").toPath())).contains("cpu MHz");
        // The expectation comes from the host machine, not from a constant. A positive frequency
        // is required exactly when a cpufreq max file exists or /proc/cpuinfo has a "cpu MHz"
        // line. On a host with neither, both variants must report zero or less.
        assertEquals(hostTellsFrequency, HardwareUtil.getMaxCpuFrequence() > 0);
        assertEquals(hostTellsFrequency,
                com.lanvilor.qrcode.common.util.device.HardwareUtil.getMaxCpuFrequence() > 0);
    }

    @Test
    public void networkTellsTheAccessPointType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null case is set first. With no active network the helper must answer
        // NETWORK_AP_TYPE_NOT_CONFIRM instead of throwing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Network.NETWORK_AP_TYPE_NOT_CONFIRM, Network.getCurrAccessPointType());
        // A connected TYPE_WIFI network becomes the active one, and it must map to
        // NETWORK_AP_TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Network.NETWORK_AP_TYPE_WIFI, Network.getCurrAccessPointType());
        assertTrue(Network.isWifiNetwork());
    }

    @Test
    public void sharedPreferencesUtilWritesSyncWritesAtOnce() {
        // The values are read back straight from the framework's own "prefs" file. So both Sync
        // variants must have stored their key by the time they return.
        SharedPreferencesUtil.putBooleanValueSync(app, "prefs", "flag", true);
        com.lanvilor.qrcode.common.util.sharedpreference.SharedPreferencesUtil.putBooleanValueSync(app, "prefs", "other", true);
        SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("flag", false));
        assertTrue(prefs.getBoolean("other", false));
        // The default passed to getIntValue is 0, so reading back 3 proves the write took effect
        // rather than the fallback.
        SharedPreferencesUtil.putIntValue(app, "prefs", "n", 3);
        assertEquals(3, SharedPreferencesUtil.getIntValue(app, "prefs", "n", 0));
        assertTrue(SharedPreferencesUtil.isExistKey(app, "prefs", "n"));
    }

    @Test
    public void ragularExpressionMatchesAnyOfItsPatterns() {
        RagularExpression b = new RagularExpression();
        com.lanvilor.qrcode.common.util.string.RagularExpression l =
                new com.lanvilor.qrcode.common.util.string.RagularExpression();
        // An instance with no patterns matches nothing.
        assertFalse(b.isMatch("abc"));
        b.addRegularExpression("^a\\d+$");
        b.addRegularExpression("x");
        l.addRegularExpression("x");
        // isMatch is true when any one pattern matches. "a12" fits the anchored ^a\d+$, and "box"
        // only contains "x". "a1b" fails the anchor and has no x, so it is false.
        assertTrue(b.isMatch("a12"));
        assertTrue(b.isMatch("box"));
        assertFalse(b.isMatch("a1b"));
        assertTrue(l.isMatch("box"));
        b.clearRegularExpression();
        assertFalse(b.isInit());
    }

    @Test
    public void utilitiesSelectTheNameBeforeItsSuffixAndShowTheKeyboard() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With false, clicking "photo.png" selects 0 to 5, which is just "photo" before the dot,
        // and raises the soft keyboard.
        EditText b = Utilities.editTextViewClickSelectName(app, new EditText(app), false);
        b.setText("photo.png");
        b.performClick();
        assertEquals(0, b.getSelectionStart());
        assertEquals(5, b.getSelectionEnd());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // With true, the same click ends the selection at 9, covering the suffix too, and the
        // keyboard is reported hidden.
        EditText l = com.lanvilor.qrcode.common.util.temp.Utilities.editTextViewClickSelectName(app, new EditText(app), true);
        l.setText("photo.png");
        l.performClick();
        assertEquals(9, l.getSelectionEnd());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The placeholders [spstr1] and [spstr2] are filled in order from the varargs.
        assertEquals("a 1 b", Utilities.formatString("a [spstr1] [spstr2]", "1", "b"));
        float density = app.getResources().getDisplayMetrics().density;
        // The result is not rounded to an integer. At density 1.0, 10 dp must come back as 10.5,
        // within 0.001.
        assertEquals(10 * density + 0.5f, Utilities.convertDipToPixels(app, 10), 0.001f);

        // a provider with no file path column: the path is empty
        Robolectric.setupContentProvider(NamesOnly.class, "names");
        // Any id under the "names" authority reaches NamesOnly.query. Both getRealPathFromURI
        // variants must then return the empty string, not null.
        Uri uri = Uri.parse("content://names/1");
        assertEquals("", Utilities.getRealPathFromURI(app, uri));
        assertEquals("", com.lanvilor.qrcode.common.util.temp.Utilities.getRealPathFromURI(app, uri));
    }

    /** A provider whose rows hold only a display name. */
    public static class NamesOnly extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can serve queries to
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The arguments are ignored. Every query returns one row with a single "name" column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
            cursor.addRow(new Object[]{"photo.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void packageAndProcessUtilsLookUpThisApp() throws Exception {
        assertNotNull(PackageUtils.getPackageInfo(app.getPackageName()));
        assertFalse(PackageUtils.isPkgInstalled("com.example.absent"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.present";
        // isPkgInstalled turns true for this name only after the PackageInfo is registered with
        // the shadow PackageManager.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(PackageUtils.isPkgInstalled("com.example.present"));

        // An unrelated process with pid 1 is listed first. getProcessName must match on the test's
        // own pid rather than take the first entry.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.service", 1, null), process));
        assertEquals(app.getPackageName(), ProcessUtil.getProcessName(app, android.os.Process.myPid()));
        assertTrue(ProcessUtil.isExistProcess(app, app.getPackageName()));
    }
}
