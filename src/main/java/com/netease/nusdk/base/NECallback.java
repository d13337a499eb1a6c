/*
 * Generic callback carrying a type string and an info string.
 */
package com.netease.nusdk.base;

public interface NECallback {
    void call(String type, String info);
}
