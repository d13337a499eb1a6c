package com.netease.npsdk.sh.login.callback;

/**
 * Result of loading the login configuration.
 */
public interface NeInitCallBack {

    void onInitSuccess();

    void onInitFail(String msg);
}
