/*
 * A full-screen, title-less dialog that hosts a BrowserWebView together with a navbar and a
 * centred loading spinner. onCreate reads the arguments (url, option JSON, injection JSON and the
 * fragment-mode flag), and onCreateView uses them to build one of two layouts: in compact mode a
 * round close button sits over the web view, otherwise a white title bar sits above it. A local
 * broadcast receiver, registered in onCreateView and unregistered in onDestroyView, lets other
 * code run script in this web view or send it callbacks. The static showingInstance is set in show
 * and cleared in onDismiss. onDismiss also tears down the web view and, unless the dialog was
 * opened in fragment mode, finishes the host activity.
 */
package com.torbenix.fenvevio.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torbenix.fenvevio.utils.LogUtil;

public class BrowserDialogFragment extends DialogFragment
{
    public static final String ACTION_WEBVIEW_CALL_JS = "com.torbenix.fenvevio.browser.CALL_JS";
    public static final String ACTION_WEBVIEW_CALLBACK_JS = "com.torbenix.fenvevio.browser.CALLBACK_JS";
    /**
     * When an intent carries a non-empty value under this key, it must equal
     * String.valueOf(webView.hashCode()) or the intent is ignored. When the value is absent or
     * empty, the intent applies to whichever web view this fragment holds.
     */
    public static final String KEY_WEBVIEW_HASH = "webviewHash";
    public static final String KEY_WEBVIEW_SCRIPT = "webviewScript";
    public static final String KEY_WEBVIEW_CALLBACK_ID = "webviewCallbackId";
    public static final String KEY_WEBVIEW_CALLBACK_MSG = "webviewCallbackMsg";

    private static final String TAG = "BrowserDialogFragment";

    /**
     * Static and shared by all instances. It is assigned in show before the dialog appears and set
     * back to null in onDismiss.
     */
    private static BrowserDialogFragment showingInstance = null;
    /**
     * initArguments replaces this default with the bundle's "url" value, which is null if the key
     * was never put.
     */
    private String url = "about:blank";
    private BrowserOption option = null;
    private BrowserInjection injection = null;
    private Activity mActivity;

    // 为 false 时，onDismiss 中会调用 mActivity.finish 结束承载页面
    private boolean  mOpenWithFragmentMode = false;

    /**
     * Stored in onCreateView so that onDestroyView can unregister from the same
     * LocalBroadcastManager, whether or not mActivity is still set.
     */
    private Context mAppContext;

    private FrameLayout mainLayout = null;
    private BrowserWebView webView = null;
    private BrowserNavbar navbar = null;
    private ProgressBar progressBar = null;

    /**
     * Intents are ignored once onDismiss has nulled webView and when the action is empty. After
     * that come the hash check and the dispatch on the action.
     */
    private BroadcastReceiver mBrowserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView == null) {
                LogUtil.w(TAG, "receive and webview is null, do nothing");
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                LogUtil.w(TAG, "action is not recognized, do nothing");
                return;
            }

            String webview_hash = intent.getStringExtra(KEY_WEBVIEW_HASH);
            if (!TextUtils.isEmpty(webview_hash)) {
                // For example, if the web view's hashCode is 12345, an extra of "12345" passes and
                // "999" is dropped with a warning.
                if (!TextUtils.equals(webview_hash, String.valueOf(webView.hashCode()))) {
                    LogUtil.w(TAG, "could not find webview, do nothing and return, webview_hash:" + webview_hash);
                    return;
                }
            }

            if (ACTION_WEBVIEW_CALL_JS.equals(action)) {
                LogUtil.d(TAG, "handled ACTION_WEBVIEW_CALL_JS");
                String webviewScript = intent.getStringExtra(KEY_WEBVIEW_SCRIPT);
                BrowserWebView.callJS(webView, webviewScript);
                return;
            }

            if (ACTION_WEBVIEW_CALLBACK_JS.equals(action)) {
                LogUtil.d(TAG, "handled ACTION_WEBVIEW_CALLBACK_JS");

                String webview_callback_id = intent.getStringExtra(KEY_WEBVIEW_CALLBACK_ID);
                String webview_callback_msg = intent.getStringExtra(KEY_WEBVIEW_CALLBACK_MSG);
                // The callback message is wrapped by createJsPromptText with an empty second
                // argument, and the result is delivered with the caller's callback id.
                String callbackJsText = BrowserWebView.createJsPromptText(webview_callback_msg, "");
                BrowserWebView.callbackJs(webView, callbackJsText, webview_callback_id);
                return;
            }
        }
    };

    static public BrowserDialogFragment getShowingInstance() {
        return BrowserDialogFragment.showingInstance;
    }

    private void initArguments() {
        // The arguments must be set before onCreate, as BrowserOpener.open does in fragment mode.
        // The option and injection JSON strings are parsed into their wrapper objects here.
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        option = new BrowserOption(bundle.getString("option"));
        injection = new BrowserInjection(bundle.getString("injection"));
        // When this is false, the dialog lives in its own host activity, which onDismiss finishes.
        mOpenWithFragmentMode = bundle.getBoolean(BrowserOpener.KEY_USE_FRAGMENT);
    }


    /**
     * Dismissing through the dialog ends up in onDismiss, where the cleanup happens. If the dialog
     * does not exist yet, nothing happens.
     */
    public void dismissDialog()
    {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Activity getAttachActivity()
    {
        return this.mActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the file chooser's request code is forwarded to the webview's file chooser
        // handling. Other results are ignored here.
        if (requestCode == BrowserWebView.FILE_CHOOSER_RESULT_CODE) {
            this.webView.onFileChooserActivityClose(resultCode, intent);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // onAttach(Context) exists only from API 23, so older versions store the activity here. On
        // newer versions the Context overload below stores it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mActivity = activity;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestFeature has to run before the dialog gets its content, so it is called here,
        // before onCreateView's view is attached. The transparent background and the cleared dim
        // show only the page, and ADJUST_RESIZE shrinks the window when the keyboard opens so that
        // focused inputs stay visible.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Activity activity = getActivity();
        mAppContext = activity.getApplicationContext();

        IntentFilter receiverFilter = new IntentFilter(ACTION_WEBVIEW_CALL_JS);
        receiverFilter.addAction(ACTION_WEBVIEW_CALLBACK_JS);
        // Registered on every onCreateView and unregistered in onDestroyView, which keeps the two
        // calls paired across view re-creation.
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(mBrowserReceiver, receiverFilter);

        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);

        boolean compactMode = option.compactMode;
        String onCloseButtonClickEventData = option.closeEventData;
        webView = new BrowserWebView(this, compactMode, onCloseButtonClickEventData);
        webView.setInjection(injection);
        // The spinner is shown when a page starts loading and hidden when it finishes, and both
        // events refresh the navbar title from the web view. Errors are ignored.
        webView.setOnPageChangeStatusListener(new BrowserWebView.onPageStatusChangeListener() {
            @Override
            public void onStarted(String url) {
                // Each field is null-checked because onDismiss nulls progressBar, navbar and
                // webView while a load may still report in.
                if (BrowserDialogFragment.this.progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                if (BrowserDialogFragment.this.navbar == null || BrowserDialogFragment.this.webView == null) {
                    return;
                }

                BrowserDialogFragment.this.navbar.setTitle(BrowserDialogFragment.this.webView.getTitle());
            }

            @Override
            public void onFinished(String url) {
                if (BrowserDialogFragment.this.progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // A page can start or finish loading after onDismiss has nulled these fields.
                if (BrowserDialogFragment.this.navbar == null || BrowserDialogFragment.this.webView == null) {
                    return;
                }

                BrowserDialogFragment.this.navbar.setTitle(BrowserDialogFragment.this.webView.getTitle());
            }

            @Override
            public void onError(String error) {
            }
        });

        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar.setLayoutParams(progressBarLayoutParams);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        webView.loadUrl(url);
        // Back is handled only on ACTION_UP. If the web view has history, goBack is posted and the
        // event is consumed. Otherwise the method returns false so the dialog's default back
        // handling applies. The posted runnable checks for null because a dismiss can happen
        // before it runs.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (BrowserDialogFragment.this.webView.canGoBack()) {
                        BrowserDialogFragment.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (BrowserDialogFragment.this.webView != null) {
                                    BrowserDialogFragment.this.webView.goBack();
                                }
                            }
                        });

                        return true;
                    }
                }
                return false;
            }
        });

        // Compact layout: one FrameLayout stacks the web view, the spinner and the navbar in that
        // order, so the navbar is drawn on top at the top-right, with 10dp of margin above and to
        // its right.
        if (option.compactMode) {
            BrowserCompactNavbar compactNavbar = new BrowserCompactNavbar(activity);
            navbar = compactNavbar;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
            int margin = BrowserUtils.dp2px(activity, 10);
            layoutParams.setMargins(0, margin, margin, 0);
            compactNavbar.setLayoutParams(layoutParams);

            mainLayout = new FrameLayout(activity);
            mainLayout.addView(webView);
            mainLayout.addView(progressBar);
            mainLayout.addView(compactNavbar);
        } else {
            // Simple layout: a vertical LinearLayout places the navbar above the web view, and the
            // spinner is laid over both through the outer FrameLayout.
            BrowserSimpleNavbar simpleNavbar = new BrowserSimpleNavbar(activity);
            navbar = simpleNavbar;

            LinearLayout containerLayout = new LinearLayout(activity);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.addView(simpleNavbar);
            containerLayout.addView(webView);

            mainLayout = new FrameLayout(activity);
            mainLayout.addView(containerLayout);
            mainLayout.addView(progressBar);
        }

        // The close button only dismisses. The web view teardown and the activity finish happen in
        // onDismiss.
        navbar.setOnCloseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        return mainLayout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(mBrowserReceiver);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that a later onDismiss does not finish an activity this fragment has left.
        mActivity = null;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        // The close event is sent while the web view still exists, before it is destroyed and the
        // field set to null. The null check keeps a repeated dismiss from touching a destroyed web
        // view.
        if( this.webView != null )
        {
            this.webView.sendCloseBrowserEvent();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        this.progressBar = null;
        this.navbar = null;
        this.mainLayout.removeAllViews();
        // Cleared before the dialog's own dismiss handling, so BrowserOpener.isOpened returns
        // false and a new browser can be opened.
        BrowserDialogFragment.showingInstance = null;
        super.onDismiss(dialogInterface);

        LogUtil.d(TAG, "onDismiss received, mActivity:" + mActivity + ", mOpenWithFragmentMode:" + mOpenWithFragmentMode);

        // In activity mode the host activity exists only for this dialog, so it is finished. In
        // fragment mode the caller's activity stays open.
        if (mActivity != null && !mOpenWithFragmentMode) {
            LogUtil.d(TAG, "onDismiss need finish Activity ");
            mActivity.finish();
        }
    }



    @Override
    public void onStart()
    {
        super.onStart();

        // 全屏显示，隐藏状态栏
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            // MATCH_PARENT overrides the dialog's default window size. It is applied in onStart,
            // where getDialog already has a window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            //noinspection deprecation
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //noinspection deprecation
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            //noinspection deprecation
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // API 28 added display cutouts. SHORT_EDGES lets the content extend into the notch
            // area along the short edges of the screen.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show, so getShowingInstance is non-null from this call on, even before
        // the dialog appears on screen.
        showingInstance = this;
        super.show(manager, tag);
    }
}
