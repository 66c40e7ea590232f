/*
 * Hosts the browser as a BrowserDialogFragment inside an activity launched through start() with
 * url, injection and option string extras. onCreate copies those three strings into the fragment's
 * arguments and reads "screen_orientation" from the option JSON to set the requested orientation.
 * The other lifecycle methods only log.
 */
package com.torbenix.fenvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.torbenix.fenvevio.browser.BrowserDialogFragment;

import org.json.JSONObject;

public class LanviLorViewActivity extends Activity {
    static final String TAG = "FENVEVIO_WEB";

    /**
     * The bundle must hold the url, injection and option strings that onCreate reads. CLEAR_TOP
     * with SINGLE_TOP reuses an instance already at the top of the task, which then gets
     * onNewIntent instead of onCreate.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.setClassName(activity, LanviLorViewActivity.class.getName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getExtras().getString("url"));
        bundle.putString("injection", getIntent().getExtras().getString("injection"));
        bundle.putString("option", getIntent().getExtras().getString("option"));
        // If option is missing or not valid JSON, the exception is caught and no orientation is
        // requested here.
        String option =getIntent().getExtras().getString("option");
        try {
            JSONObject jsonObject = new JSONObject(option);
            Log.d("fenvevio", "ejoy web view activity parse injection ok");
            if (jsonObject.has("screen_orientation")) {
                // The match ignores case, so "Landscape" selects sensor landscape. "all" and
                // "sensor" let the screen rotate freely, and any other value, or a missing key,
                // uses BEHIND to follow the activity underneath.
                String screenOrientation = jsonObject.getString("screen_orientation").toLowerCase();
                if (screenOrientation.equals("all") || screenOrientation.equals("sensor")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (screenOrientation.equals("portrait")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (screenOrientation.equals("landscape")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("fenvevio", "ejoy web view activity parse injection error " + option);
        }

        // The fragment receives a fresh bundle holding only the three strings. A recreated
        // activity gets its dialog back from the fragment manager.
        if (savedInstanceState == null) {
            BrowserDialogFragment dialog = new BrowserDialogFragment();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "Browser DialogFragment");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs: when start() reuses this instance, the new intent's url is not applied and
        // the open dialog keeps its page.
        Log.i(TAG, "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }
}
