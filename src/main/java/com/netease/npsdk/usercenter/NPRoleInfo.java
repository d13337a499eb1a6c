/*
 * Holds one role's profile in static fields, so every NPRoleInfo instance reads and writes the
 * same single set of values. Setters overwrite that shared state with no checks. Getters return
 * the last value set, or the defaults until then.
 */
package com.netease.npsdk.usercenter;

public class NPRoleInfo {
    /**
     * Defaults to 1 until setRoleType is called; the string fields start empty.
     */
    private static int roleType = 1;
    private static String roleId = "";//角色ID
    private static String roleName = "";//角色名
    private static String roleLevel = "";//角色等级
    private static String serverId = "";//区服ID
    private static String serverName = "";//区服名字
    private static String partyName = "";//帮派
    private static String roleVip = "";//VIP
    private static String roleBalence = "";//余额

    public NPRoleInfo() {
    }

    /**
     * Static, unlike the other setters, so it needs no instance, though it writes the same shared
     * field.
     */
    public static void setRoleVip(String roleVip) {
        NPRoleInfo.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    /**
     * Reads the field spelled roleBalence, which setRoleBalance writes.
     */
    public String getRoleBalance() {
        return roleBalence;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleType() {
        return roleType;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Writes the static field, so a value set through one instance shows through all others; null
     * is stored as given.
     */
    public void setPartyName(String partyName) {
        NPRoleInfo.partyName = partyName;
    }

    public void setRoleBalance(String roleBalence) {
        NPRoleInfo.roleBalence = roleBalence;
    }

    public void setRoleId(String roleId) {
        NPRoleInfo.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        NPRoleInfo.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        NPRoleInfo.roleName = roleName;
    }

    public void setRoleType(int roleType) {
        NPRoleInfo.roleType = roleType;
    }

    public void setServerId(String serverId) {
        NPRoleInfo.serverId = serverId;
    }

    public void setServerName(String serverName) {
        NPRoleInfo.serverName = serverName;
    }
}
