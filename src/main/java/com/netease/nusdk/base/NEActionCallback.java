package com.netease.nusdk.base;

/**
 * Given by the engine: runs each Runnable on the game's thread.
 */
public interface NEActionCallback {
    void callback(Runnable runnable);
}
