/*
 * Assembles JSON fragments describing an event's context from one shared instance. Each Part holds
 * a fixed list of keys and looks each one up in ModuleManager on every toJson call, so values
 * reflect ModuleManager at that moment. Device builds its JSON from Build constants, the UserInfo
 * uuid and, with a context, the network type. getStartupInfo adds three more Build facts on top.
 * Every call creates a new JSONObject, so callers may change the result freely.
 */
package cn.melbenex.sdk.core;

import android.os.Build;

import cn.dallevan.base.utils.NetworkUtil;
import cn.melbenex.sdk.core.info.UserInfo;
import cn.melbenex.sdk.utils.AppContext;
import cn.melbenex.sdk.utils.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts of an event's environment: game, channel, account and device, each as a fresh
 * JSON object.
 */
public class SdkComponents {
    private static final SdkComponents INSTANCE = new SdkComponents();

    private final Part game = new Part("gameId", "serverId", "serverName", "roleId", "roleName", "roleLevel");
    private final Part channel = new Part("channelId", "subChannelId", "si");
    private final Part account = new Part("accountId", "chUserType", "chuid");
    private final Device device = new Device();

    public static SdkComponents getInstance() {
        return INSTANCE;
    }

    public Part getGame() {
        return game;
    }

    public Part getChannel() {
        return channel;
    }

    public Part getAccount() {
        return account;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * The InitParam fields of one part.
     */
    public static class Part {
        private final String[] keys;

        Part(String... keys) {
            this.keys = keys;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            for (String key : keys) {
                try {
                    // putOpt skips a null value, so a key ModuleManager has no value for is absent
                    // from the object, not JSON null.
                    json.putOpt(key, ModuleManager.getInstance().get(key));
                } catch (JSONException ignored) {
                }
            }
            return json;
        }
    }

    public static class Device {
        public JSONObject getInfo() {
            JSONObject json = new JSONObject();
            try {
                json.put("os", "android");
                json.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
                json.put("model", Build.MODEL);
                json.put("uuid", UserInfo.getUuid());
                // net is added only when AppContext holds a context; otherwise the object lacks
                // that key.
                if (AppContext.getContext() != null) {
                    json.put("net", NetworkUtil.getNetworkType(AppContext.getContext()).getName());
                }
            } catch (JSONException ignored) {
            }
            return json;
        }

        /**
         * The device info with the facts that only the startup events carry.
         */
        public JSONObject getStartupInfo() {
            // Starts from a fresh getInfo object, so the extra keys never show up in later getInfo
            // results.
            JSONObject json = getInfo();
            try {
                json.put("brand", Build.BRAND);
                json.put("manufacturer", Build.MANUFACTURER);
                json.put("release", Build.VERSION.RELEASE);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }
}
