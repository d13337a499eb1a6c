/*
 * A single-method callback that receives an int code, an api string and a message.
 */
package com.netease.nusdk.helper;

public interface NECommonApiListener {
    void onResponse(int code, String api, String msg);
}
