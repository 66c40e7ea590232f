/*
 * Contract for acting on a decoded scan: the login and pay methods each get the result, the SDK
 * parameters and the ScanQrCode callback for the outcome.
 */
package cn.dallevan.scan.base.adapter;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.ScanQrCode;
import cn.dallevan.scan.base.ScanQrCodeResult;

/**
 * Carries out what a scanned code asks for: a login on another screen, or a payment.
 */
public interface IRequestAdapter {
    void onRequestScanLogin(ScanQrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback callback);

    void onRequestScanPay(ScanQrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback callback);
}
