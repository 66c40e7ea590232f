/*
 * Stand-in for the KJ unified-SDK host (com.kj.usdk), which is not part of this repository: it
 * hands a plug-in its callbacks and prints each callback the plug-in makes as
 * "host <callback> <code> <detail>", keeping them in calls.
 */
package com.kj.usdk;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.kj.usdk.bean.GameAntiAddictResult;
import com.kj.usdk.bean.NSLoginResult;
import com.kj.usdk.components.BaseNSdkComponent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KJUsdk {
    public static final String VERSION = "1.0";
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public KJUsdk(Activity activity, BaseNSdkComponent component) {
        C.load(activity);
        USdkExt.getInstance().host = this;
        component.attach(this);
    }

    public void onInitCallback(int code, String msg, SDKState state) {
        record("onInitCallback", code, msg + " " + state);
    }

    public void onLoginCallback(int code, NSLoginResult result, SDKState state) {
        record("onLoginCallback", code, result.uid + " " + result.sid + " " + result.msg + " " + state);
    }

    public void onPayCallback(int code, String msg) {
        record("onPayCallback", code, msg);
    }

    public void onAccountSwitchCallBack(int code, String msg) {
        record("onAccountSwitchCallBack", code, msg);
    }

    public void onExitCallBack(int code, Object data) {
        record("onExitCallBack", code, String.valueOf(data));
    }

    public void onAntiAddictCallBack(int code, GameAntiAddictResult result) {
        record("onAntiAddictCallBack", code, result.toString());
    }

    public String getSdkVersion() {
        return VERSION;
    }

    /** "ip|imei|mac|model|os_version"; the Android id stands for the IMEI apps may not read. */
    public String getExt(Activity activity) {
        String ip = "", mac = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (ip.isEmpty() && address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        byte[] hw = nif.getHardwareAddress();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; hw != null && i < hw.length; i++) {
                            sb.append(String.format(i == 0 ? "%02x" : ":%02x", hw[i]));
                        }
                        mac = sb.toString();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no network interfaces: ip and mac stay empty
        }
        String imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ip + "|" + imei + "|" + mac + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    void record(String callback, int code, String detail) {
        String line = "host " + callback + " " + code + " " + detail;
        calls.add(line);
        System.out.println(line);
    }
}
