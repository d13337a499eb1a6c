/*
 * Holds process-wide login and payment settings in static fields and fills them from one server
 * request. initLoginConfig sends the request through ComReq, and its listener reads the reply from
 * IPR strictly in sequence. It rebuilds the login-type and pay-type lists, copies WeChat and
 * Google parameters into WXfg and GoogleConfigs, and overwrites the scalar settings. Until a
 * successful reply is parsed, every field keeps its initializer or Java default. The outcome goes
 * to NeInitCallBack and is mirrored in NPConst.INIT_SUCCESS, while other code reads the fields
 * directly, for example through isSilentLogin.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录信息
 */
public class LoginInfo {

    /**
     * 登录类型列表
     */
    public static List<LoginType> mListLoginTypes = new ArrayList<>();

    /**
     * 支付类型列表
     */
    public static List<PayType> mListPayTypes = new ArrayList<>();

    /**
     * 悬浮球显示配置
     */
    public static int mFloatView = 0;

    /**
     * 支付状态
     */
    public static int mPayStatus = -1;
    /**
     * 区域
     */
    public static int mRegion = 1;

    /**
     * 公告类型
     */
    public static int mAnnouncementType = 0;
    /**
     * 公告版本号
     */
    public static int mAnnouncementVersion = -1;
    /**
     * 公告网址
     */
    public static String mAnnouncementUrl = "";

    /**
     * 是否有密码
     */
    public static int mHavePass = 0;

    /**
     * 登录提示间隔
     */
    public static int mInterval = -1;

    /**
     * 手机号地区编码
     */
    public static String mAreaCode = "886";

    /**
     * 未成年版本号
     */
    public static long mUnderAgeVersion = -1;

    /**
     * 未成年地址
     */
    public static String mUnderAgeUrl = "";

    /**
     * 发行id
     */
    public static long mPubId = 0;

    /**
     * 中国移动
     */
    public static String cmccUrl;

    /**
     * 中国电信
     */
    public static String ctccUrl;

    /**
     * 中国联通
     */
    public static String cuccUrl;

    /**
     * 是否接防沉迷
     */
    public static long antiAddiction;

    /**
     * Read from the reply as a U64; isSilentLogin treats only the value 1 as silent login, and the
     * field is 0 before any reply.
     */
    public static long loginStyle;

    /**
     * Taken from the first of two U16 values read right after the agreement fields; the second
     * value is discarded.
     */
    public static int mType;

    /**
     * Raw text read right after mDownloadUrl and stored as received, without parsing.
     */
    public static String mPrompt;

    public static String mDownloadUrl;
    /**
     * 是否海外服游戏
     */
    public static long isWestern;

    /**
     * Read immediately after isWestern, near the head of the reply.
     */
    public static long isRealNameAuth;

    /**
     * Read near the end of the reply, just before continentCode and privacyFlag.
     */
    public static String countryCode;

    public static String continentCode;

    /**
     * The URL is read before the version, and both sit between mPrompt and the notice JSON in the
     * reply.
     */
    public static String mPrivacyUrl;
    public static long mPrivacyVersion;

    /**
     * 隐私协议标记
     */
    public static long privacyFlag;

    /**
     * 协议地址
     */
    public static String mAgreeMentUrl;
    /**
     * 协议版本号
     */
    public static long mAgreeMentVersion;

    /**
     * The class is used only through its static members, so the constructor is private and never
     * called.
     */
    private LoginInfo() {
    }

    /**
     * 初始化登录配置
     */
    public static void initLoginConfig(Context context, NeInitCallBack initCallBack) {
        // The request body is built in IPW and carries a single length-prefixed string field.
        IPW out = new IPW();
        out.writeUTF8WithULEB128Length("");
        // The static fields change only inside this listener, so code that reads them should wait
        // for initCallBack.
        new ComReq().request(context, 1, false, out, 130, 131, new IHttpListener() {
            @Override
            public void response(boolean result, IPR protoIn, String errMsg) {
                LogHelper.log("initWxConfig: response result1 = " + result);
                // On a false result nothing is parsed, every field keeps its previous value, and
                // only the failure callback runs.
                if (result) {
                    // These two leading values are read and discarded just to advance the reader.
                    // Every later field depends on the exact order of reads, so adding, removing
                    // or reordering any read shifts all the values after it.
                    protoIn.readU8();
                    protoIn.readUTF8AsStringWithULEB128Length();
                    isWestern = protoIn.readU64();
                    isRealNameAuth = protoIn.readU64();

                    // A count of zero skips the loop and leaves the list empty, which makes init
                    // fail at the end.
                    int size = protoIn.readU16();
                    // Clearing first means a repeated call replaces the list instead of appending
                    // to it.
                    mListLoginTypes.clear();
                    for (int i = 0; i < size; i++) {
                        LoginType mLoginType = new LoginType();
                        mLoginType.setType(protoIn.readI32());
                        mLoginType.setName(protoIn.readUTF8AsStringWithULEB128Length());
                        mLoginType.setIcon(protoIn.readUTF8AsStringWithULEB128Length());
                        String param = protoIn.readUTF8AsStringWithULEB128Length();
                        // Empty param text leaves the entry's param null, but the entry is still
                        // added to the list.
                        if (!TextUtils.isEmpty(param)) {
                            // A JSONException is caught per entry, so malformed text only loses
                            // that entry's param and channel settings, and reading of the stream
                            // continues.
                            try {
                                JSONObject paramJson = new JSONObject(param);
                                mLoginType.setParam(paramJson);
                                // 7: 微信, 9: Google
                                switch (mLoginType.getType()) {
                                    // optString returns an empty string for a missing key, so an
                                    // absent key blanks the matching WXfg field instead of keeping
                                    // an earlier value.
                                    case 7:
                                        WXfg.APPID = paramJson.optString("appId");
                                        WXfg.APP_SECRET = paramJson.optString("appSecret");
                                        WXfg.MCHID = paramJson.optString("mchId");
                                        WXfg.APIKEY = paramJson.optString("apiKey");
                                        WXfg.NOTIFY_URL = paramJson.optString("callbackUrl");
                                        LogHelper.log("appid+++++++++++++" + WXfg.APPID);
                                        LogHelper.log("appkey+++++++++++++" + (TextUtils.isEmpty(WXfg.APIKEY) ? "empty" : "set"));
                                        break;
                                    case 9:
                                        GoogleConfigs.CLIENT_ID = paramJson.optString("appId");
                                        LogHelper.log("googleid+1++++++++++++" + GoogleConfigs.CLIENT_ID);
                                        // An empty client ID is only logged, and init still
                                        // proceeds.
                                        if (TextUtils.isEmpty(GoogleConfigs.CLIENT_ID)) {
                                            LogHelper.log("Please configure the google Client ID");
                                        }
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mListLoginTypes.add(mLoginType);
                    }

                    // Clearing here makes a repeated call replace the pay-type list instead of
                    // growing it.
                    mListPayTypes.clear();
                    int payTypeSize = protoIn.readU16();
                    LogHelper.log("size+++++++++" + payTypeSize);
                    for (int i = 0; i < payTypeSize; i++) {
                        PayType mPayType = new PayType();
                        int e = protoIn.readI32();
                        mPayType.setType(e);
                        mPayType.setName(protoIn.readUTF8AsStringWithULEB128Length());
                        mPayType.setIcon(protoIn.readUTF8AsStringWithULEB128Length());
                        String param = protoIn.readUTF8AsStringWithULEB128Length();
                        if (!TextUtils.isEmpty(param)) {
                            try {
                                JSONObject paramJson = new JSONObject(param);
                                mPayType.setParam(paramJson);
                                // 5: 微信支付
                                if (mPayType.getType() == 5) {
                                    WXfg.APPID = paramJson.optString("appId");
                                    WXfg.APP_SECRET = paramJson.optString("appSecret");
                                    WXfg.MCHID = paramJson.optString("mchId");
                                    WXfg.APIKEY = paramJson.optString("apiKey");
                                    WXfg.NOTIFY_URL = paramJson.optString("callbackUrl");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        mListPayTypes.add(mPayType);
                        LogHelper.log("init type+++++++++" + mPayType.getName());
                    }


                    // The agreement version and URL come directly after the pay-type list.
                    mAgreeMentVersion = protoIn.readU64();
                    mAgreeMentUrl = protoIn.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("mAgreeMentVersion++++++" + mAgreeMentVersion);
                    LogHelper.log("mAgreeMentUrl++++++" + mAgreeMentUrl);

                    mType = protoIn.readU16();
                    // The second U16 is read only to keep the reader aligned, and its value is
                    // dropped.
                    protoIn.readU16();
                    // Both values are read as single bytes: mFloatView via readI8 and mPayStatus
                    // via readU8.
                    mFloatView = protoIn.readI8();
                    mPayStatus = protoIn.readU8();
                    // apk下载地址
                    mDownloadUrl = protoIn.readUTF8AsStringWithULEB128Length();

                    mPrompt = protoIn.readUTF8AsStringWithULEB128Length();

                    // 隐私政策地址
                    mPrivacyUrl = protoIn.readUTF8AsStringWithULEB128Length();
                    mPrivacyVersion = protoIn.readU64();

                    LogHelper.log("mPrivacyUrl++++++" + mPrivacyUrl);
                    LogHelper.log("mPrivacyVersion++++++" + mPrivacyVersion);

                    String notice = protoIn.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("notice+++++++++" + notice);
                    // The announcement fields change only when the notice is non-empty, valid
                    // JSON. A missing key then yields 0 or an empty string, so {"url":"x"} sets
                    // mAnnouncementType and mAnnouncementVersion to 0 and replaces the -1 version
                    // default.
                    if (!TextUtils.isEmpty(notice)) {
                        try {
                            JSONObject noticeObject = new JSONObject(notice);
                            mAnnouncementType = noticeObject.optInt("type");
                            mAnnouncementVersion = noticeObject.optInt("version");
                            mAnnouncementUrl = noticeObject.optString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String loginPrompt = protoIn.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("loginPrompt+++++++++" + loginPrompt);
                    // mInterval stays at its previous value (-1 initially) when the text is empty
                    // or unparsable, but becomes 0 when the JSON lacks an interval key.
                    if (!TextUtils.isEmpty(loginPrompt)) {
                        try {
                            JSONObject loginPromptObject = new JSONObject(loginPrompt);
                            mInterval = loginPromptObject.optInt("interval");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogHelper.log("mInterval+++++++++" + mInterval);

                    LogHelper.log("mAnnouncementType++++++" + mAnnouncementType);
                    LogHelper.log("mAnnouncementVersion++++++" + mAnnouncementVersion);
                    LogHelper.log("mAnnouncementUrl++++++" + mAnnouncementUrl);

                    // Replaces the default area code with whatever the reply holds, including an
                    // empty string.
                    mAreaCode = protoIn.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("mAreaCode+++++++++" + mAreaCode);

                    // Read right after mAreaCode and immediately before mUnderAgeUrl.
                    mUnderAgeVersion = protoIn.readU64();

                    mUnderAgeUrl = protoIn.readUTF8AsStringWithULEB128Length();

                    mPubId = protoIn.readU64();
                    LogHelper.log("mPubId+++++++++" + mPubId);

                    // The three carrier URLs are read in the fixed order cmcc, ctcc, cucc.
                    cmccUrl = protoIn.readUTF8AsStringWithULEB128Length();
                    ctccUrl = protoIn.readUTF8AsStringWithULEB128Length();
                    cuccUrl = protoIn.readUTF8AsStringWithULEB128Length();

                    // antiAddiction and loginStyle are read back to back as U64 values.
                    antiAddiction = protoIn.readU64();
                    loginStyle = protoIn.readU64();
                    LogHelper.log("loginStyle+++++++++" + loginStyle);
                    countryCode = protoIn.readUTF8AsStringWithULEB128Length();
                    continentCode = protoIn.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("countryCode+++++++++" + countryCode);
                    LogHelper.log("continentCode+++++++++" + continentCode);
                    // privacyFlag is the last value read from the reply.
                    privacyFlag = protoIn.readU32();
                    LogHelper.log("privacyFlag+++++++++" + privacyFlag);


                    // Success depends only on a non-empty login-type list, and the pay types and
                    // other settings do not affect it.
                    if (LoginInfo.mListLoginTypes.size() != 0) {
                        NPConst.INIT_SUCCESS = true;
                        initCallBack.onInitSuccess();
                    } else {
                        NPConst.INIT_SUCCESS = false;
                        initCallBack.onInitFail("init_fail");
                    }
                } else {
                    // After this branch INIT_SUCCESS is false, whatever it held before.
                    initCallBack.onInitFail("init_fail");
                    NPConst.INIT_SUCCESS = false;
                }
            }
        });
    }

    /**
     * Returns true only when loginStyle is 1. Any other value, including the default 0 before a
     * reply, means non-silent login.
     */
    public static boolean isSilentLogin() {
        return loginStyle == 1;
    }
}
