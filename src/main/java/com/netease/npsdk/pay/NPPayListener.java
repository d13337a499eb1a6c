package com.netease.npsdk.pay;

/**
 * The game's pay callback. Fail codes: 2 cancelled, 3 failed, 4 pay info could not be loaded.
 */
public interface NPPayListener {

    void paySuccess(String msg);

    void payFail(int code, String msg);
}
