/*
 * Drives SDKController the way Unity calls it, against an FtServer running locally: channel ids,
 * init, login, role data, a refused payment, customer pages, a lost session, logout and exit.
 * Messages to Unity are read from System.out, which setUp redirects into a buffer. Internal events
 * are recorded by a BaseReceiver into a map. awaitUnity and awaitEvent poll up to 250 times 20 ms
 * and idle the main looper each round. The server reads its config from a temporary JSON file
 * named by the ftserver.data property.
 */
package com.xs.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.dallevan.TestServers;
import cn.dallevan.base.data.RoleInfo;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.keys.InternalEventKey;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.gpms.PackageCheckerTest;
import cn.dallevan.gpms.sdk.deps.M9security;

import ftserver.FtServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The channel calls as Unity makes them, against the FT stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FtChannelTest {
    /**
     * Collects everything printed; it is reset between phases so that a wait matches only new
     * messages.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Events may be recorded from other threads; ConcurrentHashMap rejects null values, hence the
     * "" for commands with no first argument.
     */
    private final Map<Integer, Object> events = new ConcurrentHashMap<>();
    private PrintStream stdout;
    private FtServer server;
    private ActivityController<ZysMainActivity> controller;
    private ZysMainActivity activity;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(ZysMainActivity.class).setup();
        activity = controller.get();
        File data = File.createTempFile("ftserver", ".json");
        data.deleteOnExit();
        // phoneUrl is what showPhone opens, and realNameConfig makes exit ask first with exitTips
        // as the message.
        Files.write(data.toPath(), ("{\"config\":{\"phoneUrl\":\"http://127.0.0.1/phone\","
                + "\"realNameConfig\":{\"enabled\":true,\"exitTips\":\"Leave?\"}}}").getBytes("UTF-8"));
        // Must be set before the FtServer is constructed.
        System.setProperty("ftserver.data", data.getPath());
        // Port 0 lets the server pick a free port.
        server = new FtServer(0);
        TestServers.pointApiServerAt(activity, server.url());
        // Records the first argument of each command, keyed by command code; a later command with
        // the same code overwrites it.
        new BaseReceiver() {
            @Override
            protected boolean handle(int command, Object... args) {
                events.put(command, args.length > 0 && args[0] != null ? args[0] : "");
                return false;
            }
        };
    }

    @After
    public void tearDown() {
        // System.out is restored first, so output after the test reaches the console again.
        System.setOut(stdout);
        server.stop();
    }

    /** Waits until Unity got a message containing text. */
    private void awaitUnity(String text) throws Exception {
        for (int i = 0; i < 250 && !out.toString().contains(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // out is the failure message, so a timeout shows everything Unity received.
        assertTrue(out.toString(), out.toString().contains(text));
    }

    private Object awaitEvent(int code) throws Exception {
        for (int i = 0; i < 250 && !events.containsKey(code); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if the event never arrived within the polling rounds.
        return events.get(code);
    }

    @Test
    public void initLoginRolePayLogoutAndExitReachUnity() throws Exception {
        assertEquals("zys_official", SDKController.getChannelId());
        assertEquals("100", SDKController.getAligameChannelId());
        String installed = activity.getApplicationInfo().sourceDir;
        // With CERT.SF and CERT.RSA in the package, the channel from UCGameConfig.ini is used
        // (4321).
        activity.getApplicationInfo().sourceDir = PackageCheckerTest.jar("META-INF/CERT.SF", "sf",
                "META-INF/CERT.RSA", "rsa", "assets/UCGameConfig.ini", M9security.encode("channel=4321")).getPath();
        assertEquals("4321", SDKController.getAligameChannelId());
        activity.getApplicationInfo().sourceDir = PackageCheckerTest.jar("assets/UCGameConfig.ini",
                M9security.encode("channel=4321")).getPath();
        // Without signature files the ini is ignored and the manifest's 100 applies.
        assertEquals("100", SDKController.getAligameChannelId()); // unsigned: the manifest's
        // The real sourceDir is put back before anything else reads it.
        activity.getApplicationInfo().sourceDir = installed;
        assertEquals("7", SDKController.getAligameSubChannelId());

        SDKController.initSDK();
        awaitUnity("UnitySendMessage globalGo OnMessageReceived init__");
        assertTrue(SDKController.isSDKInited());
        // Init stores the server's game id.
        assertEquals(Integer.valueOf(FtServer.GAME_ID), PersistStore.get("ft_game_id", 0));

        SDKController.login();
        awaitUnity("OnMessageReceived login_");
        String token = SDKController.getToken();
        // The login message holds the token between underscores: login_<token>_.
        assertTrue(out.toString().contains("OnMessageReceived login_" + token + "_"));
        assertEquals(1, SDKController.getLoginFlag());
        assertEquals(token, PersistStore.get("ft_token", null));

        // The first argument is the role id; it is stored as the string "9".
        SDKController.createRole(9, "ann", 3, 2, "zone2", "0", 0, 0, 0, "0", 0, 0, 0, 0, "", "", 0);
        assertEquals("9", PersistStore.<RoleInfo>get("ft_role_data", null).getRoleId());

        SDKController.pay("order-1", 600, "", "", "gems", 1, "60 gems");
        SDKParams refused = (SDKParams) awaitEvent(InternalEventKey.PAY_START_FAILED);
        // The server refuses the order, and the refusal arrives as PAY_START_FAILED with a message
        // starting "unpaid".
        assertTrue(refused.get("payFailedMsg", "").startsWith("unpaid"));

        SDKController.roleExit(10, "ann", 3, 2, "zone2", "0", 0, 0, 0, "0", 0, 0, 0, 0, "", "", 0);
        assertEquals("10", PersistStore.<RoleInfo>get("ft_role_data", null).getRoleId());

        SDKController.showCustomerService();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The customer-service page is opened by an intent whose data is the page's path on the
        // server's URL.
        assertEquals(server.url() + "page/customer-service", page.getDataString());
        SDKController.showUserSurvey();
        assertEquals(server.url() + "page/user-survey", shadowOf(activity).getNextStartedActivity().getDataString());
        SDKController.showPhone();
        assertEquals("http://127.0.0.1/phone", shadowOf(activity).getNextStartedActivity().getDataString());

        // back in the game after the server forgot the session: the restart's check logs out
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/", "$1"));
        server.stop();
        server = new FtServer(port);
        // Coming back through restart triggers the session check, which logs out when the server
        // no longer knows the token.
        controller.pause().stop().restart();
        awaitUnity("OnMessageReceived logout__");
        assertEquals(0, SDKController.getLoginFlag());

        // Reset so that the wait below matches the new login and not the earlier one.
        out.reset();
        SDKController.login();
        awaitUnity("OnMessageReceived login_");
        assertEquals(1, SDKController.getLoginFlag());
        out.reset();
        SDKController.logout();
        awaitUnity("OnMessageReceived logout__");
        assertEquals(0, SDKController.getLoginFlag());
        assertEquals("", SDKController.getToken());

        // Real-name is enabled in the config, so exit shows a dialog first instead of exiting at
        // once.
        SDKController.exit(); // real-name on: the player is asked first
        AlertDialog ask = null;
        // The dialog may appear after background work finishes, so it is polled for, up to 250
        // rounds.
        for (int i = 0; i < 250 && ask == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertEquals("Leave?", shadowOf(ask).getMessage().toString());
        // Confirming the dialog completes the exit, and Unity gets exit_exit_.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUnity("OnMessageReceived exit_exit_");
    }
}
