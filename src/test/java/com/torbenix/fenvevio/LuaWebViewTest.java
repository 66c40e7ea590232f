/*
 * Opens the in-game browser from Lua and drives it the way Lua does. With the use_fragment option,
 * WEBVIEW_OPEN shows the page in a BrowserDialogFragment over the Unity activity. Without it,
 * WEBVIEW_OPEN starts a separate activity, which the test then builds as LanviLorViewActivity. The
 * first test runs the whole round trip: JS evaluation, the callback to the page, page-to-Lua
 * prompts filtered by domain, navbar text size and close. The second checks the launch flags and
 * that only one dialog fragment exists after the host activity is recreated.
 */
package com.torbenix.fenvevio;

import static com.torbenix.fenvevio.LuaBridgePartsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.TextView;

import com.torbenix.fenvevio.browser.BrowserDialogFragment;
import com.torbenix.fenvevio.browser.BrowserWebView;
import com.unity3d.player.UnityPlayerActivity;

import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The in-game browser as Lua drives it: open, is-opened, call JS, the page's bridge, close. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LuaWebViewTest {
    /**
     * Its host ends in the domain listed under injection below, so prompts from this page are
     * allowed.
     */
    private static final String PAGE = "http://game.example.com/page";

    @Test
    public void luaOpensTalksToAndClosesTheBrowser() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FenveVio.getInstance().init(activity, null);
        // injection maps allowed domains to per-domain objects (empty here); use_fragment selects
        // the dialog-fragment path that getShowingInstance reads below.
        LuaCall.invoke("WEBVIEW_OPEN", new JSONObject().put("url", PAGE)
                .put("injection", new JSONObject().put("example.com", new JSONObject()))
                .put("option", new JSONObject().put("use_fragment", true)).toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // sync_call returns its JSON string directly, so the open state can be read without a
        // callback.
        assertTrue(new JSONObject(LuaCall.sync_call("WEBVIEW_IS_OPENED", "{}", null)).getBoolean("isOpened"));

        Dialog dialog = BrowserDialogFragment.getShowingInstance().getDialog();
        BrowserWebView webView = (BrowserWebView) find(dialog.getWindow().getDecorView(),
                v -> v instanceof BrowserWebView);
        LuaCall.invoke("WEBVIEW_CALL_JS", "{\"script\":\"ping()\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        // WEBVIEW_CALL_JS passes the script to the WebView unchanged.
        assertEquals("ping()", shadowOf(webView).getLastEvaluatedJavascript());
        // The callback script is built by the code and not given by Lua, so the test checks only
        // that the message is part of it.
        LuaCall.invoke("WEBVIEW_CALLBACK_JS", "{\"cb_id\":\"7\",\"message\":\"pong\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("pong"));

        final String[] answer = new String[1];
        // The receiver captures the string the bridge passes back to the page, so a refusal can be
        // read from answer[0].
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // A prompt from an allowed page becomes a WEBVIEW_EVENT; its args pass through, and the
        // page's id comes back as cbid.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, "jsinterface://call",
                "{\"name\":\"notifyLua\",\"args\":{\"score\":9},\"id\":\"7\"}", result);
        JSONObject event = new JSONObject(next("WEBVIEW_EVENT", 0).msg);
        assertEquals(9, event.getJSONObject("args").getInt("score"));
        assertEquals("7", event.getString("cbid"));

        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://other.org/", "jsinterface://call",
                "{\"name\":\"notifyLua\"}", result);
        assertTrue(answer[0].contains("not allow in current domain"));
        // Cleared so that the next assertion can only pass on a new reply.
        answer[0] = null;
        // This host ends in the text "example.com" but is not that domain or one under it, so a
        // plain suffix match must not let it through.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://badexample.com/", "jsinterface://call",
                "{\"name\":\"notifyLua\"}", result);
        assertTrue(answer[0].contains("not allow in current domain"));

        // the navbar draws its text at the size it was given, on a dense screen too
        TextView close = (TextView) find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && "×".contentEquals(((TextView) v).getText()));
        // 14sp at xhdpi (scaledDensity 2 at font scale 1) is 28px; the text size must match within
        // 1px.
        assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, close.getTextSize(), 1f);

        LuaCall.invoke("WEBVIEW_CLOSE", "{}", null);
        // Closing sends a WEBVIEW_EVENT of type close to Lua before the open flag is read.
        assertEquals("close", new JSONObject(next("WEBVIEW_EVENT", 1).msg).getString("type"));
        assertFalse(new JSONObject(LuaCall.sync_call("WEBVIEW_IS_OPENED", "{}", null)).getBoolean("isOpened"));
        // a page that starts loading after the close finds no navbar, and nothing breaks
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
    }

    @Test
    public void theBrowserActivityStartsOnceAndKeepsOneDialogWhenRecreated() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FenveVio.getInstance().init(activity, null);
        LuaCall.invoke("WEBVIEW_OPEN", new JSONObject().put("url", PAGE).put("injection", new JSONObject())
                .put("option", new JSONObject()).toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        int wanted = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        // Masking with wanted checks that all three flags are set and allows any others.
        assertEquals(wanted, intent.getFlags() & wanted);

        ActivityController<LanviLorViewActivity> host = Robolectric.buildActivity(LanviLorViewActivity.class, intent).setup();
        // After recreation the fragment manager must hold only the restored dialog fragment, and
        // not a second one added on top.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.get().getFragmentManager().getFragments().size());
    }

    /** The first view in the tree that is wanted. */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
