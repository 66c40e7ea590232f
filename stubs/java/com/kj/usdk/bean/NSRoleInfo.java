/* Stand-in for the KJ unified-SDK host (com.kj.usdk): the game role the game reports. */
package com.kj.usdk.bean;

public class NSRoleInfo {
    public String dataType;
    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCtime;
}
