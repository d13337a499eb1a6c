/*
 * Outcome of real-name registration: success or failure, each with a text message.
 */
package com.netease.npsdk.usercenter;

public interface NPRealNameRegListener {

    void realNameRegSuccess(String msg);

    void realNameRegFail(String msg);
}
