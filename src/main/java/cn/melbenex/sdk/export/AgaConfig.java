/*
 * Holds the SDK's tunable settings with their defaults and answers two checks: whether an event
 * name carries an allowed prefix, and whether a field name is on the privacy whitelist. The
 * Builder fills one instance through chained setters. Time values are milliseconds and expire is
 * in days.
 */
package cn.melbenex.sdk.export;

import android.text.TextUtils;
import android.util.Pair;

public class AgaConfig {
    public static final String NOT_CORE_EVENT = "NOT_CORE_EVENT";
    public static final String[] WHITE_EVENT_PREFIX_ARR = new String[]{"game.", "client.", "sdk."};
    /**
     * Interval and upload-time defaults are milliseconds, e.g. 120 * 1000 is 120000 ms.
     */
    public static final int DEFAULT_HEART_BEAT_INTERVAL = 120 * 1000; // 2 min
    public static final int DEFAULT_HIGH_PRIORITY_SEND_INTERVAL = 30 * 1000;//30 s
    public static final int DEFAULT_LOW_PRIORITY_SEND_INTERVAL = 120 * 1000;//2 min
    public static final int DEFAULT_LOG_FLUSH_INTERVAL = 10 * 1000;//10s
    public static final int DEFAULT_RETRY_COUNT = 1;
    public static final int DEFAULT_UPLOAD_TIME = 30 * 1000;//30 s
    public static final int DEFAULT_MAX_UPLOAD_COUNT = 50;
    public static final int DEFAULT_MAX_STORE_SIZE = 10000;
    public static final int DEFAULT_DATABASE_EXPIRE_DAYS = 7; // 1 week
    public boolean uploadInternalEvents = false;
    public int heartTime = DEFAULT_HEART_BEAT_INTERVAL;
    public int uploadTime = DEFAULT_UPLOAD_TIME;
    public int retryCount = DEFAULT_RETRY_COUNT;
    public int maxUploadCount = DEFAULT_MAX_UPLOAD_COUNT;
    /**
     * null means no field is whitelisted, see isFieldInWhiteList.
     */
    public String[] whitePrivacyFields = null;
    public int maxStoreSize = DEFAULT_MAX_STORE_SIZE;
    public int expire = DEFAULT_DATABASE_EXPIRE_DAYS;
    /**
     * Default server address, replaced through setAgaApiServer.
     */
    public String apiServer = "http://collector.example/client/";
    public String[] whiteEventPrefixArr = null;
    public boolean debuggable;
    public Pair<String, byte[]> caData;
    public boolean gpsEnable = false;

    /**
     * Built-in prefixes are checked first, then the configured ones, and a match in either returns
     * true. For example "game.level" always passes, while "shop.buy" passes only if
     * whiteEventPrefixArr holds "shop." or another prefix of it. An empty string in the configured
     * array matches every non-empty name.
     */
    public boolean isEventPrefixValid(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }

        for (String whitePrefix : WHITE_EVENT_PREFIX_ARR) {
            if (event.startsWith(whitePrefix)) {
                return true;
            }
        }

        if ((whiteEventPrefixArr != null ? whiteEventPrefixArr.length : 0) > 0) {
            for (String whitePrefix : whiteEventPrefixArr) {
                if (event.startsWith(whitePrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match through TextUtils.equals. A null or empty whitelist lets nothing
     * through.
     */
    public boolean isFieldInWhiteList(String key) {
        if (whitePrivacyFields == null || whitePrivacyFields.length == 0) {
            return false;
        }

        for (String field : whitePrivacyFields) {
            if (TextUtils.equals(field, key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * build returns the same instance the setters write to. Setters called after build therefore
     * still change the returned config, and a second build returns that same object.
     */
    public static class Builder {
        private AgaConfig mConfig = new AgaConfig();

        /**
         * The Integer argument is unboxed on assignment, so passing null throws a
         * NullPointerException, and the same holds for the other Integer setters.
         */
        public Builder setHeartTime(Integer heartTime) {
            mConfig.heartTime = heartTime;
            return this;
        }

        public Builder setUploadTime(Integer uploadTime) {
            mConfig.uploadTime = uploadTime;
            return this;
        }

        public Builder setRetryCount(Integer retryCount) {
            mConfig.retryCount = retryCount;
            return this;
        }

        public Builder setMaxUpload(Integer maxUpload) {
            mConfig.maxUploadCount = maxUpload;
            return this;
        }

        public Builder setMaxStoreSize(Integer maxStoreSize) {
            mConfig.maxStoreSize = maxStoreSize;
            return this;
        }

        public Builder setExpire(Integer expire) {
            mConfig.expire = expire;
            return this;
        }

        public Builder setUploadInternalEventsEnable(boolean upload) {
            mConfig.uploadInternalEvents = upload;
            return this;
        }

        public Builder setWhiteEventPrefixArr(String[] prefixArr) {
            mConfig.whiteEventPrefixArr = prefixArr;
            return this;
        }

        public Builder setWhitePrivacyFields(String[] whitePrivacyFields) {
            mConfig.whitePrivacyFields = whitePrivacyFields;
            return this;
        }

        public Builder setAgaApiServer(String apiServer) {
            mConfig.apiServer = apiServer;
            return this;
        }

        public Builder debuggable(boolean enable) {
            mConfig.debuggable = enable;
            return this;
        }

        /**
         * Stores the alias and the byte array reference together as caData.
         */
        public Builder setCAData(String alias, byte[] input) {
            mConfig.caData = new Pair<>(alias, input);
            return this;
        }

        public Builder setGpsEnable(boolean enable) {
            mConfig.gpsEnable = enable;
            return this;
        }

        public AgaConfig build() {
            return mConfig;
        }
    }

}
