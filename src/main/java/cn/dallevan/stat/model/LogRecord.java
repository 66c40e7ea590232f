/*
 * Gson bean of one upload batch; only the @Expose fields version, compressed and content are
 * serialized.
 */
package cn.dallevan.stat.model;

import com.google.gson.annotations.Expose;

/**
 * A batch of log lines as the collector takes it: content is Base64 of the gzipped lines when
 * compressed is 1.
 */
public class LogRecord {
    @Expose
    public int version;
    @Expose
    public int compressed;
    @Expose
    public String content;
}
