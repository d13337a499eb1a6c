/*
 * Mutable per-instance copy of the same login fields that UserInfo keeps in static state.
 * UserInfo.saveUserArchive fills one from the current statics and recoverArchive writes it back.
 * Most string fields start as "" and numbers as 0, so a fresh instance reads as an empty user
 * rather than as nulls.
 */
package com.netease.npsdk.usercenter.info;

public class UserEntity {


    /**
     * Field names start with capitals. Setters assign them directly, with no this qualifier
     * needed.
     */
    private String SessionId = "";
    private long UserId = 0;
    private String UserName = "";
    private String Extend = "";
    /**
     * Neither UserInfo.saveUserArchive nor recoverArchive copies this field or Extend, so archived
     * copies keep the "" defaults for both.
     */
    private String PassWord = "";
    /**
     * Unlike most other strings here, Country and maskAccount start as null, so getCountry and
     * getMaskAccount can return null on a fresh instance.
     */
    private String Country;
    private long ExpireAt = 0;
    private int Verified = 0;
    private long LoginTime = 0;
    private int loginType = 0;
    private String Ticket = "";
    private String Account = "";
    private String AvatarUrl = "";
    private String UserTag = "";
    /**
     * Adult and HasPswd take the int default 0 without an explicit initializer.
     */
    private int Adult;
    private String maskAccount;

    /**
     * Copied to and from UserInfo's mHasPswd during archive and recovery.
     */
    private int HasPswd;



    public String getAccount() {
        return Account;
    }

    public int getAdult() {
        return Adult;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public long getExpireAt() {
        return ExpireAt;
    }

    public String getExtend() {
        return Extend;
    }

    public int getHasPswd() {
        return HasPswd;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    public int getLoginType() {
        return loginType;
    }


    public String getPassWord() {
        return PassWord;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getTicket() {
        return Ticket;
    }

    public long getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserTag() {
        return UserTag;
    }

    public int getVerified() {
        return Verified;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public void setAdult(int adult) {
        Adult = adult;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public void setExpireAt(long expireAt) {
        ExpireAt = expireAt;
    }

    public void setExtend(String extend) {
        Extend = extend;
    }

    public void setHasPswd(int hasPswd) {
        HasPswd = hasPswd;
    }

    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }


    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserTag(String userTag) {
        UserTag = userTag;
    }

    public void setVerified(int verified) {
        Verified = verified;
    }


    public void setMaskAccount(String maskAccount) {
        this.maskAccount = maskAccount;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    public String getCountry() {
        return Country;
    }
}
