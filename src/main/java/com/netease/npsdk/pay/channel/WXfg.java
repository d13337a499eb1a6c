package com.netease.npsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

/**
 * The WeChat app id and pay parameters in use, filled from the login config (APP_CONFIG) and the
 * pay info.
 */
public class WXfg {

    public static String APPID = "";
    public static String APP_SECRET = "";
    public static String MCHID = "";
    public static String APIKEY = "";
    public static String NOTIFY_URL = "";

    /**
     * Takes over the WeChat pay parameters the pay info delivered; empty ones leave the current
     * value.
     */
    public static void initWxConfig(Context context) {
        if (!TextUtils.isEmpty(WeChatConfig.APPID)) {
            APPID = WeChatConfig.APPID;
        }
        if (!TextUtils.isEmpty(WeChatConfig.APP_SECRET)) {
            APP_SECRET = WeChatConfig.APP_SECRET;
        }
        if (!TextUtils.isEmpty(WeChatConfig.MCHID)) {
            MCHID = WeChatConfig.MCHID;
        }
        if (!TextUtils.isEmpty(WeChatConfig.APIKEY)) {
            APIKEY = WeChatConfig.APIKEY;
        }
        if (!TextUtils.isEmpty(WeChatConfig.NOTIFY_URL)) {
            NOTIFY_URL = WeChatConfig.NOTIFY_URL;
        }
    }
}
