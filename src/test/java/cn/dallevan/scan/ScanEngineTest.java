/*
 * Drives the QR scan flow from ScanQrCodeEngine.startScan through the camera permission screen and
 * the scan activity, ending at the request adapter or the failure callback. Each outcome is
 * recorded as a string in the outcomes list. The first part denies the camera and presses the
 * negative button of the dialog that follows, expecting one failure with code 1002. The second
 * grants the permission and feeds three generated preview frames. A JSON payload with scene auth
 * should succeed. A URL with scene gift should fail with 1007, and plain text with 1001.
 */
package cn.dallevan.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.scan.base.ScanQrCode;
import cn.dallevan.scan.base.ScanQrCodeActivity;
import cn.dallevan.scan.base.ScanQrCodeEngine;
import cn.dallevan.scan.base.ScanQrCodeResult;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbenix.fenvevio.grant.GrantActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanEngineTest {
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Each callback adds one entry, so a scan that reported twice would show up as an extra list
     * element.
     */
    private final ScanQrCode.OnScanCallback callback = new ScanQrCode.OnScanCallback() {
        @Override
        public void onScanSuccess(String scene, SDKParams params) {
            outcomes.add("success " + scene);
        }

        @Override
        public void onScanFailed(String scene, int code, String msg) {
            outcomes.add("failed " + scene + " " + code);
        }
    };

    /** Shows the scan screen a frame holding text. */
    private static void scanFrame(Activity activity, String text) throws Exception {
        // Runs the posted start so that its intent is recorded, then builds the scan activity from
        // the very intent the engine started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        ScanQrCodeActivity screen = Robolectric.buildActivity(ScanQrCodeActivity.class, scan).setup().get();
        // The frame dimensions come from the camera's preview size, so the generated code always
        // fills the whole frame.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized for NV21: width*height luminance bytes plus half as many for chroma, so a 640x480
        // preview would need 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // Only the luminance plane is written, with dark modules as 0 and light ones as 255; the
        // chroma half stays zero.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame straight to the activity's preview callback, so decoding happens without
        // a real camera feed.
        screen.onPreviewFrame(frame, camera);
        camera.release();
    }

    @Test
    public void scannedScenesReachTheRequestAdapterOrFailOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the shared context and starts the activity detector with the test activity before
        // any scan begins.
        AppContextHelper.setContext(activity);
        ActivityDetector.getInstance().start(activity);
        // The adapter decides what success reports: a login scan adds the payload's code field
        // after a colon, so scene auth with code c7 gives "success auth:c7"; the gift scan ends as
        // a failure, so it is not expected to reach the pay method, which always reports success.
        ScanQrCode.getInstance().setRequestAdapter(new IRequestAdapter() {
            @Override
            public void onRequestScanLogin(ScanQrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback cb) {
                cb.onScanSuccess(result.scene + ":" + result.fields.get("code"), params);
            }

            @Override
            public void onRequestScanPay(ScanQrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback cb) {
                cb.onScanSuccess(result.scene, params);
            }
        });

        // the camera is denied: one failure
        ScanQrCodeEngine.startScan(activity, new SDKParams(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The engine starts the grant screen; the test builds it from that intent and reports the
        // camera as denied.
        GrantActivity grant = Robolectric.buildActivity(GrantActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        grant.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the activity started by the button press, so that scanFrame's later
        // getNextStartedActivity returns a scan intent rather than this one.
        shadowOf(activity).getNextStartedActivity(); // the settings page
        // No code was scanned, so the scene is reported as unknown.
        assertEquals("[failed unknown 1002]", outcomes.toString());

        outcomes.clear();
        // With the camera granted up front, startScan is expected to go straight to the scan
        // screen that scanFrame picks up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQrCodeEngine.startScan(activity, new SDKParams(), callback);
        scanFrame(activity, "{\"scene\":\"auth\",\"code\":\"c7\"}");
        ScanQrCodeEngine.startScan(activity, new SDKParams(), callback);
        scanFrame(activity, "https://game.example/qr?scene=gift");
        ScanQrCodeEngine.startScan(activity, new SDKParams(), callback);
        scanFrame(activity, "just text");
        // Each of the three scans adds exactly one entry, in call order.
        assertEquals("[success auth:c7, failed gift 1007, failed unknown 1001]", outcomes.toString());
    }
}
