/*
 * Holds the pull interval in seconds; it stays 60 unless the server's JSON sets it.
 */
package cn.dallevan.ftimpl.message.model;

import com.google.gson.annotations.Expose;

/**
 * The message box settings the server sends with each check.
 */
public class MsgBoxInfo {
    @Expose
    private int pullIntervalSeconds = 60;

    public int getPullIntervalSeconds() {
        return pullIntervalSeconds;
    }
}
