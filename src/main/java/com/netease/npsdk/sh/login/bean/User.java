/*
 * Serializable snapshot of the signed-in account. obtainCurrentUser copies each value from the
 * UserInfo getters into a new User, and the accessors expose those copies. The snapshot does not
 * follow later changes in UserInfo, so callers must call obtainCurrentUser again for fresh values.
 * Setters change only this object, never UserInfo. The fixed serialVersionUID lets previously
 * serialized instances stay readable as long as the field set remains compatible.
 */
package com.netease.npsdk.sh.login.bean;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7411002642087030991L;
    /**
     * Stored as text, because obtainCurrentUser converts UserInfo's user id with String.valueOf.
     */
    private String mUid;

    private String mUserName;

    private String mAvatarUrl;

    private String mToken;

    private int mType;

    private int mAdult;

    /**
     * Copied unchanged from UserInfo.getExpireAt, with no conversion applied here.
     */
    private long mExpireAt;

    private long mLastLoginTime;

    private String mTicket;

    private String mAccount;

    private String userTag;

    private String maskAccount;

    /**
     * Int flag copied from UserInfo.getHasPswd and stored as-is.
     */
    private int hasPswd;

    /**
     * Builds a new instance on every call, so callers may modify the result without affecting
     * other snapshots.
     */
    public static User obtainCurrentUser() {
        User mUser = new User();
        // The username and user id pass through String.valueOf, so both are stored as text
        // whatever type the getters return.
        mUser.setUserName(String.valueOf(UserInfo.getUserName()));
        mUser.setType(UserInfo.getLoginType());
        mUser.setUid(String.valueOf(UserInfo.getUserId()));
        mUser.setToken(UserInfo.getSessionId());
        mUser.setLastLoginTime(UserInfo.getLoginTime());
        mUser.setExpireAt(UserInfo.getExpireAt());
        mUser.setTicket(UserInfo.getTicket());
        mUser.setAccount(UserInfo.getAccount());
        mUser.setAvatarUrl(UserInfo.getAvatarUrl());
        mUser.setAdult(UserInfo.getAdult());
        mUser.setUserTag(UserInfo.getUserTag());
        mUser.setHasPswd(UserInfo.getHasPswd());
        mUser.setMaskAccount(UserInfo.getMaskAccount());
        return mUser;
    }

    public String getAccount() {
        return mAccount;
    }

    public int getAdult() {
        return mAdult;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public long getExpireAt() {
        return mExpireAt;
    }

    public int getHasPswd() {
        return hasPswd;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    public String getTicket() {
        return mTicket;
    }

    public String getToken() {
        return mToken;
    }

    public int getType() {
        return mType;
    }

    public String getUid() {
        return mUid;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    public void setAdult(int adult) {
        this.mAdult = adult;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public void setExpireAt(long expireAt) {
        this.mExpireAt = expireAt;
    }

    public void setHasPswd(int hasPswd) {
        this.hasPswd = hasPswd;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.mLastLoginTime = lastLoginTime;
    }

    public void setMaskAccount(String maskAccount) {
        this.maskAccount = maskAccount;
    }

    public void setTicket(String ticket) {
        this.mTicket = ticket;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}
