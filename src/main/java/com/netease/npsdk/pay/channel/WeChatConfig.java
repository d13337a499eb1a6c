package com.netease.npsdk.pay.channel;

/**
 * WeChat pay parameters delivered with the pay info (pay type 16); WXfg.initWxConfig takes them
 * over.
 */
public class WeChatConfig {

    public static String APPID = "";
    public static String APP_SECRET = "";
    public static String MCHID = "";
    public static String APIKEY = "";
    public static String NOTIFY_URL = "";
}
