/*
 * Holds one logged-in user: a numeric id, a channel name and channel user id, a user name, a
 * session token and a product code. It is a plain mutable holder: the constructor sets all six
 * fields and each setter replaces one.
 */
package com.netease.nusdk.helper;

/**
 * 游戏登陆用户封装对象
 */
public class NEOnlineUser {
    /** 渠道名 */
    private String channelId;
    /** 渠道用户ID */
    private String channelUserId;
    /** 用户id */
    private long id;
    /** 产品编码 */
    private String productCode;
    /** 登陆会话 */
    private String token;
    /** 用户名 */
    private String userName;

    /**
     * Argument order is id, channel name, channel user id, user name, session, product code.
     * Swapping two String arguments still compiles but puts the values in the wrong fields.
     */
    public NEOnlineUser(long sid, String cname, String cuid, String uname, String sess, String pcode) {
        this.id = sid;
        this.channelId = cname;
        this.channelUserId = cuid;
        this.userName = uname;
        this.token = sess;
        this.productCode = pcode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public long getId() {
        return id;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setChannelId(String cname) {
        this.channelId = cname;
    }

    public void setChannelUserId(String cuid) {
        this.channelUserId = cuid;
    }

    public void setId(long sid) {
        this.id = sid;
    }

    public void setProductCode(String pcode) {
        this.productCode = pcode;
    }

    public void setToken(String sess) {
        this.token = sess;
    }

    public void setUserName(String uname) {
        this.userName = uname;
    }
}
