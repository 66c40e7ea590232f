/*
 * Drives the game's Java side from a script rather than asserting anything. run reads every
 * command up front, sets up the server, the main activity and the Lua bridge, then performs each
 * line and reports what the player would see. The helpers share static state with run: dialogs
 * counts the dialogs already printed so report never prints one twice, and LUA_STATE ties Lua
 * initialisation to the later ticks. Time moves on two clocks, the Robolectric main looper and the
 * real one, which idle advances together so both posted work and background threads make progress.
 */
package com.xs.zys;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;
import com.xs.zys.utils.AppUtils;

import ftserver.FtServer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: runs the game's Java side under Robolectric as the Android host, with
 * the FT stand-in server on 127.0.0.1:8360, then plays the game's own part (Unity's C# and the
 * native Lua runtime) from the command file named by -Dcommands, one command a line:
 * <pre>
 * sync TYPE JSON          LuaCall.sync_call, prints the result
 * async TYPE CBID JSON    LuaCall.async_call
 * invoke TYPE JSON        LuaCall.invoke
 * unity Class.method ARGS a static call of a com.xs.zys class, as Unity's C# makes it
 * tick                    the queued Lua callbacks go to the Lua runtime, which prints them
 * idle MS                 lets the main looper and background work run
 * link URL                a VIEW intent for URL reaches the running activity
 * back                    the back key
 * restart                 the game goes to the background and comes back
 * press positive|negative the player presses that button of the dialog on top
 * </pre>
 * Lines starting with # are skipped. After each command, the dialogs shown since print as
 * "dialog TITLE: MESSAGE" and the pages the game opened as "page ACTION DATA".
 */
@RunWith(RobolectricTestRunner.class)
public class ZysStart {
    /**
     * The same handle goes to initFenveVioLua and to every tick, so both name one Lua state.
     */
    private static final long LUA_STATE = 1;
    /** How many of the shown dialogs have been printed. */
    private static int dialogs;

    /**
     * Each pass moves the main looper 10 ms and sleeps 10 ms of real time, and the do-while runs
     * at least once: idle 0 still gives one pass, and idle 25 gives about three, about 30 ms of
     * looper time.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The call is split at its last dot, so Cls.m looks up com.xs.zys.Cls and its method m; a call
     * without a dot fails. Only public methods are searched and the first with that name and
     * argument count is taken, so overloads of equal arity are not told apart; invoke with a null
     * target needs the method to be static.
     */
    private static Object unity(String call, String[] args) throws Exception {
        int dot = call.lastIndexOf('.');
        Class<?> clazz = Class.forName("com.xs.zys." + call.substring(0, dot));
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(call.substring(dot + 1)) && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Only int, long and boolean parameters are converted; every other parameter
                    // gets the raw string. Boolean.valueOf gives false for anything but true in
                    // any letter case, while bad numbers throw NumberFormatException.
                    values[i] = types[i] == int.class ? Integer.valueOf(args[i])
                            : types[i] == long.class ? Long.valueOf(args[i])
                            : types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(call);
    }

    /** What the player sees: each dialog once, and the pages opened since the last call. */
    private static void report(ZysMainActivity activity) {
        // The list holds every dialog shown since the run began, so the static index resumes where
        // the last report stopped; dialogs that are not AlertDialogs are counted but not printed.
        List<Dialog> shown = ShadowAlertDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            if (shown.get(dialogs) instanceof AlertDialog) {
                ShadowAlertDialog dialog = shadowOf((AlertDialog) shown.get(dialogs));
                System.out.println("dialog " + dialog.getTitle() + ": " + dialog.getMessage());
            }
        }
        // getNextStartedActivity removes each intent it returns, so the loop empties the list and
        // each page prints once.
        for (Intent page; (page = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("page " + page.getAction() + " " + page.getDataString());
        }
    }

    @Test
    public void run() throws Exception {
        // The commands property must name a readable file; all lines are read before anything
        // starts.
        List<String> commands = Files.readAllLines(Paths.get(System.getProperty("commands")));
        FtServer server = new FtServer(8360);
        ActivityController<ZysMainActivity> activity = Robolectric.buildActivity(ZysMainActivity.class).setup();
        AppUtils.initFenveVioLua(LUA_STATE, true);
        for (String line : commands) {
            // Limit 2 keeps everything after the first word in rest, spaces included; for sync
            // GET_UTDID {} the command is sync and rest is GET_UTDID {}.
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Echoing the command first groups its output and the report after it under it.
            System.out.println("> " + line);
            switch (words[0]) {
                case "sync": {
                    // TYPE and JSON are separated at the first space, so the JSON may hold spaces
                    // but must be present, or parts[1] is out of range.
                    String[] parts = rest.split(" ", 2);
                    System.out.println("sync " + parts[0] + " " + LuaCall.sync_call(parts[0], parts[1], null));
                    break;
                }
                case "async": {
                    // Limit 3 leaves the JSON whole; CBID must parse as an int.
                    String[] parts = rest.split(" ", 3);
                    LuaCall.async_call(parts[0], Integer.parseInt(parts[1]), parts[2], null);
                    break;
                }
                case "invoke": {
                    String[] parts = rest.split(" ", 2);
                    LuaCall.invoke(parts[0], parts[1], null);
                    break;
                }
                case "unity": {
                    // Split at every space, so no argument can hold one: unity Cls.m 5 true gives
                    // Cls.m with the arguments 5 and true.
                    String[] parts = rest.split(" ");
                    String[] args = new String[parts.length - 1];
                    System.arraycopy(parts, 1, args, 0, args.length);
                    System.out.println("unity " + parts[0] + " " + unity(parts[0], args));
                    break;
                }
                case "tick":
                    FenveVio.getInstance().tick(LUA_STATE, false);
                    break;
                case "idle":
                    idle(Long.parseLong(rest));
                    break;
                case "link":
                    // newIntent hands the intent to the activity already running instead of
                    // creating another.
                    activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                    break;
                case "back":
                    activity.get().onBackPressed();
                    break;
                case "restart":
                    // Goes through onRestart before resume, the path of an activity returning from
                    // the background, rather than a fresh create.
                    activity.pause().stop().restart().resume();
                    break;
                // Acts on the latest dialog even if it was already answered; any word other than
                // positive presses the negative button.
                case "press":
                    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton("positive".equals(rest)
                            ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                    break;
                default:
                    System.out.println("unknown command " + words[0]);
            }
            // Runs after every command, unknown ones included, so each dialog and page prints
            // under the command after which it appeared.
            report(activity.get());
        }
        server.stop();
    }
}
