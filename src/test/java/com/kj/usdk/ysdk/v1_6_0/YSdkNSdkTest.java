/*
 * Runs YSdkNSdk end to end inside a KJUsdk host under Robolectric. YSDKApi sign-ins are queued by
 * the tests, and one MockWebServer answers both the pay and VIP endpoints. setUp puts the server
 * URLs into the package meta-data under C.META_PAY_SERVER and C.META_VIP_INFO_URL before the sdk
 * is built and initialized. It also clears the static isLogined flag and the YSDKApi session
 * first. Every result is read from host.calls, strings like "host <callback> <code> ...". Most are
 * awaited, because they show up only after the main looper is idled and some real time passes.
 */
package com.kj.usdk.ysdk.v1_6_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.kj.usdk.C;
import com.kj.usdk.KJUsdk;
import com.kj.usdk.bean.NSPayInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The YSDK plug-in in the host stand-in, as the README example runs it. */
@RunWith(RobolectricTestRunner.class)
public class YSdkNSdkTest {
    /**
     * JUnit creates a fresh instance per test, so each test starts with its own server and an
     * empty response queue.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private YSdkNSdk sdk;
    private KJUsdk host;

    @Before
    public void setUp() throws Exception {
        YSdkNSdk.isLogined = false;
        YSDKApi.logout();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the package's own metaData bundle. Entries put here appear as manifest meta-data
        // to code that reads this package's ApplicationInfo.
        Bundle settings = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        settings.putString(C.META_PAY_SERVER, server.url("/pay").toString());
        settings.putString(C.META_VIP_INFO_URL, server.url("/vip").toString());
        sdk = new YSdkNSdk();
        host = new KJUsdk(activity, sdk);
        // init gets ratio "10" and offerId "offer1" as its parameter map.
        Map<String, String> params = new HashMap<>();
        params.put("ratio", "10");
        params.put("offerId", "offer1");
        sdk.init(activity, params);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void initReportsToTheHost() {
        // The init result is read without waiting. It must already be the first recorded host call
        // once setUp returns.
        assertEquals("host onInitCallback 10 初始化成功 Initing", host.calls.get(0));
    }

    @Test
    public void loginWithTheStandInsAccountReachesTheHost() {
        // signInNext queues the account the next sign-in returns: open id open1, access token
        // access1 and pay token pay1. The login callback then carries open1 and "YSDK_QQ@access1".
        YSDKApi.signInNext(ePlatform.QQ, "open1", "access1", "pay1");
        sdk.login(activity);
        choose("QQ登录");
        assertEquals("host onLoginCallback 20 open1 YSDK_QQ@access1 登录成功 Logined", await("host onLoginCallback"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginWithoutAnAccountFails() {
        // With no queued account, the second platform button ends in code 21 with empty ids, and
        // the state falls back to Initing.
        sdk.login(activity);
        choose("微信登录");
        assertEquals("host onLoginCallback 21   微信登录失败，请重试 Initing", await("host onLoginCallback"));
    }

    @Test
    public void payQueriesTheBalanceAndIsAnsweredUnpaidOnce() throws Exception {
        logIn();
        // A zero balance makes pay report failure code 31. The balance query body must carry the
        // logged-in openid, the pay token and session type kp_actoken.
        server.enqueue(new MockResponse().setBody("{\"status\":\"TNQB_000\",\"balance\":0}"));
        sdk.pay(activity, payInfo(600));
        JSONObject query = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("open1", query.getString("openid"));
        assertEquals("kp_actoken", query.getString("sessionType"));
        assertEquals("pay1", query.getString("payToken"));
        assertTrue(await("host onPayCallback").startsWith("host onPayCallback 31 支付失败"));
        // The main looper is idled once more after the failure arrives, so any duplicate callback
        // would have run. A count of exactly 1 proves the host is answered only once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("host onPayCallback"));
    }

    @Test
    public void aBalanceThatCoversThePriceIsDelivered() throws Exception {
        logIn();
        // The responses are consumed in order: the balance query takes the first and the deliver
        // call the second.
        server.enqueue(new MockResponse().setBody("{\"status\":\"TNQB_000\",\"balance\":100}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"msg\":\"delivered\"}"));
        sdk.pay(activity, payInfo(600));
        server.takeRequest(5, TimeUnit.SECONDS);
        // When the balance covers the price, no host callback is made at first. Instead a dialog
        // appears whose positive button text contains 点击充值.
        AlertDialog offer = awaitDialog("点击充值");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest deliver = server.takeRequest(5, TimeUnit.SECONDS);
        // Pressing the button posts the order to the deliver path under the pay URL, with price
        // 600 and the pay token as openKey.
        assertEquals("/pay/ysdk/deliver", deliver.getPath());
        JSONObject order = new JSONObject(deliver.getBody().readUtf8());
        assertEquals(600, order.getInt("price"));
        assertEquals("pay1", order.getString("openKey"));
        assertEquals(0, count("host onPayCallback"));
    }

    @Test
    public void payWithoutALoginSwitchesTheAccount() {
        // With isLogined false, pay becomes an account switch. The host gets code 60, the login
        // window opens, and no request reaches the server.
        sdk.pay(activity, payInfo(600));
        assertEquals("host onAccountSwitchCallBack 60 切换账号成功", await("host onAccountSwitchCallBack"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginWindow);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aLoginLimitGoesToTheGame() {
        // After code 80, the AntiAddictRet fields reach the host in constructor order, joined by
        // '|', with the empty field kept as an empty slot.
        YSDKApi.limitNextLogin(new AntiAddictRet(2, "limit", "play later", "", 1, 3, "trace1", "night"));
        logIn();
        assertEquals("host onAntiAddictCallBack 80 2|limit|play later||1|3|trace1|night",
                await("host onAntiAddictCallBack"));
    }

    @Test
    public void vipInfoIsQueriedWithTheSession() throws Exception {
        logIn();
        // The VIP query posts the session's access token as sid plus the role. A YHHQVIP_000 reply
        // hands its vipinfo object to the host under code 40.
        server.enqueue(new MockResponse().setBody("{\"status\":\"YHHQVIP_000\",\"vipinfo\":{\"level\":3}}"));
        sdk.getNSExtComponent().vipinfo(activity, "role1");
        assertEquals("{\"sid\":\"access1\",\"queryRole\":\"role1\"}",
                server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("host getVipInfoCallBack 40 {\"level\":3}", await("host getVipInfoCallBack"));
    }

    @Test
    public void exitIsConfirmed() {
        // exit asks for confirmation first. The positive button yields code 50 with a null
        // payload.
        sdk.exit(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("host onExitCallBack 50 null", await("host onExitCallBack"));
    }

    /**
     * Signs in on the first platform button and waits for the code-20 success, so the session is
     * in place before the caller continues.
     */
    private void logIn() {
        YSDKApi.signInNext(ePlatform.QQ, "open1", "access1", "pay1");
        sdk.login(activity);
        choose("QQ登录");
        await("host onLoginCallback 20");
    }

    /**
     * Clicks the first view in the latest dialog whose text contains platform. It fails if that
     * dialog is not showing, and get(0) throws if no view has the text.
     */
    private void choose(String platform) {
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        ArrayList<View> buttons = new ArrayList<>();
        window.getWindow().getDecorView().findViewsWithText(buttons, platform, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    /**
     * Only price and productName are set; every other field keeps its default.
     */
    private NSPayInfo payInfo(int price) {
        NSPayInfo info = new NSPayInfo();
        info.price = price;
        info.productName = "gems";
        return info;
    }

    private int count(String prefix) {
        int n = 0;
        // Iterates a copy, so calls appended to host.calls during the scan cannot disturb the
        // loop.
        for (String call : new ArrayList<>(host.calls)) {
            n += call.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private String await(String prefix) {
        // Polls for about 5 seconds: 250 rounds of idling, scanning and a 20 ms sleep. It returns
        // the first recorded call with the prefix, and the failure message lists every call seen.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : new ArrayList<>(host.calls)) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            sleep();
        }
        fail("no " + prefix + " in " + host.calls);
        // fail always throws, so this return exists only to satisfy the return type.
        return null;
    }

    private AlertDialog awaitDialog(String positive) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Matching on the positive button's label keeps an older AlertDialog from being taken
            // for the one wanted.
            if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains(positive)) {
                return dialog;
            }
            sleep();
        }
        fail("no dialog offering " + positive);
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so the polling helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
