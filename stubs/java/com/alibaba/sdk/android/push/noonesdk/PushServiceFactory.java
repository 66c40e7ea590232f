/*
 * Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which is not part of this
 * repository. Its push service keeps, per app, the device id, the channel switch, the bound
 * account, the aliases and the tags per target (1 device, 2 account, 3 alias) it is given, and
 * answers each call from that state; there is no push server behind it.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {
    private static final LocalPushService SERVICE = new LocalPushService();

    public static void init(Context context) {
        SERVICE.context = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class LocalPushService implements CloudPushService {
        Context context;
        private String deviceId;
        private boolean channelOn = true;
        private String account;
        private final Set<String> aliases = new LinkedHashSet<>();
        private final Map<Integer, Set<String>> tags = new LinkedHashMap<>();

        /**
         * This stub ignores the class, so no delivery reaches it from here; the Aliyun SDK uses it
         * as the service that receives its pushes.
         */
        @Override
        public void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
        }

        /**
         * This stub never fails: the device id is a random UUID without dashes, kept in the
         * aliyun_push preferences so later launches reuse it. The Aliyun SDK registers with its
         * push server and can answer through onFailed.
         */
        @Override
        public synchronized void register(Context context, CommonCallback callback) {
            this.context = context.getApplicationContext();
            if (deviceId == null) {
                deviceId = this.context.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE)
                        .getString("device_id", null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    this.context.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE).edit()
                            .putString("device_id", deviceId).commit();
                }
            }
            callback.onSuccess("registered " + deviceId);
        }

        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        /**
         * This stub ignores the level, while the Aliyun SDK uses it to set its log verbosity.
         */
        @Override
        public void setLogLevel(int level) {
        }

        /**
         * This stub ignores the icon; the Aliyun SDK uses it as the small icon of its
         * notifications.
         */
        @Override
        public void setNotificationSmallIcon(int iconId) {
        }

        private boolean registered(CommonCallback callback) {
            if (deviceId == null) {
                callback.onFailed("NOT_REGISTERED", "push service not registered");
                return false;
            }
            return true;
        }

        @Override
        public synchronized void checkPushChannelStatus(CommonCallback callback) {
            if (registered(callback)) {
                callback.onSuccess(channelOn ? "on" : "off");
            }
        }

        @Override
        public synchronized void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            callback.onSuccess("on");
        }

        @Override
        public synchronized void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            callback.onSuccess("off");
        }

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            if (!registered(callback)) {
                return;
            }
            if (TextUtils.isEmpty(account)) {
                callback.onFailed("INVALID_ACCOUNT", "account is empty");
                return;
            }
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public synchronized void unbindAccount(CommonCallback callback) {
            if (registered(callback)) {
                account = null;
                callback.onSuccess("");
            }
        }

        @Override
        public synchronized void addAlias(String alias, CommonCallback callback) {
            if (!registered(callback)) {
                return;
            }
            if (TextUtils.isEmpty(alias)) {
                callback.onFailed("INVALID_ALIAS", "alias is empty");
                return;
            }
            aliases.add(alias);
            callback.onSuccess(alias);
        }

        @Override
        public synchronized void removeAlias(String alias, CommonCallback callback) {
            if (!registered(callback)) {
                return;
            }
            if (!aliases.remove(alias)) {
                callback.onFailed("ALIAS_NOT_FOUND", "no alias " + alias);
                return;
            }
            callback.onSuccess(alias);
        }

        @Override
        public synchronized void listAliases(CommonCallback callback) {
            if (registered(callback)) {
                callback.onSuccess(TextUtils.join(",", aliases));
            }
        }

        private boolean tagTarget(int target, String alias, CommonCallback callback) {
            if (!registered(callback)) {
                return false;
            }
            if (target < 1 || target > 3 || (target == 2 && account == null)
                    || (target == 3 && !aliases.contains(alias))) {
                callback.onFailed("INVALID_TARGET", "no such target " + target);
                return false;
            }
            return true;
        }

        @Override
        public synchronized void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (tagTarget(target, alias, callback)) {
                Set<String> bound = this.tags.get(target);
                if (bound == null) {
                    bound = new LinkedHashSet<>();
                    this.tags.put(target, bound);
                }
                for (String tag : tags) {
                    bound.add(tag);
                }
                callback.onSuccess(TextUtils.join(",", bound));
            }
        }

        @Override
        public synchronized void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (tagTarget(target, alias, callback)) {
                Set<String> bound = this.tags.get(target);
                for (String tag : tags) {
                    if (bound != null) {
                        bound.remove(tag);
                    }
                }
                callback.onSuccess(bound == null ? "" : TextUtils.join(",", bound));
            }
        }

        @Override
        public synchronized void listTags(int target, CommonCallback callback) {
            if (registered(callback)) {
                Set<String> bound = tags.get(target);
                callback.onSuccess(bound == null ? "" : TextUtils.join(",", bound));
            }
        }
    }
}
