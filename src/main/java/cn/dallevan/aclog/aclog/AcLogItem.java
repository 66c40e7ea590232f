/*
 * Builds one log line with chained calls: tags such as the action and type go into mTags, free
 * key-value params into mParams. commit hands the line to the AcLog cache, while upload sends it
 * at once. Either way AcLog later calls buildUploadContent, which joins the tags, the appender's
 * values and the params into one JSON string.
 */
package cn.dallevan.aclog.aclog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log line under construction. Its upload content is a flat JSON object of strings: the
 * action, the tags set here and the appender's values, plus the added params in an "ac_param"
 * object. Null values are left out.
 */
public class AcLogItem extends AcLogItemBase {
    protected final AcLog mAcLog;
    /**
     * Insertion-ordered maps; a key set twice keeps its first position and its last value.
     */
    protected final Map<String, String> mTags = new LinkedHashMap<>();
    protected final Map<String, String> mParams = new LinkedHashMap<>();

    public AcLogItem(AcLog acLog, String action) {
        mAcLog = acLog;
        // The action is always the first tag.
        mTags.put("action", action);
    }

    public AcLogItem add(String key, String value) {
        // Pairs with a null key or value are dropped silently rather than stored.
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public AcLogItem add(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    private AcLogItem tag(String key, String value) {
        if (value != null) {
            mTags.put(key, value);
        }
        return this;
    }

    public AcLogItem addCt(String ct) {
        return tag("ct", ct);
    }

    public AcLogItem addType(String type) {
        return tag("type", type);
    }

    public AcLogItem addLb(String label) {
        return tag("lb", label);
    }

    /**
     * Stamps the line with the local time in milliseconds.
     */
    public AcLogItem addLt() {
        return tag("lt", String.valueOf(System.currentTimeMillis()));
    }

    public AcLogItem count(int count) {
        // Stored as text, e.g. count(3) gives the tag "count" with value "3".
        return tag("count", String.valueOf(count));
    }

    /**
     * Hands the line to the log's cache; it is stored and uploaded later.
     */
    public void commit() {
        mAcLog.add(this);
    }

    /**
     * Sends the line at once.
     */
    public void upload() {
        mAcLog.uploadNow(this);
    }

    @Override
    protected String buildUploadContent() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : mTags.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            IAcLogAppender appender = mAcLog.getAcLogAppender();
            // Read on every build, so the appender values are those current when the content is
            // built, not when the item was made.
            String[] keys = appender == null ? null : appender.appenderKeySets();
            if (keys != null) {
                for (String key : keys) {
                    String value = appender.getAppenderValue(key);
                    if (value != null) {
                        // Put after the tags, so an appender key equal to a tag name replaces that
                        // tag's value.
                        json.put(key, value);
                    }
                }
            }
            // Put last, so the params always sit under "ac_param" even if a tag or appender key
            // has that name.
            json.put("ac_param", new JSONObject(mParams));
            return json.toString();
        } catch (JSONException e) {
            // A JSON error yields null content instead of an exception.
            return null;
        }
    }
}
