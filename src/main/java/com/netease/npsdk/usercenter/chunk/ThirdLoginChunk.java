/*
 * Carries the third-party login response fields, including the user id, session id, user name and
 * verification value.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

/**
 * 第三方登陆返回数据类
 */
public class ThirdLoginChunk extends Chunk {

    public int result;
    public String msg;
    public String neSessionid;
    public long neUserid;
    public String neUserName;
    public int neVerified;

    public ThirdLoginChunk(int TAG) {
        super(TAG);
    }
}
