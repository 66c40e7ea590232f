/*
 * Immutable pair of a server id and a role id, both set once in the constructor.
 */
package cn.dallevan.base.data;

/**
 * The game role that is playing: the server it is on and its id.
 */
public class RoleInfo {
    private final String serverId;
    private final String roleId;

    public RoleInfo(String serverId, String roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
