/*
 * Callback that receives a Bundle of permission names and their grant state once a request
 * finishes.
 */
package cn.dallevan.export;

import android.os.Bundle;

/**
 * The answer to FTGameSdk.requestPermissions: each permission's name to whether it is granted.
 */
public interface PermissionCheckResult {
    void onResult(Bundle results);
}
