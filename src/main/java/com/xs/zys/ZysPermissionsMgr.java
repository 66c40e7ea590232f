/*
 * Runs the external-storage permission flow for a Unity activity and reports success to Unity by
 * sending "OnPermissionGranted" to the "Main Camera" object. initPermissionMgr must be called
 * first, because every check, request and dialog uses the stored activity. The host activity must
 * also pass its onRequestPermissionsResult and onActivityResult callbacks here. A grant, whether
 * from the request or after returning from the app settings screen, ends in
 * onStoragePermissionGranted. A denial leads to a rationale dialog that can request again, or,
 * once the system stops offering rationale, to a dialog that offers to exit or open settings.
 */
package com.xs.zys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ZysPermissionsMgr {
    public static final String TAG = "xs-zys";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int My_Permissions_Write_External_Storage = 1;
    /**
     * Request code of the settings screen opened by showAppDetailSettingIntent; onActivityResult
     * acts only on this code.
     */
    public static final int My_App_Detail_Setting = 10001;

    public static final  String External_Storage_Permission  = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Title of the rationale and exit-or-settings dialogs. Each Tips_N group gives one dialog's
     * message first, then its positive and its negative button labels; Tips_1_3 is the first
     * dialog's title, since that dialog has one button.
     */
    public static final String Tips_0 = "提示";

    public static final String Tips_1_1 = "為了更好的遊戲體驗，請您開啟以下權限：\n存取資料：遊戲需要存儲一些數據，方便您更好體驗遊戲。";
    public static final String Tips_1_2 = "確認";
    public static final String Tips_1_3 = "溫馨提示";

    public static final String Tips_2_1 = "遊戲需要存儲一些數據，方便您更好地體驗遊戲。";
    public static final String Tips_2_2 = "返回";
    public static final String Tips_2_3 = "拒絕";

    public static final String Tips_3_1 = "存儲是遊戲的基本權限，由於權限未獲得授權，請單擊「退出」將退出遊戲。";
    public static final String Tips_3_2 = "退出";
    public static final String Tips_3_3 = "設置";
    /**
     * Activity shared by every static method and null until initPermissionMgr runs; only
     * onRequestPermissionsResult, onActivityResult and showAppDetailSettingIntent test it for
     * null.
     */
    private static Activity _activity = null;

    public static void initPermissionMgr(Activity activity) {
        _activity = activity;
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts an asynchronous
     * system request and returns false, with the answer arriving later in
     * onRequestPermissionsResult, so false means "pending", not "denied".
     */
    public static boolean checkStoragePermission()
    {
        boolean isGranted = false;
        if (ContextCompat.checkSelfPermission(_activity,
                External_Storage_Permission)
                == PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "--------- ZysJniHelper checkStoragePermission true ---------");
            isGranted = true;
        } else {
            Log.w(TAG, "--------- ZysJniHelper checkStoragePermission false -> request ---------");

            ActivityCompat.requestPermissions(_activity,
                    new String[]{External_Storage_Permission},
                    My_Permissions_Write_External_Storage);
        }

        return isGranted;
    }

    /**
     * Results for other request codes are ignored. An empty grantResults array, as when the
     * request is interrupted, is handled the same as a denial.
     */
    public static void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

        if (_activity != null) {
            if (requestCode == My_Permissions_Write_External_Storage) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "--------- onRequestPermissionsResult  storage_granted---------");
                    onStoragePermissionGranted();
                } else {
                    Log.w(TAG, "--------- onRequestPermissionsResult  storage_fail---------");
                    checkOnDeniedStoragePermission();
                }
            }
        }
    }

    public static void onStoragePermissionGranted()  {
        Log.w(TAG, "--------- onStoragePermissionGranted storage_granted ---------");
        // Delivery depends on a scene object named "Main Camera" with an OnPermissionGranted
        // method taking the string argument.
        UnityPlayer.UnitySendMessage("Main Camera", "OnPermissionGranted", "storage_granted");
    }

    //显示
    public static boolean showStoragePermissionWarning()
    {
        // Unlike checkStoragePermission, a missing permission first shows a one-button explanation
        // dialog, and the system request starts only when that button is tapped; false is returned
        // meanwhile.
        boolean isGranted = false;
        if (ContextCompat.checkSelfPermission(_activity,
                External_Storage_Permission)
                == PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "--------- showPermissionWarning true ---------");
            isGranted = true;
        } else {
            showAlterDialogOnlyOk(_activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w(TAG, "--------- showPermissionWarning  on click ok---------");
                    checkStoragePermission();
                }
            }, Tips_1_1,
            Tips_1_2, Tips_1_3);
        }

        return isGranted;
    }

    /**
     * Runs after a denial. Here shouldShowRequestPermissionRationale is false when the user chose
     * not to be asked again, so that case goes straight to the exit-or-settings dialog. Otherwise
     * the rationale dialog's positive button requests again, and its negative button also leads to
     * the exit-or-settings dialog.
     */
    public static void checkOnDeniedStoragePermission()
    {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(_activity, External_Storage_Permission))
        {
            //当用户触发了 不再询问 并拒绝
            checkOnAlwaysDeniedStoragePermission();
        }
        else
        {
            showAlterDialog(_activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.w(TAG, "--------- checkOnDeniedStoragePermission 2  on click request---------");
                            checkStoragePermission();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.w(TAG, "--------- checkOnDeniedStoragePermission 2 on click always denied---------");
                            checkOnAlwaysDeniedStoragePermission();
                        }
                    },
                    Tips_2_1,
                    Tips_2_2, Tips_2_3, Tips_0);
        }

    }

    /**
     * The positive button finishes the activity. The negative button opens this app's settings
     * page, and the return from there is handled in onActivityResult.
     */
    public static void checkOnAlwaysDeniedStoragePermission()
    {
        showAlterDialog(_activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w(TAG, "--------- checkOnDeniedStoragePermission 1  on click quit app---------");
                        _activity.finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w(TAG, "--------- checkOnDeniedStoragePermission 1  on click setting---------");
                        showAppDetailSettingIntent();
                    }
                },
                Tips_3_1,
                Tips_3_2, Tips_3_3, Tips_0);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // After settings returns, the permission is read again: granted notifies Unity, anything
        // else reopens the exit-or-settings dialog, so the user loops until they grant it or quit.
        if (_activity != null && requestCode == My_App_Detail_Setting) {
            Log.w(TAG, "--------- My_App_Detail_Setting return ---------");
            if (ContextCompat.checkSelfPermission(_activity,
                    External_Storage_Permission)
                    == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted();
            } else {
                checkOnAlwaysDeniedStoragePermission();
            }
        }
    }

    public static void showAlterDialogOnlyOk(Context context, DialogInterface.OnClickListener positiveListener, String showText, String okText, String title) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(okText, positiveListener)
                .setMessage(showText)
                .create();
        // Back presses and outside touches cannot dismiss the dialog, so the flow continues only
        // through a button listener; showAlterDialog does the same.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * positiveListener is bound to okText and negativeListener to cancelText.
     */
    public static void showAlterDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String showText, String okText, String cancelText, String title) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setNegativeButton(cancelText, negativeListener)
                .setPositiveButton(okText, positiveListener)
                .setMessage(showText)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns false only when no activity is stored. Otherwise it opens the settings screen for
     * this package and returns true.
     */
    public static boolean showAppDetailSettingIntent()
    {
        boolean retbool=true;
        if(_activity == null) {

            retbool=false;
            Log.w(TAG, "--------- getAppDetailSettingIntent _activity is null ---------");

        } else {
            Intent localIntent = new Intent();
            if (Build.VERSION.SDK_INT >= 9) {
                Log.w(TAG, "--------- getAppDetailSettingIntent APPLICATION_DETAILS_SETTINGS 9 ---------");

                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", _activity.getPackageName(), null));
            }
            else if (Build.VERSION.SDK_INT <= 8) {
                Log.w(TAG, "--------- getAppDetailSettingIntent APPLICATION_DETAILS_SETTINGS 8 ---------");

                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", _activity.getPackageName());
            }
            localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Started for a result so that returning from settings reaches onActivityResult with
            // My_App_Detail_Setting.
            _activity.startActivityForResult(localIntent, My_App_Detail_Setting);
        }

        return retbool;
    }
}
