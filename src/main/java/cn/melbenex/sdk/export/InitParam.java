/*
 * Plain carrier for the game, channel, account and role fields. ModuleManager copies each non-null
 * String field under its own name, so a null field means "unknown" or "leave as it is".
 */
package cn.melbenex.sdk.export;

import android.content.Context;

/**
 * What the game tells the SDK about itself, the user and the role; fields left null are unknown.
 */
public class InitParam {
    /**
     * context is not among the fields that ModuleManager stores.
     */
    public Context context;
    public String appId;
    public String bizSrc;
    public String sdkVer;
    public String gameId;
    public String channelId;
    public String subChannelId;
    public String si;
    public String accountId;
    public String chUserType;
    public String chuid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
}
