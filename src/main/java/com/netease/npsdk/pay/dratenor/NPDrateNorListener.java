/*
 * Success and failure callbacks, each carrying an integer code and a message.
 */
package com.netease.npsdk.pay.dratenor;

public interface NPDrateNorListener {

    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
