/*
 * Read from the system config. Exit tips fall back to a fixed prompt when the server sent none,
 * and enabled is false unless set.
 */
package cn.dallevan.ftimpl.realname;

import com.google.gson.annotations.Expose;

/**
 * The FT server's real-name settings: whether exit asks first, and what it says.
 */
public class RealNameConfig {
    @Expose
    private boolean enabled;
    @Expose
    private String exitTips;

    public boolean isEnabled() {
        return enabled;
    }

    public String getExitTips() {
        return exitTips == null ? "确定退出游戏吗？" : exitTips;
    }
}
