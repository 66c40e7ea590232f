/*
 * Stand-in for Unity's host activity, which is not part of this repository: a plain Activity
 * that makes itself UnityPlayer.currentActivity when it is created and, as Unity's does, makes a
 * new intent its current one.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, no UnityPlayer or game view is created.
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
