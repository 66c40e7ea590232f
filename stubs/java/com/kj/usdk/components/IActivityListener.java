/* Stand-in for the KJ unified-SDK host (com.kj.usdk): the activity events it hands a plug-in. */
package com.kj.usdk.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityListener {
    void onNewIntent(Activity act, Intent intent);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onBackPressed(Activity act);

    void onDestroy(Activity act);

    void onRestart(Activity act);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity act, Configuration newConfig);
}
