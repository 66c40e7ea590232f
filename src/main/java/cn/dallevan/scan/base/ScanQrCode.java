/*
 * Singleton that holds the request adapter the host sets and starts scans for Lua. scan opens
 * ScanQrCodeActivity and turns its result, cancel or error into one JSON object sent back to the
 * Lua callback id.
 */
package cn.dallevan.scan.base;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

import com.torbenix.fenvevio.LuaCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QR scan: FT codes go through ScanQrCodeEngine to the request adapter the host hands in;
 * Lua's QRCODE_SCAN gets the scanned text itself.
 */
public class ScanQrCode {
    private static final ScanQrCode INSTANCE = new ScanQrCode();

    /**
     * Null until the host sets it.
     */
    private IRequestAdapter requestAdapter;

    public interface OnScanCallback {
        void onScanSuccess(String scene, SDKParams params);

        void onScanFailed(String scene, int code, String msg);
    }

    public static ScanQrCode getInstance() {
        return INSTANCE;
    }

    public IRequestAdapter getRequestAdapter() {
        return requestAdapter;
    }

    public void setRequestAdapter(IRequestAdapter adapter) {
        requestAdapter = adapter;
    }

    /**
     * Opens the scan screen and answers cbid with {"succ": true, "text"} or
     * {"succ": false, "message"}; "cancelled" is true when the user closed the screen.
     */
    public void scan(Activity activity, final int cbid, JSONObject params) {
        ScanQrCodeActivity.start(activity, new ScanQrCodeEngine.OnResultCallback() {
            // Every outcome passes through here, so each reply holds succ plus exactly one other
            // key.
            private void answer(boolean succ, String key, Object value) {
                JSONObject result = new JSONObject();
                try {
                    result.put("succ", succ);
                    result.put(key, value);
                } catch (JSONException e) {
                    // A failed put is only logged; the reply still goes out with whatever was set.
                    e.printStackTrace();
                }
                LuaCall.onAsyncCallResponse(cbid, result, null);
            }

            @Override
            public void onScanResult(String scanResult) {
                answer(true, "text", scanResult);
            }

            @Override
            public void onScanCancel() {
                answer(false, "cancelled", true);
            }

            @Override
            public void onScanError(Exception ex) {
                // String.valueOf turns a null message into the text null instead of failing.
                answer(false, "message", String.valueOf(ex.getMessage()));
            }
        });
    }
}
