/*
 * Makes XData event lines that the AcLog library uploads as one JSON object of their params.
 */
package cn.melbenex.sdk.log;

import cn.dallevan.aclog.aclog.AcLog;

import org.json.JSONObject;

/**
 * An XData event line: its upload content is the flat string map of the added params, which
 * carries the event name under "event".
 */
public class AcLogItem extends cn.dallevan.aclog.aclog.AcLogItem {
    private AcLogItem(AcLog acLog, String actionType) {
        super(acLog, actionType);
    }

    /**
     * The constructor is private, so create is the only way to make one.
     */
    public static AcLogItem create(AcLog acLog, String actionType) {
        return new AcLogItem(acLog, actionType);
    }

    @Override
    protected String buildUploadContent() {
        // mParams is the base class's param map; event "login" with level "3" gives one object
        // holding both of those keys.
        return new JSONObject(mParams).toString();
    }
}
