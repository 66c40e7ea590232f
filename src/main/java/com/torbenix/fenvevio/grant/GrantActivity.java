/*
 * Launched with a permission list and a request code in its intent, it makes one system request.
 * It then passes the result, along with itself, to GrantManager.onRequestPermissionsResult and
 * finishes.
 */
package com.torbenix.fenvevio.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A screen without UI that asks the system for the permissions in its extras and hands the
 * answer to GrantManager. An interrupted request counts as denied for every permission.
 */
public class GrantActivity extends Activity {
    private String[] mPermissions;
    private int mRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(GrantManager.REQUEST_PREMISSIONS);
        // A missing list becomes an empty array, so both the request and the fallback below always
        // have a non-null array.
        mPermissions = permissions == null ? new String[0] : permissions.toArray(new String[0]);
        mRequestCode = getIntent().getIntExtra(GrantManager.REQUEST_CODE, 0);
        // On recreation the saved state is non-null, so no second request is made.
        if (savedInstanceState == null) {
            requestPermissions(mPermissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            permissions = mPermissions;
            grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
        }
        GrantManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // finish runs after every result, so the screen lives only as long as one request.
        finish();
    }
}
