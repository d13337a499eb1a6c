/*
 * Outcome of account binding: success or failure, each with a text message.
 */
package com.netease.npsdk.usercenter;

public interface NPBindAccountListener {

    void onSuccess(String msg);

    void onFailure(String msg);
}
