/*
 * Starts Aliyun cloud push when the host application is created, and turns on the Mi and Huawei
 * vendor channels according to the bundled SDK config. onCreate runs initCloudChannel, which
 * initialises the SDK, routes its callbacks to FenveVioIntentService and starts an asynchronous
 * registration whose result is only logged. parseUnisdkConfig then runs at once, without waiting
 * for that result.
 */
package com.torbenix.unisdk.push;

import android.app.Application;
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

public class PushApplication {

    private static final String tag = "Application push";

    private void initCloudChannel(final Application applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Routes push callbacks to FenveVioIntentService, which turns them into VendorSDK events.
        pushService.setPushIntentService(FenveVioIntentService.class);
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is read only after registration succeeds, and here it is used only
                // for logging.
                String deviceId = pushService.getDeviceId();
                LogUtil.i(tag, "application register onSuccess response: " + response +
                        " ,deviceId: " + deviceId);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.i(tag, "application register onFailed errorCode: " + errorCode + " ,errorMessage: " + errorMessage);
            }
        });
        parseUnisdkConfig(applicationContext);

    }

    private void parseUnisdkConfig(final Application applicationContext) {
        try {
            // The whole asset is read in one call sized by available(). Any failure, from a
            // missing file to bad JSON, is printed, and no vendor channel is registered.
            InputStream is = applicationContext.getResources().getAssets().open("unisdk/sdkconfig.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            JSONObject object = new JSONObject(json);
            JSONArray sdks = object.getJSONArray("sdks");
            for (int i = 0; i < sdks.length(); i++) {
                // Only the first entry whose class equals VendorSDK's name is used, and the break
                // stops the scan there. An earlier entry without "class" throws and ends the scan.
                JSONObject sdkobj = (JSONObject) sdks.get(i);
                String className = sdkobj.getString("class");
                LogUtil.i("className: " + className);

                if (TextUtils.equals(className, VendorSDK.class.getName())) {
                    JSONObject meta = sdkobj.getJSONObject("meta");
                    boolean useMiPush = meta.optBoolean("use_mi", false);
                    boolean useHuaweiPush = meta.optBoolean("use_huawei", false);
                    if (useMiPush) {
                        String miAppId = meta.optString("mi_appid", "");
                        String miAppKey = meta.optString("mi_appkey", "");

                        // Mi push needs both the app id and the key; if either is empty, the
                        // use_mi flag alone does nothing.
                        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
                            LogUtil.i("mi push register");
                            MiPushRegister.register(applicationContext, miAppId, miAppKey);
                        }
                    }
                    if (useHuaweiPush) {
                        LogUtil.i("huawei push register");

                        HuaWeiRegister.register(applicationContext); // 华为离线推送
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(final Application applicationContext) {
        initCloudChannel(applicationContext);
    }

}
