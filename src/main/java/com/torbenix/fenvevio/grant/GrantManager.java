/*
 * Checks and requests Android runtime permissions and reports each permission separately to a
 * GrantCallback as granted, denied, or denied with "never ask again". checkPermissions answers at
 * once from the current grant state. requestPermissions stores the callback in a static
 * SparseArray under a generated request code, then starts GrantActivity with the permission list
 * and that code as extras. onRequestPermissionsResult takes a request code, reports the result of
 * each permission to the callback stored under it, and then removes that entry, so the counter and
 * the map are state shared across calls.
 */
package com.torbenix.fenvevio.grant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

public class GrantManager {

    /**
     * Intent extra keys under which requestPermissions passes the permission list and the request
     * code to GrantActivity.
     */
    public static final String REQUEST_PREMISSIONS = "requestPermission";
    public static final String REQUEST_CODE = "requestCode";

    /**
     * Last code handed out; starting at -1 makes the first generated code 0.
     */
    private static int mRequestCode = -1;
    /**
     * Callbacks waiting for a result, keyed by request code; an entry lives from
     * requestPermissions until onRequestPermissionsResult handles that code.
     */
    private static SparseArray<GrantCallback> mCallbacks = new SparseArray<>();


    /**
     * 检查是否需要请求授权
     *
     * @param activity    激活的activity对象
     * @param permissions 需要的权限
     * @param callback    回调
     */
    public static void checkPermissions(Activity activity, String[] permissions,
                                        GrantCallback callback) {
        // A null argument ends the call without any callback.
        if (activity == null || permissions == null || callback == null) {
            return;
        }
        //判断当前系统版本，如果是小于23，就是6.0之前的版本，不需要动态请求权限判断
        if (Build.VERSION.SDK_INT < 23) {
            checkPermissionsBefore23(activity, permissions, callback);
        } else {
            checkPermissions23(activity, permissions, callback);
        }
    }


    /**
     * 针对6.0及以上系统的检查权限
     */
    private static void checkPermissions23(Activity activity, String[] permissions,
                                           GrantCallback callback) {
        int checkResult;
        // An empty array still produces exactly one onGranted call, with an empty string.
        if (permissions.length == 0){
            callback.onGranted("");
            return;
        }
        for (String permission : permissions) {
            // Reset for each permission; if checkSelfPermission throws, this preset value stays
            // and the permission is reported as granted.
            checkResult = PackageManager.PERMISSION_GRANTED;
            try {
                checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted(permission);
            } else {
                // A denied permission for which no rationale is to be shown goes to
                // onDenyNeverAsk, otherwise to onDeny.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission)) {
                    callback.onDenyNeverAsk(permission);
                } else {
                    callback.onDeny(permission);
                }
            }
        }
    }

    private static void checkPermissionsBefore23(Activity activity,
                                                 String[] permissions, GrantCallback callback) {
        // Below API 23 every listed permission is reported as granted without any check.
        for (String permission : permissions) {
            callback.onGranted(permission);
        }
    }

    /**
     * 请求权限(调用此方法进行权限必须要确保参数activity是在栈顶的activity)
     *
     * @param activity     activity对象
     * @param permissions  需要请求的权限数组
     * @param grantCallback 回调函数
     */
    public static void requestPermissions(final Activity activity, String[] permissions,
                                          GrantCallback grantCallback) {
        // Arrays.asList cannot take a null array, so here permissions must be non-null, unlike in
        // checkPermissions.
        ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
        int code = generateRequestCode();
        // The callback is registered before the activity starts, so it is already in place when a
        // result for this code arrives.
        mCallbacks.put(code, grantCallback);
        Intent in = new Intent();
        in.setClass(activity, GrantActivity.class);
        in.putStringArrayListExtra(REQUEST_PREMISSIONS, permissionList);
        in.putExtra(REQUEST_CODE, code);
        activity.startActivity(in);
    }

    private static int generateRequestCode() {
        // Codes run 0, 1, ..., 300, and after 300 the next call gives 0 again, so at most 301
        // codes are distinct; a request that reuses a code replaces that code's entry in
        // mCallbacks.
        mRequestCode++;
        if (mRequestCode > 300) {
            mRequestCode = 0;
        }
        return mRequestCode;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[]
            permissions, int[] grantResults) {
        // A code with no registered callback, such as one already handled, is ignored.
        GrantCallback grantCallback = mCallbacks.get(requestCode);
        if (grantCallback != null) {
            String permission;
            for (int i = 0; i < permissions.length; i++) {
                permission = permissions[i];
                // grantResults is read at the same index, so it must be at least as long as
                // permissions.
                int permissionResult = grantResults[i];
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    grantCallback.onGranted(permission);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permission)) {//被禁止，不再询问
                        grantCallback.onDenyNeverAsk(permission);
                    } else {//被禁止，再次询问
                        grantCallback.onDeny(permission);
                    }
                }

            }
            // The entry is removed only after every permission has been reported, so each code
            // delivers its results once.
            mCallbacks.remove(requestCode);
        }
    }
}
