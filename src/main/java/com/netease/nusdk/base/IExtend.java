/*
 * Key-based data exchange with the channel, plus setRoleData, which takes the game role's id,
 * name, level and zone as strings.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IExtend {
    void setData(Context context, String key, Object data);

    String getData(Context context, String key, Object data);

    void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);
}
