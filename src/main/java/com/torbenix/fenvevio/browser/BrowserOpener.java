/*
 * Static entry points for opening, closing and checking the in-app browser. The open state comes
 * from BrowserDialogFragment's static instance. open reads "use_fragment" from the option JSON and
 * either shows a BrowserDialogFragment over the given activity or starts LanviLorViewActivity with
 * the same bundle.
 */
package com.torbenix.fenvevio.browser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.torbenix.fenvevio.LanviLorViewActivity;
import com.torbenix.fenvevio.utils.LogUtil;

import org.json.JSONObject;

public class BrowserOpener {
    public static final String KEY_USE_FRAGMENT = "useFragment";

    /**
     * Dismissing leads into the fragment's onDismiss. When no instance is showing, nothing
     * happens.
     */
    static public void close() throws Exception {
        BrowserDialogFragment dialogFragment = BrowserDialogFragment.getShowingInstance();

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    static public boolean isOpened() throws Exception {
        return BrowserDialogFragment.getShowingInstance() != null;
    }

    /**
     *
     * @param activity  打开 Webview 所用的 Activity
     * @param url       读取的 Url（format："http://www.baidu.com"）
     * @param injection 注入配置。不同域名下，注入不同 JS
     * @param option    JSON 配置，例如 "{\"use_fragment\": false}"
     */
    static public void open(Activity activity, String url, String injection, String option) throws Exception {
        // A second browser is refused while one is already recorded as showing.
        BrowserDialogFragment dialogFragment = BrowserDialogFragment.getShowingInstance();
        if (dialogFragment != null) {
            Log.w("FenveVio", "should not open two webview in the same time");
            return;
        }

        // option has to be valid JSON, or a JSONException is thrown to the caller. optBoolean
        // returns false when the key is missing, so "{}" opens in activity mode.
        JSONObject jsonObject = new JSONObject(option);
        boolean useFragment = jsonObject.optBoolean("use_fragment");
        LogUtil.i("useFragment: " + useFragment);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("injection", injection);
        bundle.putString("option", option);
        bundle.putBoolean(KEY_USE_FRAGMENT, useFragment);

        if (useFragment) {
            dialogFragment = new BrowserDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(activity.getFragmentManager(), "Browser DialogFragment");
        } else {
            LanviLorViewActivity.start(activity, bundle);
        }
    }
}
