package com.netease.nusdk.utils;

/**
 * The Lua bridge's class and method names, kept as bytes; empty.
 */
public final class LuaBridgeStrings {
    public static final byte[] bridgeClass = new byte[]{};
    public static final byte[] callMethod = new byte[]{};
    public static final byte[] releaseMethod = new byte[]{};
    public static final byte[] bridgeName = new byte[]{};
}
