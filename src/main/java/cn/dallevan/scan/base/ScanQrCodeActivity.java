/*
 * Runs a one-shot QR scan. start stores the caller's callback in a static field and launches this
 * activity. onCreate opens the camera and attaches a SurfaceView, surfaceCreated starts the
 * preview, and onPreviewFrame decodes each frame until one succeeds. answer delivers exactly one
 * outcome (text, error or cancel) and clears the static callback, so each scan needs its own
 * start. onDestroy releases the camera and reports a cancel if nothing was answered yet.
 */
package cn.dallevan.scan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.base.utils.AppContextHelper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbenix.fenvevio.R;

/**
 * The scan screen: the camera preview fills the container of layout fenvevio_qrcode_scan, each
 * preview frame is searched for a QR code, and the first one found ends the scan. Closing the
 * screen cancels; a camera that can't be opened is an error.
 */
public class ScanQrCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The callback passes from start to the activity instance through this static field rather
     * than the Intent; answer reads and clears it.
     */
    private static ScanQrCodeEngine.OnResultCallback sCallback;

    private Camera camera;
    /**
     * Set by the first answer; after that frames are skipped and later answer calls do nothing, so
     * the callback hears one outcome only.
     */
    private boolean answered;

    /**
     * Uses the application context, so the intent below gets FLAG_ACTIVITY_NEW_TASK.
     */
    static void start(ScanQrCodeEngine.OnResultCallback callback) {
        start(AppContextHelper.appContext(), callback);
    }

    static void start(Context context, ScanQrCodeEngine.OnResultCallback callback) {
        // A start while a scan is still open replaces the pending callback, so only the newest
        // caller can be answered.
        sCallback = callback;
        Intent intent = new Intent(context, ScanQrCodeActivity.class);
        // Starting an activity from a context that is not an activity needs a new task; an
        // activity context keeps the scan in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenvevio_qrcode_scan);
        // The preview surface is made in code and put into the layout's container; its holder
        // callbacks decide when the preview starts.
        SurfaceView preview = new SurfaceView(this);
        ((ViewGroup) findViewById(R.id.qrcodeViewContainer)).addView(preview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Camera.open with no id throws RuntimeException when the camera can't be opened; that
            // failure is reported as an error and the screen closes.
            camera = Camera.open();
            // Frames reach onPreviewFrame only after startPreview runs in surfaceCreated.
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            answer(null, e);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview can start only once the surface exists, which is why this runs here and
            // not in onCreate; any failure is reported as an error.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            answer(null, e);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Looks for a QR code in the frame's luminance plane (NV21, the preview's default format).
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames already queued when the first code is found may still arrive before finish takes
        // effect; this drops them.
        if (answered) {
            return;
        }
        // The decode region is the whole frame, e.g. 1280 by 720 from offset 0,0, with no
        // mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // decode throws on frames without a readable code; the catch below swallows that so
            // the next frame is tried.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            answer(result.getText(), null);
            finish();
        } catch (Exception notFound) {
            // no code in this frame: wait for the next one
        }
    }

    /**
     * A text means a result, otherwise an error means an error, and neither means a cancel; the
     * static callback is cleared before it is called.
     */
    private void answer(String text, Exception error) {
        ScanQrCodeEngine.OnResultCallback callback = sCallback;
        // With no callback left, because one was already delivered or none was set, nothing is
        // reported.
        if (answered || callback == null) {
            return;
        }
        answered = true;
        sCallback = null;
        if (text != null) {
            callback.onScanResult(text);
        } else if (error != null) {
            callback.onScanError(error);
        } else {
            callback.onScanCancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // camera is null when opening failed; the preview callback is removed before release so no
        // frame is delivered for a released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Runs after every finish path and reports a cancel only when no result or error went out,
        // e.g. after the close button.
        answer(null, null);
    }
}
