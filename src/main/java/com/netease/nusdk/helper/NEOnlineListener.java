package com.netease.nusdk.helper;

/**
 * Hears whether the SDK was created; as an init listener, a "success" answer (any case) is a
 * created SDK and anything else a failure.
 */
public interface NEOnlineListener extends NEOnlineInitListener {
    void onCreateSuccess(Object obj);

    void onCreateFailed(String msg, Object obj);

    @Override
    default void onResponse(String result, String msg) {
        if ("success".equalsIgnoreCase(result)) {
            onCreateSuccess(msg);
        } else {
            onCreateFailed(result, msg);
        }
    }
}
