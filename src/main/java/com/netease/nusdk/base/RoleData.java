/*
 * Plain mutable holder for a role's id, name, level and zone; the setters only assign, and every
 * field stays null until set. Level and zone id are strings, so no numeric check is made.
 */
package com.netease.nusdk.base;

/**
 * The game role as the native bridge describes it.
 */
public class RoleData {
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String zoneID;
    public String zoneName;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
