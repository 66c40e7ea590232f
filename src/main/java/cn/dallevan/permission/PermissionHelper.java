/*
 * Permission utilities: a granted check against the app context, whether a request can be made
 * now, a request through GrantManager from the current activity, and opening this app's system
 * settings page. A request records each permission's answer in a Bundle and passes each answer to
 * the bridge as it comes. It calls finished once every asked permission has an answer.
 */
package cn.dallevan.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.utils.AppContextHelper;

import com.torbenix.fenvevio.grant.GrantCallback;
import com.torbenix.fenvevio.grant.GrantManager;

/**
 * Runtime permissions for the FT SDK, asked from the activity in front through GrantManager.
 */
public class PermissionHelper {
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContextHelper.appContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the user can be asked now: runtime permissions exist and an activity is in front.
     */
    public static boolean canRequestPermissions() {
        // Below API 23 permissions are granted at install, so there is nothing to ask.
        return Build.VERSION.SDK_INT >= 23 && ActivityDetector.getInstance().getCurrentActivity() != null;
    }

    public static void requestPermissions(final String[] permissions, final PermissionResultCallbackBridge callback,
            Object extra, int requestCode) {
        // Shared by all answers to this one request; its size counts the permissions answered so
        // far.
        final Bundle results = new Bundle();
        // The current activity is passed as it is; canRequestPermissions is the check that one
        // exists.
        GrantManager.requestPermissions(ActivityDetector.getInstance().getCurrentActivity(), permissions,
                new GrantCallback() {
                    // Records the answer and forwards it before testing for completion, so
                    // finished always comes after the last per-permission call.
                    private void answer(String permission, boolean granted) {
                        results.putBoolean(permission, granted);
                        if (granted) {
                            callback.onGranted(permission);
                        } else {
                            callback.onDenied(permission);
                        }
                        // The Bundle keeps one entry per name, so the array must hold distinct
                        // names: with three names, finished comes after the third different one.
                        if (results.size() == permissions.length) {
                            callback.finished(results);
                        }
                    }

                    @Override
                    public void onGranted(String permission) {
                        answer(permission, true);
                    }

                    @Override
                    public void onDeny(String permission) {
                        answer(permission, false);
                    }

                    @Override
                    public void onDenyNeverAsk(String permission) {
                        // A denial the user asked not to be asked about again counts here as a
                        // plain denial.
                        answer(permission, false);
                    }
                });
    }

    public static void openPermissionSettings(Activity activity) {
        if (activity != null) {
            // Opens this app's details page in system settings, where the user can grant what was
            // denied for good.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
