/*
 * Keeps the signed-in user in the OnlineUserStore singleton: createUser builds a NEOnlineUser from
 * the given credentials plus ids read through Utils and stores it, replacing any earlier user,
 * while the getter and setter read and write that same slot.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.core.OnlineUserStore;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

public class INEOnlineUserHoloder {
    public static NEOnlineUser createUser(Context context, String userId, String token, String sauth) {
        OnlineUserStore store = OnlineUserStore.getInstance();
        NEOnlineUser user = new NEOnlineUser(Utils.getUserId(), Utils
                .getChannelId(context), userId, token, sauth,
                Utils.getAppId(context));
        store.user = user;
        return store.user;
    }

    public static NEOnlineUser getOnlineUser() {
        return OnlineUserStore.getInstance().user;
    }

    public static void setOnlineUser(NEOnlineUser user) {
        OnlineUserStore.getInstance().user = user;
    }
}
