/*
 * Builds one analytics event record, with Gson field names, from an event name and a map of extra
 * string values. create stamps the time, app id, source and run id. It then pulls reserved keys
 * out of the map to override the time and run id, fill account info and patch network fields into
 * the device info, and whatever keys remain become the params object. Game, channel, account and
 * device data come from the SdkComponents singleton, so that must be ready before create runs. The
 * caller's map is changed in place as keys are removed.
 */
package cn.melbenex.sdk.event;

import android.text.TextUtils;

import cn.melbenex.sdk.core.SdkComponents;
import cn.melbenex.sdk.core.info.AppInfo;
import cn.melbenex.sdk.core.info.RunInfo;
import cn.melbenex.sdk.utils.JsonUtils;

import cn.dallevan.aclog.log.NGLog;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {
    private static NGLog log = NGLog.createNGLog(LogEvent.class.getName());

    @Expose
    @SerializedName("time")
    private long timestamp;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("event")
    private String eventName;

    @Expose
    @SerializedName("src")
    private String source;

    @Expose
    @SerializedName("params")
    private JsonObject params;

    @Expose
    @SerializedName("envInfo")
    private EnvInfo envInfo;

    /**
     * The checks are only asserts, so with assertions off a null argument fails later with a
     * NullPointerException. A non-numeric "time" value makes Long.parseLong throw
     * NumberFormatException out of this method.
     */
    public static LogEvent create(String event, Map<String, String> extInfo) {
        assert event != null;
        assert extInfo != null;
        LogEvent logEvent = new LogEvent();
        logEvent.timestamp = System.currentTimeMillis();
        logEvent.appId = AppInfo.getAppId();
        logEvent.source = AppInfo.getSource();
        logEvent.eventName = event;

        logEvent.envInfo = new EnvInfo();
        logEvent.envInfo.runId = RunInfo.getRunId();

        // An empty or missing "time" keeps the clock value, while e.g. "123" replaces it with 123.
        // Removing the key keeps it out of params.
        String time = extInfo.remove("time");
        if (!TextUtils.isEmpty(time)) {
            logEvent.timestamp = Long.parseLong(time);
        }

        String tmpRunId = extInfo.remove("runid");
        if (!TextUtils.isEmpty(tmpRunId)) {
            logEvent.envInfo.runId = tmpRunId;
        }

        JSONObject tmpGamerInfo = SdkComponents.getInstance().getGame().toJson();
        logEvent.envInfo.gameInfo = JsonUtils.convert(tmpGamerInfo);

        JSONObject tmpChannelInfo = SdkComponents.getInstance().getChannel().toJson();
        logEvent.envInfo.channelInfo = JsonUtils.convert(tmpChannelInfo);

        JSONObject acountInfo = new JSONObject();
        // Account fields are taken from the map only when accountId is present, and then all five
        // are removed. Without accountId, personId, ucid, chUserType and chuid stay in the map and
        // end up in params.
        String accountId = extInfo.remove("accountId");
        if (accountId != null) {
            try {
                acountInfo.put("accountId", accountId);
                acountInfo.put("personId", extInfo.remove("personId"));
                acountInfo.put("ucid", extInfo.remove("ucid"));
                acountInfo.put("chUserType", extInfo.remove("chUserType"));
                acountInfo.put("chuid", extInfo.remove("chuid"));
            } catch (JSONException e) {
                log.e(e);
            }
        }

        // Only events whose name starts with "sdk.role" fall back to the current account's data,
        // and only when the map gave no account fields.
        if (acountInfo.length() == 0 && event.startsWith("sdk.role")) {
            acountInfo = SdkComponents.getInstance().getAccount().toJson();
        }

        logEvent.envInfo.accountInfo = JsonUtils.convert(acountInfo);

        // params is built from whatever is left in the map at this point, so the network keys that
        // buildNetworkInfo removes afterwards are still included here.
        String params = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(toObjectMap(extInfo));
        logEvent.params = JsonUtils.parse(params);

        JSONObject tmpNetworkInfo = buildNetworkInfo(event, extInfo);
        logEvent.envInfo.deviceInfo = JsonUtils.convert(tmpNetworkInfo);

        return logEvent;
    }

    private static JsonObject parseJson(String content) {
        return TextUtils.isEmpty(content) ? null : JsonUtils.parse(content);
    }

    /**
     * Values that parseJson turns into an object are nested as JSON, and all others, including
     * empty ones, stay plain strings. A null map gives an empty map.
     */
    private static Map<String, Object> toObjectMap(Map<String, String> extInfo) {
        Map<String, Object> map = new HashMap<>();
        if (extInfo != null) {
            for (String eKey : extInfo.keySet()) {
                String value = extInfo.get(eKey);
                JsonObject jsonObject = parseJson(value);
                if (jsonObject != null) {
                    map.put(eKey, jsonObject);
                } else {
                    map.put(eKey, value);
                }
            }
        }
        return map;
    }

    /**
     * Startup and install events take the device component's startup info, and all other events
     * take its regular info. Any non-empty net, ip, latitude, longitude or uuid value is then
     * written over the matching key in that JSONObject and removed from the map.
     */
    private static JSONObject buildNetworkInfo(String event, Map<String, String> extInfo) {
        JSONObject tmpNetworkInfo;
        if (isStartupEvent(event)) {
            tmpNetworkInfo = SdkComponents.getInstance().getDevice().getStartupInfo();
        } else {
            tmpNetworkInfo = SdkComponents.getInstance().getDevice().getInfo();
        }

        String net = extInfo.remove("net");
        if (!TextUtils.isEmpty(net)) {
            try {
                tmpNetworkInfo.put("net", net);
            } catch (JSONException e) {
                log.e(e);
            }
        }
        String ip = extInfo.remove("ip");
        if (!TextUtils.isEmpty(ip)) {
            try {
                tmpNetworkInfo.put("ip", ip);
            } catch (JSONException e) {
                log.e(e);
            }
        }
        String lat = extInfo.remove("latitude");
        if (!TextUtils.isEmpty(lat)) {
            try {
                tmpNetworkInfo.put("latitude", lat);
            } catch (JSONException e) {
                log.e(e);
            }
        }
        String lng = extInfo.remove("longitude");
        if (!TextUtils.isEmpty(lng)) {
            try {
                tmpNetworkInfo.put("longitude", lng);
            } catch (JSONException e) {
                log.e(e);
            }
        }
        String uuid = extInfo.remove("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            try {
                tmpNetworkInfo.put("uuid", uuid);
            } catch (JSONException e) {
                log.e(e);
            }
        }
        return tmpNetworkInfo;
    }

    private static boolean isStartupEvent(String event) {
        return !TextUtils.isEmpty(event) && ("sdk.startup".equals(event) || "sdk.install".equals(event));
    }

    /**
     * Environment block serialized under "envInfo", holding the four JSON sections and the run id.
     */
    private static class EnvInfo {
        @Expose
        @SerializedName("devInfo")
        private JsonObject deviceInfo; // 设备信息

        @Expose
        @SerializedName("accInfo")
        private JsonObject accountInfo; // 帐号信息

        @Expose
        @SerializedName("gmInfo")
        private JsonObject gameInfo; // 游戏信息

        @Expose
        @SerializedName("chInfo")
        private JsonObject channelInfo; // 渠道信息

        @Expose
        @SerializedName("runId")
        private String runId;
    }
}
