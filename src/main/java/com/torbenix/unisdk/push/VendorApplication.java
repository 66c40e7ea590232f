/*
 * Application subclass that, on start-up, initialises the cloud push service from
 * PushServiceFactory, routes its messages to FenveVioIntentService, reads this module's settings
 * from the bundled unisdk/sdkconfig.json, creates a notification channel and optionally registers
 * MiPushRegister and HuaWeiRegister push. Settings are looked up through getBoolean and getString,
 * which check the manifest meta-data first and then the meta object cached in applogMetaJSON. That
 * cache is filled only by parseUnisdkConfig, so the channel and vendor steps must run after it, or
 * they see only manifest values and defaults.
 */
package com.torbenix.unisdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.torbenix.fenvevio.utils.LogUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendorApplication extends com.torbenix.unisdk.aligames.VendorApplication {

    private static final String tag = "Application push";
    /**
     * Default channel id, used when the config meta block has no android_channel_id; it is
     * package-visible rather than private.
     */
    static final String CHANNEL_ID = "FENVEVIO_ALIYUN_CHANNEL_1001";
    private static final String CHANNEL_NAME = "Game Push";
    private static final String CONFIG_KEY_CHANNEL_ID = "android_channel_id";
    private static final String CONFIG_KEY_CHANNEL_NAME = "android_channel_name";
    private static final String CONFIG_KEY_CHANNEL_DESCRIPTION = "android_channel_description";

    /**
     * Meta object of the sdks entry whose class equals VendorSDK's name; while it is null, every
     * config lookup returns false or null.
     */
    private JSONObject applogMetaJSON = null;

    /**
     * A missing key, absent meta-data or an unresolved package name all yield false.
     */
    private boolean getManifestBoolean(String key) {
        boolean ret = false;
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (metaData != null) {
                ret = metaData.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * A missing key, absent meta-data or an unresolved package name all yield null.
     */
    private String getManifestString(String key) {
        String ret = null;
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (metaData != null) {
                ret = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * Returns false when no config was parsed or the key is absent.
     */
    private boolean getConfigBoolean(String key) {
        boolean ret = false;
        if (applogMetaJSON != null) {
            ret = applogMetaJSON.optBoolean(key, false);
        }
        return ret;
    }

    private int getManifestInt(String key) {
        int ret = 0;
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (metaData != null) {
                ret = metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * The explicit null fallback makes an absent key return null rather than an empty string,
     * which getString relies on.
     */
    private String getConfigString(String key) {
        String ret = null;
        if (applogMetaJSON != null) {
            ret = applogMetaJSON.optString(key, null);
        }
        return ret;
    }

    // Manifest meta-data first, falling back to the sdkconfig.json meta block
    private boolean getBoolean(String key) {
        // A manifest false cannot be told apart from an absent key, so the config is consulted
        // whenever the manifest gives false; the config can therefore turn a flag on but never
        // off.
        boolean ret = getManifestBoolean(key);
        if (!ret) {
            ret = getConfigBoolean(key);
        }
        return ret;
    }

    private String getString(String key) {
        // Only a null manifest value falls through to the config; an empty manifest string is
        // returned as is.
        String ret = getManifestString(key);
        if (ret == null) {
            ret = getConfigString(key);
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(tag, "push application onCreate");

        // All push setup runs here, after the base application's onCreate.
        initCloudChannel();
    }

    private void initCloudChannel() {
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Set before register so the intent service is already in place when registration runs.
        pushService.setPushIntentService(FenveVioIntentService.class);

        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(tag, "application register onSuccess response: " + response + " ,deviceId: " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.i(tag, "application register onFailed errorCode: " + errorCode + " ,errorMessage: " + errorMessage);
            }
        });

        // Must come before the next two calls, which read their settings through applogMetaJSON.
        parseUnisdkConfig();
        initAndroidOPush();
        initThirdPush();
    }

    private void initThirdPush() {
        boolean isUseMi = getBoolean("use_mi");
        boolean isUseHuawei = getBoolean("use_huawei");
        if (isUseMi) {
            String appid = getString("mi_appid");
            String appkey = getString("mi_appkey");
            // Registration is skipped without a log when either credential is empty, even with
            // use_mi true.
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey)) {
                LogUtil.i("mi push register, appid: " + appid);
                MiPushRegister.register(this, appid, appkey);
            }
        }
        if (isUseHuawei) {
            LogUtil.i("huawei push register");
            // Unlike the Mi path, no credentials are read here; use_huawei alone triggers
            // registration.
            HuaWeiRegister.register(this);
        }
    }

    private void initAndroidOPush() {
        // Notification channels exist only from API 26; on earlier versions nothing is created.
        if (Build.VERSION.SDK_INT >= 26) {
            // Name, id and description come only from the config meta block, never the manifest;
            // with neither key set, the channel is FENVEVIO_ALIYUN_CHANNEL_1001 named Game Push.
            String channelName = getConfigString(CONFIG_KEY_CHANNEL_NAME);
            if (TextUtils.isEmpty(channelName)) {
                channelName = CHANNEL_NAME;
            }
            String channelId = getConfigString(CONFIG_KEY_CHANNEL_ID);
            if (TextUtils.isEmpty(channelId)) {
                channelId = CHANNEL_ID;
            }
            LogUtil.i("channelId: " + channelId + " ," + "channelName: " + channelName);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            String channelDescription = getConfigString(CONFIG_KEY_CHANNEL_DESCRIPTION);
            if (!TextUtils.isEmpty(channelDescription)) {
                notificationChannel.setDescription(channelDescription);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private void parseUnisdkConfig() {
        try {
            AssetManager assetManager = this.getResources().getAssets();
            // Any failure here, such as a missing asset, malformed JSON or an sdks entry lacking
            // class or meta, is caught below and leaves applogMetaJSON as it was.
            InputStream in = assetManager.open("unisdk/sdkconfig.json");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();

            String sdkconfig = new String(buffer);
            JSONArray sdks = new JSONObject(sdkconfig).getJSONArray("sdks");
            for (int i = 0; i < sdks.length(); i++) {
                JSONObject sdk = (JSONObject) sdks.get(i);
                String className = sdk.getString("class");
                LogUtil.i("className: " + className);
                // Only the first entry whose class equals VendorSDK's fully qualified name is
                // used; the break ignores any later duplicates.
                if (TextUtils.equals(className, VendorSDK.class.getName())) {
                    applogMetaJSON = sdk.getJSONObject("meta");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
