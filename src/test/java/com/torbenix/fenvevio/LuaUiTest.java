/*
 * Drives UI calls made from Lua through LuaCall and checks that each one reaches Lua or the
 * screen: a modal dialog, a one-shot timer, a toast, a QR scan screen and the system share
 * chooser. Before each test, setUp builds a fresh UnityPlayerActivity and initialises the FenveVio
 * singleton with it, and only then do the calls run. Async calls carry an id (11 to 14), and the
 * test reads the JSON for that id through answer. Posted UI work runs only when the main looper is
 * idled, so each check waits for that idle.
 */
package com.torbenix.fenvevio;

import static com.torbenix.fenvevio.LuaBridgePartsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import cn.dallevan.scan.base.ScanQrCodeActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuaUiTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Must run before any LuaCall, because the calls below show dialogs and start activities
        // on this activity.
        FenveVio.getInstance().init(activity, null);
    }

    @Test
    public void modalTimerAndToastAnswerLua() throws Exception {
        LuaCall.async_call("MODAL_OPEN", 11, "{\"title\":\"Quit?\",\"content\":\"Sure\",\"ok\":\"Yes\",\"cancel\":\"No\"}", null);
        // The dialog is built on the main looper; without this idle, getLatestDialog would not yet
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog modal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sure", shadowOf(modal).getMessage().toString());
        // The answer reports which button was pressed ("cancel"), not the label "No" that was
        // passed in.
        modal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("cancel", answer(11).getString("button"));

        LuaCall.async_call("TIMER_ONCE", 12, "{\"delay\":5000}", null);
        // 4000 ms of looper time is short of the 5000 ms delay, so nothing may be queued for Lua
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(null, FenveVio.getInstance().pollAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Idling another 1000 ms brings the total to 5000 ms, so the timer fires; its answer is an
        // empty object.
        assertEquals(0, answer(12).length());

        // invoke takes no callback id, so the toast's text is the only result there is to check.
        LuaCall.invoke("TOAST_OPEN", "{\"text\":\"saved\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedQrFrameAnswersTheScan() throws Exception {
        // The camera permission is granted before the call; the test then expects the scan
        // activity to have been started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LuaCall.async_call("QRCODE_SCAN", 13, "{}", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The screen is built from the intent the call started, so it receives whatever extras the
        // call put there.
        ScanQrCodeActivity screen = Robolectric.buildActivity(ScanQrCodeActivity.class, scan).setup().get();

        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame holds width*height luma bytes followed by half that many
        // chroma bytes; for 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        screen.onPreviewFrame(frame, camera);
        // An all-zero frame holds no code, so the screen must stay open and must not answer yet.
        assertFalse(screen.isFinishing());
        BitMatrix code = new QRCodeWriter().encode("zys:hello", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the row-major luma plane (index y*width+x) gets the code, with dark modules
                // as 0 and light ones as 255; the chroma bytes stay zero.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The same buffer now decodes, so the screen answers callback 13 and finishes itself.
        screen.onPreviewFrame(frame, camera);
        JSONObject scanned = answer(13);
        assertTrue(scanned.getBoolean("succ"));
        assertEquals("zys:hello", scanned.getString("text"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareOffersTheTextToTheSystemChooser() throws Exception {
        LuaCall.async_call("SHARE_TO_SYSTEM", 14, "{\"text\":\"join me\",\"title\":\"Invite\"}", null);
        // No looper idle comes before this check, so the share answer must already be there when
        // async_call returns.
        assertTrue(answer(14).getBoolean("succ"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the text and MIME type are read back from it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
    }
}
