/*
 * One shared instance, created when the class loads and returned by getInstance, carries a user
 * field that callers read and assign directly.
 */
package com.netease.nusdk.core;

import com.netease.nusdk.helper.NEOnlineUser;

/**
 * Holds the logged-in user.
 */
public final class OnlineUserStore {
    private static final OnlineUserStore instance = new OnlineUserStore();

    public NEOnlineUser user;

    public static OnlineUserStore getInstance() {
        return instance;
    }
}
