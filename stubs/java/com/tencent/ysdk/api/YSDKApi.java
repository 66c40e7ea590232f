/*
 * Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: sign-in,
 * anti-addiction and billing. No account is logged in and a login is refused unless a test's own
 * call (signInNext) lets the next login on a platform through; a login limit set by a test
 * (limitNextLogin) is sent after that login. Recharges answer unpaid. Listeners are called back
 * on the main thread, as YSDK does.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class YSDKApi {
    private static final String TAG = "YSDK";
    private static final int FLAG_NOT_LOGGED_IN = 3100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ePlatform, UserLoginRet> granted = new HashMap<>();
    private static UserLoginRet record;
    private static AntiAddictRet loginLimit;
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;

    /** A test's call: the next login on this platform succeeds with this account. */
    public static void signInNext(ePlatform platform, String openId, String accessToken, String payToken) {
        granted.put(platform, new UserLoginRet(platform == ePlatform.QQ ? 1 : 2, openId,
                "desktop_m_" + platform.name().toLowerCase(), "pfkey_" + openId, accessToken, payToken));
    }

    /** A test's call: the next successful login is met by this login limit. */
    public static void limitNextLogin(AntiAddictRet limit) {
        loginLimit = limit;
    }

    public static void onCreate(Activity activity) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    /** Only a platform app's wake-up intent carries a login; the stand-in gets none. */
    public static void handleIntent(Intent intent) {
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
    }

    /** Fills ret with the saved login and returns its platform, or flag 3100 and 0 with none. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.copyFrom(new UserLoginRet());
            ret.ret = 1;
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.msg = "not logged in";
            return 0;
        }
        ret.copyFrom(record);
        return record.platform;
    }

    /**
     * Opens no QQ or WeChat login in this stub, unlike real YSDK, which hands the login to the
     * platform app; only an account granted by signInNext gets through, and any other login is
     * refused with flag 1002 (QQ) or 2004 (WeChat).
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = granted.remove(platform);
        if (ret != null) {
            record = ret;
        }
        final UserLoginRet notify = ret != null ? ret : new UserLoginRet();
        if (ret == null) {
            notify.ret = 1;
            notify.flag = platform == ePlatform.QQ ? 1002 : 2004;
            notify.msg = "login refused";
        }
        MAIN.post(new Runnable() {
            public void run() {
                userListener.OnLoginNotify(notify);
                if (ret != null && loginLimit != null && antiAddictListener != null) {
                    AntiAddictRet limit = loginLimit;
                    loginLimit = null;
                    antiAddictListener.onLoginLimitNotify(limit);
                }
            }
        });
    }

    public static void logout() {
        record = null;
    }

    /** No woken-up account is ever pending, so there is nothing to switch to. */
    public static boolean switchUser(boolean useWakeupAccount) {
        return false;
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "anti-addiction timing started");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "anti-addiction timing ended");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "anti-addiction executed: " + ret.getTraceId() + " at " + time);
    }

    public static String getPf() {
        return record == null ? "" : record.pf;
    }

    public static String getPfKey() {
        return record == null ? "" : record.pf_key;
    }

    /** Billing answers unpaid: the recharge fails with flag -1. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ext,
                                final PayListener listener) {
        // Never shows a payment screen, unlike real YSDK: every recharge answers ret 1, flag -1,
        // "unpaid", posted to the main thread.
        final PayRet ret = new PayRet();
        ret.ret = 1;
        ret.flag = -1;
        ret.msg = "unpaid";
        MAIN.post(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCtime, long roleLevel, long time, Map<String, String> ext) {
        Log.i(TAG, "role " + zoneId + "/" + roleId + " " + roleName + " level " + roleLevel);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    /**
     * Empty here, while real YSDK needs this call to pass activity results on to the QQ and WeChat
     * login flows.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
