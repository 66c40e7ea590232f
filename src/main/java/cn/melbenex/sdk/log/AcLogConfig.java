/*
 * Plugs into the AcLog appender hook with no keys and no values, so the log adds no shared fields
 * to its lines.
 */
package cn.melbenex.sdk.log;

import android.content.Context;

import cn.dallevan.aclog.aclog.IAcLogAppender;

/**
 * The XData log adds nothing to its lines: each event carries its own common params.
 */
public class AcLogConfig implements IAcLogAppender {
    /**
     * The context is accepted but not kept.
     */
    public AcLogConfig(Context context) {
    }

    @Override
    public String[] appenderKeySets() {
        return null;
    }

    @Override
    public String getAppenderValue(String key) {
        return null;
    }
}
