/*
 * SdkFacade.onCreate answers it with "success" and "", or "fail" and the init message.
 */
package com.netease.nusdk.helper;

public interface NEOnlineInitListener {
    void onResponse(String result, String msg);
}
