/*
 * Collects device, app, network and screen details and returns each as a small JSONObject, mostly
 * under a "value" key. Most getters take the current Activity from
 * FenveVio.getInstance().getCtx(), delegate to DeviceInfoUtil, and catch and print exceptions, so
 * a failed lookup leaves its key out instead of failing the call. init must run first: it starts a
 * background lookup of the Google advertising id. getGoogleAdvertisingIdAysnc then either answers
 * at once or parks one callback for that lookup to fire. The id, the checked flag and the pending
 * callback are shared static state, and the class lock guards the flag and the callback.
 */
package com.torbenix.fenvevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.torbenix.fenvevio.cutout.CutoutGetter;
import com.torbenix.fenvevio.cutout.CutoutInfo;
import com.torbenix.fenvevio.utils.AsyncCallback;
import com.torbenix.fenvevio.utils.DeviceInfoUtil;
import com.torbenix.fenvevio.utils.GoogleAdIdClient;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.fenvevio.utils.SimulatorUtil;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.ut.device.UTDevice;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EjoySysinfo {
    private static final String TAG = "EjoySysinfo";
    /**
     * Set only by the background task in preloadGoogleAdvertisingId; stays null if the lookup
     * threw or the context had already been collected.
     */
    private static String sGoogleAdvertisingId;
    /**
     * Becomes true once the lookup ends, whether or not it succeeded; it is read and written only
     * under the EjoySysinfo class lock.
     */
    private static boolean sHasCheckedGAID = false;
    /**
     * Holds at most one pending request: a second call to getGoogleAdvertisingIdAysnc before the
     * lookup ends replaces the first, so the first cbid never gets a response.
     */
    private static AsyncCallback sGoogleAdvertisingIdCallback;
    /**
     * Preference key under which getUuid keeps its generated value.
     */
    private static final String SP_KEY_UUID = "ejoy_uuid";

    /**
     * Must run before getGoogleAdvertisingIdAysnc, because only the task started here ever sets
     * sHasCheckedGAID or fires a parked callback.
     */
    public static void init(Context context) {
        preloadGoogleAdvertisingId(context);
        DeviceInfoUtil.getUserAgent(context);// preload
    }

    public static JSONObject getModel() {
        JSONObject result = new JSONObject();
        try {
            // The null guard keeps the key present with "" instead, because JSONObject.put with a
            // null value removes the key.
            result.put("value", Build.MODEL == null ? "" : Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getBrand() {
        JSONObject result = new JSONObject();
        try {
            result.put("value", Build.BRAND == null ? "" : Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getOSVersion() {
        JSONObject result = new JSONObject();
        try {
            // Reports the API level as an integer, for example 29, not the release string that
            // getDeviceStaticInfo sends as os_version.
            result.put("value", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject deviceId() {
        JSONObject result = new JSONObject();
        String deviceId = DeviceInfoUtil.getDeviceId(FenveVio.getInstance().getCtx());
        try {
            result.put("value", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getBattery() {
        JSONObject result = new JSONObject();
        try {
            // Only JSONException is caught here, so any other exception from the battery query
            // reaches the caller.
            DeviceInfoUtil.BatteryInfo batteryInfoLevel = DeviceInfoUtil.getBatteryInfo();
            result.put("level", batteryInfoLevel.level);
            result.put("scale", batteryInfoLevel.scale);
            result.put("status", batteryInfoLevel.status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getNetworkType() {
        JSONObject result = new JSONObject();
        // The lookup runs outside the try, so its exceptions reach the caller rather than yielding
        // an empty object.
        int type = DeviceInfoUtil.getNetworkType(FenveVio.getInstance().getCtx());
        try {
            result.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getPackageName() {
        JSONObject result = new JSONObject();
        Context ctx = FenveVio.getInstance().getCtx();
        try {
            result.put("value", ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getWifiInfo() {
        JSONObject result = new JSONObject();
        Activity ctx = FenveVio.getInstance().getCtx();
        try {
            // Keys put before a failure stay: if the speed lookup throws, the result still carries
            // ssid.
            result.put("ssid", DeviceInfoUtil.getWifiSSID(ctx));
            result.put("speed", DeviceInfoUtil.getWifiSpeed(ctx));
        } catch (Exception e) {
            LogUtil.e(TAG, "getWifiInfo failed:" + e.getMessage());
        }
        return result;
    }

    public static JSONObject getNetworkTypeName() {
        JSONObject result = new JSONObject();
        String name = DeviceInfoUtil.getNetworkTypeName(FenveVio.getInstance().getCtx());
        try {
            result.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getMemory(Context context) {
        JSONObject memory = new JSONObject();
        try {
            memory.put("Total", DeviceInfoUtil.getTotalMemory(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return memory;
    }

    public static JSONObject getAppVersionName() {
        JSONObject result = new JSONObject();
        Activity ctx = FenveVio.getInstance().getCtx();
        try {
            result.put("value", DeviceInfoUtil.getAppVersionName(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getAppVersionCode() {
        JSONObject result = new JSONObject();
        Activity ctx = FenveVio.getInstance().getCtx();
        try {
            result.put("value", DeviceInfoUtil.getAppVersionCode(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject getAppName() {
        JSONObject result = new JSONObject();
        Activity ctx = FenveVio.getInstance().getCtx();
        try {
            result.put("value", DeviceInfoUtil.getAppName(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject hasPkgInstalled(Context context, String pkgName) {
        boolean isInstall = DeviceInfoUtil.hasPkgInstalled(context, pkgName);
        JSONObject result = new JSONObject();
        try {
            // The flag is stored as the string "true" or "false", not as a JSON boolean.
            result.put("value", String.valueOf(isInstall));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static JSONObject getCutoutInfo() {
        LogUtil.i(TAG, "getCutoutInfo");
        Activity activity = FenveVio.getInstance().getCtx();
        CutoutInfo cutoutInfo = CutoutGetter.getInstance().getCutoutInfo(activity);
        // There is no try/catch here, so the JSON shape and any failure come straight from
        // CutoutGetter and CutoutInfo.toJson.
        return CutoutInfo.toJson(cutoutInfo);
    }

    public static JSONObject getDeviceStaticInfo() {
        LogUtil.i(TAG, "getDeviceStaticInfo");
        JSONObject result = new JSONObject();
        Context ctx = FenveVio.getInstance().getCtx();
        // All puts share one try, so an exception from any lookup stops the rest: keys added
        // before it stay and every later key is missing.
        try {
            result.put("os_version", Build.VERSION.RELEASE);
            result.put("width", DeviceInfoUtil.getScreenWidth(ctx));
            result.put("height", DeviceInfoUtil.getScreenHeight(ctx));
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            result.put("simulatorjaq", SimulatorUtil.isSimulator());
            result.put("dp", DeviceInfoUtil.getDensity(ctx));
            // This version string is a literal and does not follow the build.
            result.put("sdkver", "2.0.40");
            result.put("boot", DeviceInfoUtil.getBootTime());
            result.put("ut", getUtdid());
            result.put("cpu", DeviceInfoUtil.getFullCpuInfo());
            result.put("acc", DeviceInfoUtil.getAccessStatus(ctx));
            result.put("mod", DeviceInfoUtil.checkParamMod());
            result.put("qe", DeviceInfoUtil.isQemu());
            result.put("adb", DeviceInfoUtil.getADBStatus(ctx));
            result.put("appins", DeviceInfoUtil.getCurrentAppInstallTime(ctx));
            result.put("useragent", DeviceInfoUtil.getUserAgent(ctx));
            result.put("xp", DeviceInfoUtil.isXposedInstall());
            result.put("sysins", DeviceInfoUtil.getSysInstallTime(ctx));
            result.put("cores", DeviceInfoUtil.getNumCores());
            result.put("mt", Build.MANUFACTURER);
            result.put("app_version", DeviceInfoUtil.getAppVersionName(ctx));
            result.put("app_version_code", DeviceInfoUtil.getAppVersionCode(ctx));
            result.put("pkg_name", ctx.getPackageName());
            result.put("app_name", DeviceInfoUtil.getAppName(ctx));
            result.put("cid", DeviceInfoUtil.getCpuID());
            result.put("rt", DeviceInfoUtil.isDeviceRooted());
            result.put("android_id", DeviceInfoUtil.getAndroidId(ctx));
            result.put("ds_ch_id", DeviceInfoUtil.getDSChannelId(ctx));
            result.put("ds_sub_ch_id", DeviceInfoUtil.getDSSubChannelId(ctx));
            result.put("country", DeviceInfoUtil.getCountry(ctx));
            result.put("language", DeviceInfoUtil.getLanguage(ctx));
            result.put("language_script", DeviceInfoUtil.getScript(ctx));
            result.put("time_zone", DeviceInfoUtil.getTimeZone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * params and bytes are unused; glGetString only yields values on a thread with a current
     * OpenGL ES context.
     */
    public static JSONObject getOpenGLInfo(JSONObject params, byte[] bytes) {
        JSONObject result = new JSONObject();
        try {
            result.put("version", GLES20.glGetString(GLES20.GL_VERSION));
            result.put("vendor", GLES20.glGetString(GLES20.GL_VENDOR));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an id that is stable for a device and configuration by concatenating Build fields, a
     * config string and the Android id. It hashes the result with MD5 and renders the digest as 32
     * upper-case hex digits.
     */
    private static String getDeviceID(Context context) {
        JSONObject cfg = SDKProxy.getInstance().getConfig();
        // optString gives "" when the key is absent, so the id still forms, but setting or
        // changing this config value changes the id of every device.
        String cpuABICompat = cfg.optString("deviceid_compat_cpu");
        LogUtil.i("cpuABICompat: " + cpuABICompat);

        // The order of the parts is part of the id: reordering them, or adding a part, yields
        // different ids for the same device.
        String deviceId = Build.BOARD +
            Build.BRAND +
            cpuABICompat +
            Build.DEVICE +
            Build.MANUFACTURER +
            Build.MODEL +
            Build.PRODUCT;
        deviceId += DeviceInfoUtil.getAndroidId(context);
        MessageDigest localMessageDigest = null;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        localMessageDigest.update(deviceId.getBytes());

        byte[] arrayOfByte = localMessageDigest.digest();

        String retVal = new String();
        for (int i = 0; i < arrayOfByte.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, for example -1 to 255; values up to
            // 15 get a leading "0" so each byte is two digits, so 0x0A becomes "0a" and not "a".
            int intOfByte = arrayOfByte[i] & 0xFF;
            if (intOfByte <= 15) {
                retVal = retVal + "0";
            }
            retVal = retVal + Integer.toHexString(intOfByte);
        }
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, so "0a" always
        // becomes "0A".
        return retVal.toUpperCase(Locale.ENGLISH);
    }

    /**
     * params and bytes are unused; the result wraps the hashed id from getDeviceID under "value".
     */
    public static JSONObject getDeviceWithAndroidId(JSONObject params, byte[] bytes) {
        JSONObject result = new JSONObject();
        Context ctx = FenveVio.getInstance().getCtx();
        String deviceId = getDeviceID(ctx);
        try {
            result.put("value", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static JSONObject getScreen(JSONObject params, byte[] bytes) {
        JSONObject result = new JSONObject();
        Activity ctx = FenveVio.getInstance().getCtx();
        try {
            result.put("width", DeviceInfoUtil.getScreenWidth(ctx));
            result.put("height", DeviceInfoUtil.getScreenHeight(ctx));
            result.put("scale", DeviceInfoUtil.getDensity(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replies to the script side through LuaCall.onAsyncCallResponse under cbid. onSuccess ignores
     * its argument and reads sGoogleAdvertisingId directly, while onFail replies with an empty
     * "value".
     */
    public static void getGoogleAdvertisingIdAysnc(int cbid) {
        AsyncCallback googleAdvertisingIdCallback = new AsyncCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("value", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LuaCall.onAsyncCallResponse(cbid, result, null);
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("value", sGoogleAdvertisingId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LuaCall.onAsyncCallResponse(cbid, result, null);
            }
        };
        synchronized (EjoySysinfo.class) {
            // A caller arriving after the lookup always goes through onSuccess, even when the
            // lookup found nothing: a null id then leaves "value" out, whereas a parked caller in
            // that case gets onFail and "".
            if (sHasCheckedGAID) {
                googleAdvertisingIdCallback.onSuccess(sGoogleAdvertisingId);
            } else {
                sGoogleAdvertisingIdCallback = googleAdvertisingIdCallback;
            }
        }
    }

    public static String getGoogleAdvertisingId() {
        LogUtil.i(TAG, "google advertising id: " + sGoogleAdvertisingId);
        // Returns null until the background lookup has set the id, and stays null if that lookup
        // failed.
        return sGoogleAdvertisingId;
    }

    public static String getUuid() {
        String uuid = EjoyPreference.getString(SP_KEY_UUID);
        // The first call, or any call after the stored value is empty, generates a random UUID and
        // persists it; later calls return the same string while the preference survives.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            EjoyPreference.setString(SP_KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(FenveVio.getInstance().getCtx());
    }

    private static void preloadGoogleAdvertisingId(Context context) {

        // The weak reference keeps the queued task from holding the Activity alive; if it is
        // collected first, the id stays null and any parked callback gets onFail.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context != null) {
                    try {
                        sGoogleAdvertisingId = GoogleAdIdClient.getAdvertisingIdInfo(context).getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The flag is set and the callback taken under the same lock that
                // getGoogleAdvertisingIdAysnc uses. A request therefore either sees the flag or is
                // parked before it is set, and is never missed by both paths.
                synchronized (EjoySysinfo.class) {
                    sHasCheckedGAID = true;
                    if (sGoogleAdvertisingIdCallback != null) {
                        // A null or empty id counts as failure and goes to onFail(-1, null), which
                        // replies with an empty "value".
                        if (!TextUtils.isEmpty(sGoogleAdvertisingId)) {
                            sGoogleAdvertisingIdCallback.onSuccess(sGoogleAdvertisingId);
                        } else {
                            sGoogleAdvertisingIdCallback.onFail(-1, null);
                        }
                        // The callback is cleared so it fires only once.
                        sGoogleAdvertisingIdCallback = null;
                    }
                }
            }
        });
    }

    public static void openUrl(JSONObject params, byte[] bytes) {
        try {
            String url = params.getString("url");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            FenveVio.getInstance().getCtx().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
