package com.torbenix.fenvevio.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbenix.fenvevio.LuaCall;
import com.torbenix.fenvevio.utils.AlipayAuthResult;
import com.torbenix.fenvevio.utils.AlipayAuthTask;
import com.torbenix.fenvevio.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserWebView extends WebView {

    private static final String TAG = "BrowserWebView";
    private static final String JS_PREFIX = "javascript:";
    private static final String ON_CALLBACK_METHOD = "nativeCallback";
    /**
     * Format template that receives the JS method name twice, once for the existence guard and
     * once for the call; the caller appends the arguments and the closing parenthesis.
     */
    private static final String CALL_JS_IF_METHOD_EXIST = "if(fenvevio && fenvevio.%s) fenvevio.%s(";
    /**
     * Event codes passed as the first argument of LuaCall.sendWebViewEvent: 0 for notifyLua calls
     * from the page, 1 for closing and 2 for each page start.
     */
    private static int JSARGS_EVENT = 0;
    private static int CLOSE_EVENT = 1;
    private static int URL_REDIRECT = 2;
    public static final int FILE_CHOOSER_RESULT_CODE = 10001;

    /**
     * The host fragment; startActivityForResult goes through it, so the file chooser result
     * returns to the fragment, and closeBrowser dismisses its dialog.
     */
    private DialogFragment dialogFragment;
    private BrowserInjection injection = null;
    /**
     * Master switch for transparency: a URL's "transparent" flag only takes effect when this is
     * true, and when it is true the view starts invisible until the first page finishes.
     */
    private boolean transparentable = false;
    /**
     * Sent unchanged as "args" in the close event built by sendCloseBrowserEvent.
     */
    private String closeEventData = "";
    /**
     * At most one of these two callbacks is set at a time, because each chooser entry point clears
     * the other before opening the picker.
     */
    private ValueCallback<Uri[]> mordernFilePathCallback;
    private ValueCallback<Uri> legacyFilePathValueCallback;

    private onPageStatusChangeListener onPageStatusChangeListener;

    interface onPageStatusChangeListener {

        public abstract void onStarted(String url);

        public abstract void onFinished(String url);

        public abstract void onError(String errorInfo);
    }

    /**
     * Wraps a result as {"retval":..., "error":...}; JSONObject.put with a null value removes the
     * key, so a null retval or error is simply left out of the text.
     */
    static String createJsPromptText(String retval, String error) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("retval", retval);
            obj.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Same as the String overload but nests the object; after a successful dispatch err is null,
     * so the page receives {"retval":{...}} with no "error" key.
     */
    static String createJsPromptText(JSONObject retval, String error) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("retval", retval);
            obj.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * With cbid "3" and args "{}", this builds: if(fenvevio && fenvevio.nativeCallback)
     * fenvevio.nativeCallback(3,{}). The script does nothing when the page has not defined
     * fenvevio.nativeCallback.
     */
    private static String buildOnCallbackScript(String cbid, String args) {
        StringBuilder script = new StringBuilder();
        script.append(String.format(CALL_JS_IF_METHOD_EXIST, ON_CALLBACK_METHOD, ON_CALLBACK_METHOD));
        script.append(cbid).append(",").append(args).append(")");
        return script.toString();
    }

    /**
     * WebView script calls must run on the UI thread, so calls from worker threads, such as the
     * Alipay tasks, are posted to the view's message queue.
     */
    public static void callJS(final WebView webview, final String script) {
        // script may carry auth results, so only its size is logged
        LogUtil.i(TAG, "callJS script length=" + script.length());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callJSExecutor(webview, script);
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    callJSExecutor(webview, script);
                }
            });
        }
    }

    private static void callJSExecutor(final WebView webview, String script) {
        try {
            // Before API 19 there is no evaluateJavascript, so the script is loaded as a
            // javascript: URL, with the prefix added only when it is missing; in both branches the
            // script's result is discarded.
            if (Build.VERSION.SDK_INT < 19) {
                try {
                    if (!script.startsWith(JS_PREFIX)) {
                        script = JS_PREFIX + script;
                    }
                    LogUtil.i(TAG, "loadUrl");
                    webview.loadUrl(script);
                } catch (Throwable r) {
                    r.printStackTrace();
                }
            } else {
                LogUtil.i(TAG, "evaluateJavascript");
                webview.evaluateJavascript(script, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * jsText is pasted into the script as a raw JS expression, so it must be valid JS; the JSON
     * text from createJsPromptText is an object literal and qualifies.
     */
    public static void callbackJs(WebView webView, String jsText, String id) {
        String script = buildOnCallbackScript(id, jsText);
        callJS(webView, script);
    }

    /**
     * Settings and clients are installed before any load; a transparentable browser begins
     * transparent and invisible, and onPageFinished later makes it visible.
     */
    public BrowserWebView(DialogFragment dialogFragment, boolean transparentable, String closeEventData) {
        super(dialogFragment.getActivity());
        this.dialogFragment = dialogFragment;
        this.transparentable = transparentable;
        this.closeEventData = closeEventData;
        // 初始化
        this.initSettings();
        // 初始化webViewClient
        this.initWebViewClient();
        this.initWebChromeClient();
        if (transparentable) {
            setBackgroundColor(Color.TRANSPARENT);
            setVisibility(View.INVISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // DEBUG 调试分开设置
        setWebviewDebugEnable(false);
    }

    public void initWebChromeClient() {


        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                boolean ret = true;
                // Prompts without the bridge prefix get the default dialog handling; bridge
                // prompts are always confirmed here and return true, so no dialog is shown.
                if (!message.startsWith("jsinterface://")) {
                    ret = super.onJsPrompt(view, url, message, defaultValue, result);
                } else {
                    // Only pages whose URL maps to an injection item may call native functions;
                    // any other page receives the error "not allow in current domain".
                    JSONObject item = injection.getItemByUrl(url);

                    if (item == null) {
                        String promptText = createJsPromptText("", "not allow in current domain");
                        result.confirm(promptText);
                    } else {
                        String name;
                        JSONObject args = null;
                        String id = null;
                        try {
                            // A missing "name" throws and the parse error text is returned to the
                            // page; "args" may be absent (null) and optString gives "" for a
                            // missing "id".
                            JSONObject callArgs = new JSONObject(defaultValue);
                            name = callArgs.getString("name");
                            args = callArgs.optJSONObject("args");
                            id = callArgs.optString("id");
                        } catch (JSONException ex) {
                            String promptText = createJsPromptText("", ex.toString());
                            result.confirm(promptText);
                            return ret;
                        }

                        JSONObject reval = null;
                        String err = null;
                        try {
                            // Any exception, including an unknown name, becomes the error string;
                            // retval then stays null and is omitted from the reply.
                            reval = jsMethodDispatch(name, url, args, id);
                        } catch (Exception e) {
                            err = e.toString();
                        }

                        String promptText = createJsPromptText(reval, err);
                        result.confirm(promptText);
                    }
                }
                return ret;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                legacyFilePathValueCallback = null;
                mordernFilePathCallback = filePathCallback;
                openFileChooserActivity();
                return true;
            }

            // Entry points taking a single-Uri callback; they carry no @Override and record the
            // legacy callback in place of the Uri[] one.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                legacyFilePathValueCallback = valueCallback;
                mordernFilePathCallback = null;
                openFileChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                legacyFilePathValueCallback = uploadMsg;
                mordernFilePathCallback = null;
                openFileChooserActivity();
            }
        });
    }

    /**
     * Falls back to the activity recorded by BrowserDialogFragment when the fragment is no longer
     * attached, which matters for Alipay tasks finishing on a worker thread; the result can still
     * be null.
     */
    private Activity getActivity() {
        Activity activity = dialogFragment.getActivity();
        if (activity == null)
            if (dialogFragment instanceof BrowserDialogFragment) {
                activity = ((BrowserDialogFragment) dialogFragment).getAttachActivity();
            }
        return activity;
    }

    /**
     * Opens an image picker through the fragment; the host must forward the result for
     * FILE_CHOOSER_RESULT_CODE to onFileChooserActivityClose.
     */
    private void openFileChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        dialogFragment.startActivityForResult(Intent.createChooser(intent, ""), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * A cancelled picker passes null to whichever callback is set; on success a single data URI is
     * preferred, then the clip data URIs, otherwise null.
     */
    public void onFileChooserActivityClose(int resultCode, Intent data) {
        if (mordernFilePathCallback != null) {
            if (resultCode != Activity.RESULT_OK) {
                mordernFilePathCallback.onReceiveValue(null);
            } else {
                Uri[] results = null;
                Uri input = data.getData();
                if (input != null) {
                    results = new Uri[]{input};
                } else if (Build.VERSION.SDK_INT >= 16) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // For example, choosing three images with no single data URI gives an
                        // array of three URIs in clip order.
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                }
                mordernFilePathCallback.onReceiveValue(results);
            }
        }
        if (legacyFilePathValueCallback != null) {
            if (resultCode != Activity.RESULT_OK) {
                legacyFilePathValueCallback.onReceiveValue(null);
            } else {
                Uri input = data.getData();
                legacyFilePathValueCallback.onReceiveValue(input);
            }
        }
    }

    /**
     * Synchronous calls return their result at once; the Alipay calls return an empty object at
     * once and later deliver their real result to nativeCallback under the same id.
     */
    private JSONObject jsMethodDispatch(String name, String url, JSONObject args, String id) throws Exception {
        JSONObject retval = new JSONObject();
        if (name.equals("getStartupData")) {
            retval = jsGetStartupData(url);
        } else if (name.equals("closeBrowser")) {
            retval = jsCloseBrowser();
        } else if (name.equals("notifyLua")) {
            retval = jsNotifyLua(url, args, id);
        } else if (name.equals("transparentBackground")) {
            retval = jsTransparentBackground(url);
        } else if (name.equals("enableDebug")) {
            setWebviewDebugEnable(true);
        } else if (name.equals("alipayAuth")) {
            final String authInfo = args.getString("authInfo");
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The v1 auth result string becomes retval with an empty error, then reaches
                    // the page as nativeCallback(id, {...}).
                    String jsPromptText = createJsPromptText(AlipayAuthTask.auth(getActivity(), authInfo, true), "");
                    callbackJs(BrowserWebView.this, jsPromptText, id);
                }
            });
        } else if (name.equals("alipayAuthV2")) {
            final String authInfo = args.getString("authInfo");
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The v2 result map is converted through AlipayAuthResult before being sent
                    // back the same way as v1.
                    Map<String, String> resultMap = AlipayAuthTask.authV2(getActivity(), authInfo, true);
                    AlipayAuthResult authResult = new AlipayAuthResult(resultMap, true);
                    String jsPromptText = createJsPromptText(authResult.toString(), "");
                    callbackJs(BrowserWebView.this, jsPromptText, id);
                }
            });
        } else {
            throw new Exception("Not Support native function name");
        }
        return retval;
    }

    /**
     * setWebContentsDebuggingEnabled is static, so this switches debugging for every WebView in
     * the process, not just this one.
     */
    private void setWebviewDebugEnable(boolean enable) {
        // DEBUG 调试分开设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enable);
        }
    }

    /**
     * Returns the matching item's "startupData"; if the item has none, optJSONObject yields null
     * and the reply carries no retval.
     */
    private JSONObject jsGetStartupData(String url) throws Exception {
        JSONObject item = injection.getItemByUrl(url);
        return item == null ? new JSONObject() : item.optJSONObject("startupData");
    }

    /**
     * Applies the same background rule as page start and reports the decision to the page, for
     * example {"transparentable":true}.
     */
    private JSONObject jsTransparentBackground(String url) throws Exception {
        JSONObject retval = new JSONObject();
        boolean transparentable = isUrlTransparentable(url);
        if (transparentable) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.WHITE);
        }
        retval.put("transparentable", transparentable);
        return retval;
    }

    /**
     * JavaScript is required for the prompt bridge; DOM storage and wide-viewport overview fitting
     * are enabled for page layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // 设置支持javascript和其他js交互
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
    }

    private void initWebViewClient() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals a view that the constructor hid when transparentable.
                setVisibility(View.VISIBLE);
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Lua is told of every page start, including redirects, before the background and
                // the listener are updated.
                jsUrlRedirectNotifyLua(url, new JSONObject());
                boolean transparentable = isUrlTransparentable(url);
                if (transparentable) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    setBackgroundColor(Color.WHITE);
                }
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onStarted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                setBackgroundColor(Color.WHITE);
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onFinished(failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On API 21 and later, failures of subresources such as images or iframes are
                // ignored, so only main-frame errors whiten the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !request.isForMainFrame()){
                    return;
                }
                setBackgroundColor(Color.WHITE);
                if (onPageStatusChangeListener != null) {
                    onPageStatusChangeListener.onFinished(request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, so each one
                // passes through onPageStarted.
                return false;
            }
        });
    }

    /**
     * Both gates must agree: with the constructor flag true and an item whose "transparent" is
     * true the result is true; every other combination gives false and a white background.
     */
    private boolean isUrlTransparentable(String url) {
        boolean transparentable = false;
        if (this.transparentable) {
            JSONObject item = injection.getItemByUrl(url);
            if (item != null) {
                transparentable = item.optBoolean("transparent", false);
            }
        }
        return transparentable;
    }

    private void jsUrlRedirectNotifyLua(String url, JSONObject args) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("url", url);
            // For a URL with no item, put with null drops the "item" key; exceptions are swallowed
            // so a failed notification cannot disrupt page loading.
            eventData.put("item", injection.getItemByUrl(url));
            eventData.put("args", args);
            LuaCall.sendWebViewEvent(URL_REDIRECT, eventData, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the page's args and cbid to Lua so Lua can answer later, presumably through
     * callbackJs with that id; the page immediately receives an empty object.
     */
    private JSONObject jsNotifyLua(String url, JSONObject args, String cbid) throws Exception {
        JSONObject retval = new JSONObject();
        JSONObject eventData = new JSONObject();
        eventData.put("url", url);
        eventData.put("item", injection.getItemByUrl(url));
        eventData.put("args", args);
        eventData.put("cbid", cbid);
        LuaCall.sendWebViewEvent(JSARGS_EVENT, eventData, null);
        return retval;
    }

    private JSONObject jsCloseBrowser() throws Exception {
        closeBrowser();
        return new JSONObject();
    }

    /**
     * Dismisses the fragment's dialog if one exists; when the fragment has no dialog, nothing
     * happens.
     */
    public void closeBrowser() {
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only reports the close to Lua with code 1, the current URL and closeEventData; it does not
     * dismiss anything.
     */
    public void sendCloseBrowserEvent() {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("url", this.getUrl());
            eventData.put("type", "close");
            eventData.put("args", closeEventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.sendWebViewEvent(CLOSE_EVENT, eventData, null);
    }



    /**
     * The injection maps page URLs to items that decide bridge access, startup data and
     * transparency; it must be set before the first page load.
     */
    public void setInjection(BrowserInjection injection) {
        this.injection = injection;
    }

    /**
     * The listener receives onStarted and onFinished from page loads; load errors are also
     * reported as onFinished.
     */
    public void setOnPageChangeStatusListener(onPageStatusChangeListener l) {
        this.onPageStatusChangeListener = l;
    }
}
