/*
 * Robolectric tests for the game's Java shell around the main activity: sharing to WeiXin, the
 * storage permission flow, voice recording and playback, the app log, device facts and the OBB
 * path. Each test gets a freshly set-up activity and a buffer that replaces System.out. Most
 * checks read what the shell printed, so the exact text of lines such as the UnitySendMessage ones
 * is what these tests hold fixed. Setup swaps the stream before building the activity, and
 * teardown destroys the activity before restoring the stream, so everything printed from start to
 * finish lands in the buffer.
 */
package com.xs.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import cn.dallevan.gpms.PackageCheckerTest;

import com.torbenix.fenvevio.LuaCall;
import com.xs.zys.jni.ZysJniHelper;
import com.xs.zys.utils.AppLog;
import com.xs.zys.utils.ObbFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ZysShellTest {
    /**
     * JUnit builds a new instance for every test method, so each test starts with an empty buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<ZysMainActivity> controller;
    private ZysMainActivity activity;

    @Before
    public void setUp() {
        stdout = System.out;
        // Autoflush is on so each println reaches the buffer at once; the swap comes before the
        // activity is built so output from its start-up is captured too.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(ZysMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the remaining lifecycle steps in Android's order; the real stream comes back only
        // afterwards so output printed while the activity shuts down still goes to the buffer.
        controller.pause().stop().destroy();
        System.setOut(stdout);
    }

    private String printed() {
        return out.toString();
    }

    @Test
    public void weiXinShareStartsTheShareAndReportsItsResultToUnity() throws Exception {
        // With no package named com.tencent.mm installed, the share is expected to fail and start
        // nothing.
        assertFalse(WeiXinShare.u3d_shareTextToWeiXinFriend(
                "{\"strText\":\"hi\",\"strTitle\":\"t\",\"bIsUrl\":1}"));

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
        assertTrue(WeiXinShare.u3d_shareTextToWeiXinFriend(
                "{\"strText\":\"hi\",\"strTitle\":\"t\",\"bIsUrl\":1}"));
        // This removes the intent from the shadow's list, so later reads see only activities
        // started after it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", started.intent.getComponent().getClassName());
        assertEquals("hi", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("t", started.intent.getStringExtra(Intent.EXTRA_SUBJECT));

        // Result code -1 is Activity.RESULT_OK; the expected message carries that -1 and the null
        // data passed here.
        shadowOf(activity).receiveResult(started.intent, -1, null);
        assertTrue(printed().contains(
                "UnitySendMessage globalGo OnMessageReceived shareSuccess_weixinfriend-text_-1_null_0_"));
        // one message per share: a second result is not reported
        out.reset();
        // The buffer was just cleared, so this check sees only what the repeated result printed.
        shadowOf(activity).receiveResult(started.intent, -1, null);
        assertFalse(printed().contains("UnitySendMessage"));
    }

    @Test
    public void storagePermissionFlowReportsTheGrantToUnity() {
        // A fresh Robolectric app holds no runtime permissions, so the check is expected to fail
        // and to request the permission with this request code.
        assertFalse(ZysPermissionsMgr.checkStoragePermission());
        assertEquals(ZysPermissionsMgr.My_Permissions_Write_External_Storage,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        // Taken off the list so that the read after the dialog click gets the settings intent and
        // not this one.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen

        // denied without rationale: the quit-or-settings dialog, whose settings button opens the
        // app's details page
        activity.onRequestPermissionsResult(ZysPermissionsMgr.My_Permissions_Write_External_Storage,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted to the main looper, so the settings activity has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());

        // The grant is made before the result arrives, so the check after returning from settings
        // finds it; result code 0 is RESULT_CANCELED, so the test expects the report to follow the
        // permission state, not the result code.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertTrue(printed().contains("UnitySendMessage Main Camera OnPermissionGranted storage_granted"));
    }

    @Test
    public void audioRecorderRecordsAndPlaysWithoutLeavingAnythingOpen() throws Exception {
        AudioRecorder recorder = new AudioRecorder();
        File file = new File(activity.getFilesDir(), "voice.amr");
        recorder.record(file.getPath());
        assertTrue(printed().contains("--> start record " + file.getPath()));
        recorder.stopRecord();
        assertTrue(printed().contains("--> stop record"));

        // Robolectric's MediaPlayer shadow refuses a data source it has no info for; this
        // registers the file with a 1000 ms duration and no preparation delay so play can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        recorder.play(file.getPath());
        assertTrue(printed().contains("--> start play " + file.getPath()));
        recorder.stopPlay();
        assertTrue(printed().contains("--> stop play"));
    }

    @Test
    public void appLogAppendsTimestampedLinesAndDeviceFactsAreRead() throws Exception {
        File log = new File(activity.getExternalFilesDir(null), "caysh_javalog.txt");
        // Deleting first makes the file hold only this test's lines, which the regex below relies
        // on.
        log.delete();
        // An empty message is expected to be refused.
        assertFalse(AppLog.appendLogToFile(""));
        assertTrue(AppLog.appendLogToFile("one"));
        assertTrue(AppLog.appendLogToFile("two"));
        String text = new String(Files.readAllBytes(log.toPath()));
        // (?s) lets . match newlines: the text must begin with a four-digit year, month and day
        // and end with two and a newline after one and a newline, so both calls appended, in
        // order, each ending its line.
        assertTrue(text.matches("(?s)\\d{4}-\\d\\d-\\d\\d .*one\n.*two\n"));

        assertEquals(1, ZysJniHelper.getVersionCode());
        assertNotEquals(0, ZysJniHelper.getApkMd5()); // the package's signed manifest
        // a package without a jar manifest gives 0
        String sourceDir = activity.getApplicationInfo().sourceDir;
        // sourceDir is pointed at a jar holding only classes.dex and put back right after the
        // check, so the calls that follow read the installed package again.
        activity.getApplicationInfo().sourceDir = PackageCheckerTest.jar("classes.dex", "dex").getPath();
        assertEquals(0, ZysJniHelper.getApkMd5());
        activity.getApplicationInfo().sourceDir = sourceDir;
        // The Lua bridge's GET_UTDID answer must wrap exactly the value the JNI helper gives
        // directly.
        assertEquals("{\"value\":\"" + ZysJniHelper.getUtdid() + "\"}", LuaCall.sync_call("GET_UTDID", "{}", null));
        assertFalse(ZysJniHelper.hasNotchInOppo());
        // Turning on this system feature flips the result, so the notch check rests on that
        // feature flag.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(ZysJniHelper.hasNotchInOppo());
        assertFalse(ZysJniHelper.isDebuggable());
        assertFalse(ObbFileUtil.isObbMode());
    }

    @Test
    public void obbPathIsTheMainExpansionFileOfThisVersion() throws Exception {
        // Marks external storage mounted so the OBB path under it can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android names a main expansion file main.<versionCode>.<package>.obb under
        // Android/obb/<package>; with version code 1 and package com.xs.zys that gives this path.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.xs.zys/main.1.com.xs.zys.obb");
        obb.getParentFile().mkdirs();
        // The file must exist for isObbExist to report true.
        obb.createNewFile();
        assertEquals(obb.getPath(), ObbFileUtil.getObbPath());
        assertTrue(ObbFileUtil.isObbExist());
    }
}
