package com.netease.nusdk.helper;

/**
 * Login results from the SDK. The data passed to onLogout is a String.
 */
public interface NEOnlineLoginListener {
    void onLoginSuccess(NEOnlineUser user, Object customParams);

    void onLoginFailed(String reason, Object customParams);

    void onLogout(Object customParams);

    /** A switch of account; listeners that don't take it hear nothing. */
    default void onSwitchAccount(NEOnlineUser user, Object customParams) {
    }
}
