/*
 * Shares text or images to the WeiXin and Weibo apps by launching their send activities through
 * explicit Intents, then reports the outcome back to Unity. Unity calls the u3d_ entry points with
 * a JSON string. Each one parses it, sets s_isSharing and calls the matching share method. That
 * method checks that the target package is installed, prepares an image file if needed, and starts
 * the activity for result with one of four request codes. The host activity forwards its
 * onActivityResult here, which maps the code to a share type and sends one underscore-joined
 * message to the Unity object globalGo. setActivity must run first, because package lookups, asset
 * reads and launches all go through s_Activity.
 */
package com.xs.zys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.xs.zys.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinShare {
    /**
     * Host activity used for package lookups, asset reads and startActivityForResult. While it is
     * null, both install checks return false, so no share can start.
     */
    private static Activity s_Activity = null;

    private static final String s_strWeiXinPackageName = "com.tencent.mm";

    /**
     * Explicit activity classes inside the WeiXin package: friend shares, both text and image,
     * target this class, and timeline shares target the next one.
     */
    private static final String s_strWeiXinFriendShareClassName = "com.tencent.mm.ui.tools.ShareImgUI";

    private static final String s_strWeiXinTimeLineShareClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private static final String s_strWeiboPackageName = "com.sina.weibo";

    /**
     * Request codes 9000 to 9003 tag each launch so onActivityResult can map the returned code
     * back to a share-type string; any other code is reported as returnback.
     */
    private static final int s_nWeiXinShareTextRequestCode = 9000;

    private static final int s_nWeiXinShareImageRequestCode = 9001;

    private static final int s_nWeiboShareImageRequestCode = 9002;

    private static final int s_nWeiXinShareImageFriendRequestCode = 9003;

    /**
     * Replaces the stored activity; ZysMainActivity calls this from onCreate of its registered
     * instance.
     */
    public static void setActivity(Activity context) {
        if (WeiXinShare.s_Activity != context) {
            WeiXinShare.s_Activity = context;
        }
    }

    /**
     * Scans every installed package for a case-insensitive name match and returns false when no
     * activity is set; isWeiboInstalled below does the same scan for the Weibo package.
     */
    public static boolean isWeiXinInstalled() {
        if (WeiXinShare.s_Activity != null) {
            PackageManager manager = WeiXinShare.s_Activity.getPackageManager();
            List<PackageInfo> packageList = manager.getInstalledPackages(0);
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);

                if (packageInfo.packageName.equalsIgnoreCase(s_strWeiXinPackageName)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    public static boolean isWeiboInstalled() {
        if (WeiXinShare.s_Activity != null) {
            PackageManager manager = WeiXinShare.s_Activity.getPackageManager();
            List<PackageInfo> packageList = manager.getInstalledPackages(0);
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);

                if (packageInfo.packageName.equalsIgnoreCase(s_strWeiboPackageName)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Sends at most one Unity message per share started through a u3d_ entry point. The flag is
     * cleared before sending, so later results are dropped until the next u3d_ call sets it again.
     * The message always begins with the literal text shareSuccess, whatever the boolean argument
     * holds.
     */
    public static void notifyShareImageResult(boolean shareSuccess, String shareType, int resultCode, Intent data) {
        if (s_isSharing) {
            s_isSharing = false;
            // With no Intent, the data field is the text null and the id is 0. getDataString can
            // itself return null, which the StringBuilder in array2String also renders as null.
            String dataString = "null";
            int dataID = 0;
            if (data != null){
                dataString = data.getDataString();
                dataID = data.describeContents();
            }

            // Example: a timeline share that returns RESULT_OK (-1) with no data builds
            // shareSuccess_weixintimeline-image_-1_null_0_, with an underscore after the last
            // field as well.
            String callBackString = array2String(new String[] {
                    "shareSuccess",
                    shareType,
                    Integer.toString(resultCode),
                    dataString,
                    Integer.toString(dataID)
            });

            UnityPlayer.UnitySendMessage("globalGo", "OnMessageReceived", callBackString);
        }
    }

    /**
     * Returns false only for request codes not issued here, yet still notifies for them as
     * returnback, so any activity result that arrives while a share is pending completes it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        AppLog.print("wxs", "--> onActivityResult: " + requestCode);
        if (requestCode == s_nWeiXinShareTextRequestCode) {
            notifyShareImageResult(true, "weixinfriend-text", resultCode, data);
            
        } else if (requestCode == s_nWeiXinShareImageRequestCode) {
            notifyShareImageResult(true, "weixintimeline-image", resultCode, data);
            
        } else if(requestCode == s_nWeiboShareImageRequestCode) {
            notifyShareImageResult(true, "weibo-image", resultCode, data);
            
        } else if(requestCode == s_nWeiXinShareImageFriendRequestCode) {
            notifyShareImageResult(true, "weixinfriend-image", resultCode, data);
            
        } else {
            notifyShareImageResult(true, "returnback", resultCode, data);

            result = false;
        }

        return result;
    }

    /**
     * Requires non-empty text and an installed app. A bIsUrl of 1 also sends strTitle as the
     * subject, and any other value sends the text only. Returns true once the activity starts, not
     * when the share succeeds.
     */
    public static boolean shareTextToWeiXinFriend(String strText, int bIsUrl, String strTitle) {
        boolean result = false;
        if (strText != null && strText.isEmpty() == false && isWeiXinInstalled()) {

            Intent i = null;
            if(bIsUrl == 1) {
                i = new Intent();
                ComponentName comp = new ComponentName(s_strWeiXinPackageName,
                        s_strWeiXinFriendShareClassName);
                i.setComponent(comp);
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, strTitle);
                i.putExtra(Intent.EXTRA_TEXT, strText);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else{
                i = new Intent();
                ComponentName comp = new ComponentName(s_strWeiXinPackageName,
                        s_strWeiXinFriendShareClassName);
                i.setComponent(comp);
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, strText);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            // Both variants use request code 9000, so either one is reported as weixinfriend-text.
            WeiXinShare.s_Activity.startActivityForResult(i,
                    s_nWeiXinShareTextRequestCode);

            result = true;
        }

        return result;
    }

    /**
     * With bIsAssetImage false, the path (backslashes turned into slashes) is decoded from assets
     * or disk and re-saved as PNG in external storage, and that copy is shared. With true, the
     * path is used directly as a file. Returns false if the copy fails or the file does not exist;
     * strText may be empty.
     */
    public static boolean shareImageToWeiXinFriend(String strText, String strImageFilePath, boolean bIsAssetImage) {
        boolean result = false;
        File imageFile = null;

        if (strText != null && strImageFilePath != null
                && strImageFilePath.isEmpty() == false
                && isWeiXinInstalled()) {

            if (bIsAssetImage == false) {
                StringBuilder builder = new StringBuilder();
                final String replaceFilePath = replaceBackSlash(strImageFilePath);
                if (writeImageToDevice(replaceFilePath, builder)) {
                    imageFile = new File(builder.toString());

                } else {
                    return result;
                }

            } else {
                final String replaceFilePath = replaceBackSlash(strImageFilePath);
                imageFile = new File(replaceFilePath);
            }

            if (imageFile.exists() == true && imageFile.isFile() == true) {
                Intent i = new Intent();
                ComponentName comp = new ComponentName(s_strWeiXinPackageName,
                        s_strWeiXinFriendShareClassName);
                i.setComponent(comp);
                i.setAction(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra("Kdescription", strText);
                i.putExtra(Intent.EXTRA_STREAM, forceGetFileUri(imageFile));
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                WeiXinShare.s_Activity.startActivityForResult(i,
                        s_nWeiXinShareImageFriendRequestCode);
                result = true;
            }
        }

        return result;
    }

    /**
     * Same preparation and checks as shareImageToWeiXinFriend; only the target class and the
     * request code differ, so the result is reported as weixintimeline-image.
     */
    public static boolean shareImageToWeiXinTimeLine(String strText, String strImageFilePath, boolean bIsAssetImage) {
        boolean result = false;
        File imageFile = null;

        if (strText != null && strImageFilePath != null
                && strImageFilePath.isEmpty() == false
                && isWeiXinInstalled()) {

            if (bIsAssetImage == false) {
                StringBuilder builder = new StringBuilder();
                final String replaceFilePath = replaceBackSlash(strImageFilePath);
                if (writeImageToDevice(replaceFilePath, builder)) {
                    imageFile = new File(builder.toString());

                } else {
                    return result;
                }

            } else {
                final String replaceFilePath = replaceBackSlash(strImageFilePath);
                imageFile = new File(replaceFilePath);
            }

            if (imageFile.exists() == true && imageFile.isFile() == true) {
                System.out.println("str image file path:" + strImageFilePath);
                Intent i = new Intent();
                ComponentName comp = new ComponentName(s_strWeiXinPackageName,
                        s_strWeiXinTimeLineShareClassName);
                i.setComponent(comp);
                i.setAction(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra("Kdescription", strText);
                i.putExtra(Intent.EXTRA_STREAM, forceGetFileUri(imageFile));
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                WeiXinShare.s_Activity.startActivityForResult(i,
                        s_nWeiXinShareImageRequestCode);
                result = true;
            }
        }

        return result;
    }

    public static boolean shareImageToWeiBoContent(String strText, String strImageFilePath, boolean bIsAssetImage) {
        boolean result = false;
        File imageFile = null;

        if (strText != null && strImageFilePath != null
                && strImageFilePath.isEmpty() == false
                && isWeiboInstalled()) {

            if (bIsAssetImage == false) {
                StringBuilder builder = new StringBuilder();
                final String replaceFilePath = replaceBackSlash(strImageFilePath);
                if (writeImageToDevice(replaceFilePath, builder)) {
                    imageFile = new File(builder.toString());

                } else {
                    return result;
                }

            } else {
                final String replaceFilePath = replaceBackSlash(strImageFilePath);
                imageFile = new File(replaceFilePath);
            }

            if (imageFile.exists() == true && imageFile.isFile() == true) {
                Intent i = new Intent();
                i.setPackage(s_strWeiboPackageName);
                i.setAction(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_TEXT, strText);
                i.putExtra(Intent.EXTRA_STREAM, forceGetFileUri(imageFile));
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                WeiXinShare.s_Activity.startActivityForResult(i,
                        s_nWeiboShareImageRequestCode);
                result = true;
            }
        }

        return result;
    }

    /**
     * Unity entry point: data must be a JSON object with strText, strTitle and an integer bIsUrl.
     * A missing key throws JSONException before s_isSharing is touched.
     */
    public static boolean u3d_shareTextToWeiXinFriend(String data) throws JSONException {
        Log.d("wxs", "u3d_shareTextToWeiXinFriend android:" + data );
        JSONObject obj = new JSONObject(data);

        String strText = obj.getString("strText");
        String strTitle = obj.getString("strTitle");
        int bIsUrl = obj.getInt("bIsUrl");

        // Set before the attempt and left set if the share returns false, so the next forwarded
        // activity result is still sent to Unity.
        WeiXinShare.s_isSharing = true;
        return WeiXinShare.shareTextToWeiXinFriend(strText,bIsUrl,strTitle);
    }

    /**
     * Expects strText, strImageFilePath and an integer bIsAssetImage; only the value 1 selects the
     * direct-file path. The two entry points below parse the same keys in the same way.
     */
    public static boolean u3d_shareImageToWeiXinFriend(String data) throws JSONException {
        Log.d("wxs", "u3d_shareImageToWeiXinFriend android:" + data);
        JSONObject obj = new JSONObject(data);
        String strText = obj.getString("strText");
        String strImageFilePath = obj.getString("strImageFilePath");
        final int intValue = obj.getInt("bIsAssetImage");
        
        WeiXinShare.s_isSharing = true;
        return (intValue == 1) ?
            WeiXinShare.shareImageToWeiXinFriend(strText, strImageFilePath, true)
                : WeiXinShare.shareImageToWeiXinFriend(strText, strImageFilePath, false);
    }

    public static boolean u3d_shareImageToWeiXinTimeLine(String data) throws JSONException {
        Log.d("wxs", "shareImageToWeiXinTimeLine android:" + data );
        JSONObject obj = new JSONObject(data);
        String strText = obj.getString("strText");
        String strImageFilePath = obj.getString("strImageFilePath");
        final int intValue = obj.getInt("bIsAssetImage");

        WeiXinShare.s_isSharing = true;
        return (intValue == 1) ?
            WeiXinShare.shareImageToWeiXinTimeLine(strText, strImageFilePath, true)
                : WeiXinShare.shareImageToWeiXinTimeLine(strText, strImageFilePath, false);
    }

    public static boolean u3d_shareImageToWeiBoContent(String data) throws JSONException {
        Log.d("wxs", "u3d_shareImageToWeiBoContent android:" + data );
        JSONObject obj = new JSONObject(data);
        String strText = obj.getString("strText");
        String strImageFilePath = obj.getString("strImageFilePath");
        final int intValue = obj.getInt("bIsAssetImage");

        WeiXinShare.s_isSharing = true;
        return (intValue == 1) ?
            WeiXinShare.shareImageToWeiBoContent(strText, strImageFilePath, true)
                : WeiXinShare.shareImageToWeiBoContent(strText, strImageFilePath, false);
    }
    
    // 通过反射关闭StrictMode对file:// Uri的检查，以便直接传递文件Uri
    private static Uri forceGetFileUri(File file){  
        if (Build.VERSION.SDK_INT >= 24) {  
          try {  
            Method m = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");  
            m.invoke(null);  
          } catch (Exception e) {  
            e.printStackTrace();  
          }    
        }  
        // Built by plain concatenation of the absolute path, with no encoding of special
        // characters.
        return Uri.parse("file://" + file.getAbsolutePath()); 
    }
    
    /**
     * Saves into the root of external storage under the last path segment of strFilename,
     * replacing any file with that name. The absolute path is appended to builder only after the
     * stream closes without error.
     */
    private static boolean writeBitmapToDevice(Bitmap bitmap, String strFilename, 
            StringBuilder builder) {
        boolean result = false;
        
        // 获取SDK存储卡的目录（外置卡存储卡的目录）
        File sdCardDir = Environment.getExternalStorageDirectory(); 
        if(sdCardDir.exists() && sdCardDir.isDirectory()) { 
            try {
                // 创建一个文件切存储内容
                File mFile =  new File(sdCardDir, extractFileName(strFilename));
                // 创建一个文件输出流对象
                FileOutputStream out =  new FileOutputStream(mFile);
                // PNG is lossless, so the quality argument 0 does not change the output.
                try {
                    // 将文件内容写入其中
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                    // 将数据刷入文件
                    out.flush();
                } finally {
                    // 关闭输出流
                    out.close();
                }
                
                builder.append(mFile.getAbsolutePath());
                
                result = true;
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        
        return result;
    }
    
    /**
     * Example: img/ui/share.png gives share.png, and a name without a slash comes back whole. Only
     * forward slashes are checked, which is enough because callers apply replaceBackSlash first.
     */
    private static String extractFileName(String strFileName) {
        String strResultName = new String(strFileName);
        
        int pos = strFileName.lastIndexOf("/");
        if(pos != -1) {
            strResultName = strFileName.substring(pos + 1);
        }
        
        return strResultName;
        
    }
    
    /**
     * Returns false when no bitmap could be decoded, leaving builder untouched.
     */
    private static boolean writeImageToDevice(String strImageFilePath,
            StringBuilder builder) {
        boolean result = false;
        Bitmap bitmap = readImageFormAsset(strImageFilePath);
        if(bitmap != null) {
            result = writeBitmapToDevice(bitmap, strImageFilePath, builder);
            
        } else {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Turns img\\a.png into img/a.png, so asset lookup and extractFileName see forward slashes.
     */
    private static String replaceBackSlash(String strImageFilePath) {
        return strImageFilePath.replace("\\", "/");
    }
    
    /**
     * Tries the packaged assets first. On any exception, such as a missing asset or no activity
     * set, it retries the same path as a file on disk. Returns null if both fail or the data is
     * not a decodable image.
     */
    private static Bitmap readImageFormAsset(String strImageFilePath) {
        Bitmap bitmap = null;
        try {
            final AssetManager assetManager = WeiXinShare.s_Activity.getAssets();
            final InputStream inputStream = assetManager.open(strImageFilePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            
        } catch (Exception e) {
            e.printStackTrace();
            try {
                final InputStream inputStream = new FileInputStream(strImageFilePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return bitmap;
    }
    
    /**
     * Appends an underscore after every element, the last one included: {a, b} gives a_b_.
     * Underscores inside elements are not escaped.
     */
    private static String array2String(String[] argv) {
        StringBuilder resultString = new StringBuilder();
        for(String element : argv) {
            resultString.append(element).append("_");
        }
        
        return resultString.toString();
    }
    
    /**
     * True from a u3d_ share call until the next forwarded activity result; it is read and cleared
     * only in notifyShareImageResult.
     */
    private static boolean s_isSharing = false;
}
