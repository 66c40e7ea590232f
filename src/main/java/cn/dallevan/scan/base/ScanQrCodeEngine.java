/*
 * Runs a QR scan that needs the camera permission. startScan checks for the permission. If it is
 * missing, it asks the system when it can, or shows a settings dialog when it can't. Once the
 * permission is held, startScanActivity opens ScanQrCodeActivity with an OnResultCallback and
 * sends the raw text it returns to ScanQrCodeDecoder. The decoded scene decides which
 * request-adapter method takes over, and that method receives the caller's OnScanCallback. Every
 * other outcome ends in notifyScanFailed, which reports a scene, a code and a message. Statistics
 * are committed at the permission, decode and scene steps.
 */
package cn.dallevan.scan.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.permission.PermissionHelper;
import cn.dallevan.permission.PermissionResultCallbackBridge;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

import java.lang.ref.WeakReference;

public class ScanQrCodeEngine {
    private static final String TAG = "ScanQrCodeEngine";
    public static final String ACTION_SCAN_QR_CODE = "scanQrCode";

    /**
     * 开始扫码
     *
     * @param activity
     * @param params
     * @param onScanCallback
     */
    public static void startScan(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback onScanCallback) {

        // There are three paths: the permission is already held and the scan starts at once, the
        // system is asked, or only the settings dialog can be shown.
        if (!PermissionHelper.hasPermission(Manifest.permission.CAMERA)){
            if (PermissionHelper.canRequestPermissions()){
                // The bridge gets per-permission calls (onGranted/onDenied) and then finished,
                // whose bundle is keyed by permission name.
                PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResultCallbackBridge(){
                    @Override
                    public void finished(Bundle data) {
                        // Because the default is false, a bundle without the CAMERA key counts as
                        // a denial.
                        if (data.getBoolean(Manifest.permission.CAMERA, false)){
                            startScanActivity(activity,params,onScanCallback);
                        }else {
                            // In this branch only a stat and a warning are written and the
                            // caller's callback is not called.
                            LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).negative().commit();

                            // onDenied already showed the settings dialog, which reports the
                            // failure (0x3ea, 1002) once.
                            LogHelper.w(TAG,"scanQrCode onScanError has no permission!");
                        }
                    }

                    @Override
                    public void onGranted(String permission) {
                        LogHelper.d("onGranted");
                    }

                    @Override
                    public void onDenied(String permission) {

                        // The dialog owns the failure report, so the denial itself only records
                        // the negative stat.
                        showCameraPermissionDialog(activity,params,onScanCallback);
                        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).negative().commit();
                    }
                },null,101);

            }else {
                showCameraPermissionDialog(activity,params,onScanCallback);
            }
        }else {
            startScanActivity(activity,params,onScanCallback);
        }

    }


    /**
     * 扫码失败回调
     *
     * @param callback
     * @param scene
     * @param code
     * @param errorMsg
     */
    public static void notifyScanFailed(final ScanQrCode.OnScanCallback callback, final String scene, final int code, final String errorMsg) {
        // A null callback drops the report without notice. The method is public, so code outside
        // this class can report failures in the same form.
        if (callback != null) {
            callback.onScanFailed(scene, code, errorMsg);
        }
    }

    /**
     * 扫码成功回调
     *
     * @param callback
     * @param scene
     * @param params
     */
    private static void notifyScanSuccess(final ScanQrCode.OnScanCallback callback, final String scene, final SDKParams params) {
        if (callback != null) {
            callback.onScanSuccess(scene, params);
        }
    }

    /**
     * 展示授权信息
     *
     * @param activity
     * @param params
     */
    private static void showCameraPermissionDialog(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback onScanCallback) {
        // The listener holds the activity only weakly, so activityRef.get() can return null if the
        // activity is gone when the button is pressed.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog can't be cancelled, so the only way out is the button, and that guarantees
        // the failure report below runs.
        builder.setMessage("请在系统设置中开启应用的拍照权限")
                .setCancelable(false)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The dialog closes, the settings screen opens, and then failure 0x3ea is
                        // reported with scene "unknown". Nothing here starts the scan again after
                        // the user returns, so the caller must call startScan again.
                        dialog.cancel();
                        PermissionHelper.openPermissionSettings(activityRef.get());
                        LogHelper.w(TAG, "showSettingsDialog dialog close with activity is null, not show qrcode view!");
                        notifyScanFailed(onScanCallback, "unknown", 0x3ea, "has no camera permission!");
                    }
                });
        final AlertDialog permissionSettingDialog = builder.create();
        permissionSettingDialog.show();
    }

    private static void startScanActivity(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback onScanCallback){

        // The positive stat is committed on both routes to the scan screen: when the permission
        // was already held and when it was just granted.
        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).positive().commit();

        // The activity's result is mapped here: a cancel gives 0x3ee, a camera error gives 0x3e8,
        // and raw text goes on to decoding.
        ScanQrCodeActivity.start(new OnResultCallback() {
            @Override
            public void onScanCancel() {
                LogHelper.w(TAG, "scanQrCodeonScanCancelled");
                notifyScanFailed(onScanCallback, "unknown", 0x3ee, "扫码操作取消！");
            }

            @Override
            public void onScanError(final Exception e) {
                // If the exception has no message, string concatenation logs "null".
                LogHelper.w(TAG, "scanQrCodeonScanError:" + e.getMessage());
                notifyScanFailed(onScanCallback, "unknown", 0x3e8, "无法打开相机，请在设置中开启相机权限");
            }

            @Override
            public void onScanResult(final String scanResult) {


                // Decoding is callback-based, so the outcome reaches the caller only from one of
                // the two methods below.
                ScanQrCodeDecoder.decode(scanResult, new ScanQrCodeDecoder.OnDecodeCallback() {

                    @Override
                    public void onDecodeSuccess(ScanQrCodeResult result) {
                        LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).positive().commit();

                        // Only "auth" (login) and "order" (pay) are forwarded, and only when a
                        // request adapter is set; the adapter gets the caller's callback for the
                        // final result. Any other case fails with 0x3ef.
                        if ("auth".equals(result.scene)) {
                            LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).positive().commit();

                            // The adapter is read from the singleton when decoding succeeds, not
                            // when the scan starts. For example, scene "auth" with an adapter
                            // calls onRequestScanLogin(result, params, onScanCallback), while
                            // scene "pay" fails with "unsupported scene pay".
                            final IRequestAdapter requestAdapter = ScanQrCode.getInstance().getRequestAdapter();
                            if (requestAdapter != null) {
                                requestAdapter.onRequestScanLogin(result, params, onScanCallback);
                            } else {
                                notifyScanFailed(onScanCallback, result.scene, 0x3ef, "no request adapter");
                            }
                        } else if ("order".equals(result.scene)) {
                            LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).negative().commit();

                            final IRequestAdapter requestAdapter = ScanQrCode.getInstance().getRequestAdapter();
                            if (requestAdapter != null) {
                                requestAdapter.onRequestScanPay(result, params, onScanCallback);
                            } else {
                                notifyScanFailed(onScanCallback, result.scene, 0x3ef, "no request adapter");
                            }
                        } else {
                            notifyScanFailed(onScanCallback, result.scene, 0x3ef, "unsupported scene " + result.scene);
                        }
                    }

                    @Override
                    public void onDecodeFailed(final int errorCode, final String errorMsg) {

                        LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).negative().commit();

                        // The decoder's own error code and message are passed on unchanged. The
                        // scene is "unknown" because nothing was decoded.
                        notifyScanFailed(onScanCallback, "unknown", errorCode, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * This package-private contract is implemented only inside startScanActivity and handed to
     * ScanQrCodeActivity.start to carry the activity's outcome back.
     */
    interface OnResultCallback {
        void onScanResult(String scanResult);

        void onScanCancel();

        void onScanError(Exception ex);
    }
}
