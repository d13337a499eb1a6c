/*
 * Holds the current logged-in user as process-wide static fields, so every caller sees one shared
 * session. reset clears most fields. saveUserArchive snapshots the fields into a UserEntity held
 * in archive, and recoverArchive restores that snapshot once and then drops it. loadLastLoginInfo
 * refills some fields from values that AccountUtil returns. toJson renders a text summary for
 * output.
 */
package com.netease.npsdk.usercenter.info;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.sh.tool.AccountUtil;

public class UserInfo {

    /**
     * Initial values match those reset writes back, except for fields reset does not touch.
     */
    private static String mSessionId = "";
    private static long mUserId = 0;
    private static String mUserName = "";
    private static String mExtend = "";
    private static String mPassWord = "";
    /**
     * Starts as null, unlike most other string fields, and is left untouched by reset.
     */
    private static String mCountry;
    private static long mExpireAt = 0;
    private static int mVerified = 0;
    private static long mLoginTime = 0;
    private static int loginType = 0;
    private static String mTicket = "";
    private static String mAccount = "";
    private static String mAvatarUrl = "";
    private static String mUserTag = "";
    private static int mAdult;
    private static String maskAccount;

    private static int mHasPswd;

    public static String getAccount() {
        return mAccount;
    }

    public static int getAdult() {
        return mAdult;
    }

    public static String getAvatarUrl() {
        return mAvatarUrl;
    }

    public static long getExpireAt() {
        return mExpireAt;
    }

    public static String getExtend() {
        return mExtend;
    }

    public static int getHasPswd() {
        return mHasPswd;
    }

    public static long getLoginTime() {
        return mLoginTime;
    }

    public static int getLoginType() {
        return loginType;
    }


    public static String getPassWord() {
        return mPassWord;
    }

    public static String getSessionId() {
        return mSessionId;
    }

    public static String getTicket() {
        return mTicket;
    }

    public static long getUserId() {
        return mUserId;
    }

    public static String getUserName() {
        return mUserName;
    }

    public static String getUserTag() {
        return mUserTag;
    }

    public static int getVerified() {
        return mVerified;
    }

    public static void setAccount(String mAccount) {
        UserInfo.mAccount = mAccount;
    }

    public static void setAdult(int mAdult) {
        UserInfo.mAdult = mAdult;
    }

    public static void setAvatarUrl(String mAvatarUrl) {
        UserInfo.mAvatarUrl = mAvatarUrl;
    }

    public static void setExpireAt(long mExpireAt) {
        UserInfo.mExpireAt = mExpireAt;
    }

    public static void setExtend(String mExtend) {
        UserInfo.mExtend = mExtend;
    }

    public static void setHasPswd(int mHasPswd) {
        UserInfo.mHasPswd = mHasPswd;
    }

    public static void setLoginTime(long mLoginTime) {
        UserInfo.mLoginTime = mLoginTime;
    }

    public static void setLoginType(int loginType) {
        UserInfo.loginType = loginType;
    }


    public static void setPassWord(String mPassWord) {
        UserInfo.mPassWord = mPassWord;
    }

    public static void setSessionId(String mSessionId) {
        UserInfo.mSessionId = mSessionId;
    }

    public static void setTicket(String mTicket) {
        UserInfo.mTicket = mTicket;
    }

    public static void setUserId(long mUserId) {
        UserInfo.mUserId = mUserId;
    }

    public static void setUserName(String mUserName) {
        UserInfo.mUserName = mUserName;
    }

    public static void setUserTag(String mUserTag) {
        UserInfo.mUserTag = mUserTag;
    }

    public static void setVerified(int mVerified) {
        UserInfo.mVerified = mVerified;
    }

    public static void setMaskAccount(String maskAccount) {
        UserInfo.maskAccount = maskAccount;
    }

    public static void setCountry(String mCountry) {
        UserInfo.mCountry = mCountry;
    }

    public static String getMaskAccount() {
        return maskAccount;
    }

    public static String getCountry() {
        return mCountry;
    }

    //保存的用户信息副本
    public static volatile UserEntity archive;

    /**
     * Leaves mCountry, mUserTag, mAdult, maskAccount and mHasPswd unchanged, so they carry over
     * until set again. It does not touch archive either.
     */
    public static void reset(){
        mSessionId = "";
        mUserId = 0;
        mUserName = "";
        mExtend = "";
        mPassWord = "";
        mExpireAt = 0;
        mVerified = 0;
        mLoginTime = 0;
        loginType = 0;
        mTicket = "";
        mAccount = "";
        mAvatarUrl = "";
    }

    /**
     * 保存用户信息
     */
    public static void saveUserArchive(Context context){
        // Each call replaces any earlier snapshot with a new UserEntity.
        archive = new UserEntity();
        if(archive!=null){
            // Copies every field except password and extend. Those two stay at their UserEntity
            // defaults in the snapshot.
            archive.setLoginType(getLoginType());
            archive.setUserName(getUserName());
            archive.setUserId(getUserId());
            archive.setSessionId(getSessionId());
            archive.setExpireAt(getExpireAt());
            archive.setVerified(getVerified());
            archive.setLoginTime(getLoginTime());
            archive.setTicket(getTicket());
            archive.setAccount(getAccount());
            archive.setAvatarUrl(getAvatarUrl());
            archive.setAdult(getAdult());
            archive.setUserTag(getUserTag());
            archive.setHasPswd(getHasPswd());
            archive.setCountry(getCountry());
            archive.setMaskAccount(getMaskAccount());
        }
    }

    /**
     * 恢复保存的用户信息
     */
    public static void recoverArchive(Context context){
        // Does nothing when no snapshot exists. Password and extend keep their current static
        // values because the snapshot does not carry them.
        if(archive!=null){
            setLoginType(archive.getLoginType());
            setUserName(archive.getUserName());
            setUserId(archive.getUserId());
            setSessionId(archive.getSessionId());
            setExpireAt(archive.getExpireAt());
            setVerified(archive.getVerified());
            setLoginTime(archive.getLoginTime());
            setTicket(archive.getTicket());
            setAccount(archive.getAccount());
            setAvatarUrl(archive.getAvatarUrl());
            setAdult(archive.getAdult());
            setUserTag(archive.getUserTag());
            setHasPswd(archive.getHasPswd());
            setCountry(archive.getCountry());
            setMaskAccount(archive.getMaskAccount());
            // Clearing the snapshot makes recovery one-shot, so a second call without a new save
            // is a no-op.
            archive = null;
        }
    }

    /**
     * 恢复上次登录信息
     */
    public static void loadLastLoginInfo(Activity context){
        // Only login type, user id, user name, session id and account are set. Every other field
        // keeps its current value.
        setLoginType(AccountUtil.getLoginType(context));
        // If the stored uid string is null or not a decimal long, parseLong throws
        // NumberFormatException, and the name, session and account setters below are skipped.
        setUserId(Long.parseLong(AccountUtil.getLoginUid(context)));
        // The user name and the account both take the same AccountUtil.getAccount value.
        setUserName(AccountUtil.getAccount(context));
        setSessionId(AccountUtil.getLoginToken(context));
        setAccount(AccountUtil.getAccount(context));
    }
    public static final int HAS_PASSWORD = 1;
    public static final int REAL_NAME_SUCCESS  = 1;
    public static final int REAL_NAME_FAIL = 0;

    /**
     * Returns one line of space-separated "key = value" pairs rather than a JSON object, for
     * example "hasPswd = 1 realAuth = 0 ticket = ...". Verified appears as realAuth and userName
     * as nickName. Password, extend, country, maskAccount and loginTime are left out, while ticket
     * and session id are included.
     */
    public static String toJson(){
        String loginInfo = "";
        loginInfo += ("hasPswd = " + getHasPswd());
        loginInfo += (" realAuth = " + getVerified());
        loginInfo += (" ticket = " + getTicket());
        loginInfo += (" avatarUrl = " + getAvatarUrl());
        loginInfo += (" userTag = " + getUserTag());
        loginInfo += (" nickName = " + getUserName());
        loginInfo += (" sessionId = " + getSessionId());
        loginInfo += (" expireAt = " + getExpireAt());
        loginInfo += (" userId = " + getUserId());
        loginInfo += (" account = " + getAccount());
        loginInfo += (" isAdult = " + getAdult());
        loginInfo += (" loginType = " + getLoginType());
        return loginInfo;
    }

}
