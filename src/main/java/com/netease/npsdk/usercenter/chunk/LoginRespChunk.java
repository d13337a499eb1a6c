/*
 * Holds the decoded login response: status and message, user identity, session and its expiry,
 * verification and account details, and profile extras. LoginRespChunkParser fills these fields
 * in.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class LoginRespChunk extends Chunk {

    public int result;
    public String msg;
    public String userName;
    public long userId;
    public String sessionId;
    public long expireAt;

    public int verified;
    public String ticket;
    public String account;

    public String avatar;       // 头像url
    public int adult;
    public String userTag;      // 运营标签

    //是否设置过密码，默认-1
    public int hasPswd = -1;

    //注册或登陆的号码所属地区
    public String country;
    public String maskAccount;
    /**
     * Only sets the tag. Every field keeps its Java default until the parser assigns it, except
     * hasPswd, which starts at -1 and is always overwritten by LoginRespChunkParser.
     */
    public LoginRespChunk(int TAG) {
        super(TAG);
    }


    /**
     * Builds a readable dump of the fields from result through hasPswd; country and maskAccount
     * are not included.
     */
    @Override
    public String toString() {
        return "LoginRespChunk{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", sessionId='" + sessionId + '\'' +
                ", expireAt=" + expireAt +
                ", verified=" + verified +
                ", ticket='" + ticket + '\'' +
                ", account='" + account + '\'' +
                ", avatar='" + avatar + '\'' +
                ", adult=" + adult +
                ", userTag='" + userTag + '\'' +
                ", hasPswd=" + hasPswd +
                '}';
    }
}
