/*
 * PermissionHelper calls onGranted or onDenied for each answer, then finished with the Bundle of
 * all answers after the last one.
 */
package cn.dallevan.permission;

import android.os.Bundle;

/**
 * The answers to a permission request: one call per permission, then finished with a Bundle of
 * permission name to granted.
 */
public abstract class PermissionResultCallbackBridge {
    public abstract void finished(Bundle data);

    public abstract void onGranted(String permission);

    public abstract void onDenied(String permission);
}
