/*
 * SdkFacade.exit hands this listener to the exiter adapter, which reports through it.
 */
package com.netease.nusdk.helper;

public interface NEOnlineExitListener {
    void onNoExiterProvide();

    void onSDKExit(boolean exit);
}
