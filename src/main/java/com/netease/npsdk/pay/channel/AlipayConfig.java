package com.netease.npsdk.pay.channel;

/**
 * Alipay parameters delivered with the pay info (pay type 8).
 */
public class AlipayConfig {

    public static String PARTNER = "";
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static String RSA_PUBLIC = "";
    public static String NOTIFY_URL = "";
}
