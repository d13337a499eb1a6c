package com.netease.nusdk.helper;

/**
 * A callback handed to extend() as a map value, like NECallback for the native bridge.
 */
public interface NEOnlineExpandListener {
    void call(String type, String info);
}
