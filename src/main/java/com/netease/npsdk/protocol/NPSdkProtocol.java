/*
 * Defines the numeric message and chunk type codes used across the SDK's wire protocol.
 * OrderInfoChunkBuilder passes ORDER_INFO as its chunk type, and PayInfoIml passes
 * request/response pairs such as GET_PAY_INFO_REQ and GET_PAY_INFO_RESP to ComReq. For most
 * operations the response code is the request code plus one, and a few codes stand alone. No two
 * constants here share a value, and new codes should keep that true.
 */
package com.netease.npsdk.protocol;

/**
 * NPSdk协议编号
 */
public class NPSdkProtocol {

    /**
     * Stand-alone codes with no matching response constant; ORDER_INFO, APP_INFO, EXCEPTION_INFO
     * and APP_ORDER_INFO below follow the same pattern.
     */
    public static int DEVICE_INFO = 0x01;
    public static int BASE_INFO = 0x02;

    /**
     * LOGIN_REQ and AUTO_LOGIN_REQ both pair with the single LOGIN_RESP, so the request-plus-one
     * rule does not hold for LOGIN_REQ.
     */
    public static int LOGIN_REQ = 0x03;
    public static int AUTO_LOGIN_REQ = 0x04;
    public static int LOGIN_RESP = 0x05;

    public static int USERNAME_REG_REQ = 0x06;
    public static int USERNAME_REG_RESP = 0x07;

    public static int GET_VERIFY_CODE_REQ = 0x08;
    public static int GET_VERIFY_CODE_RESP = 0x09;

    /**
     * The values are hexadecimal, so the step from 0x09 to 0x10 skips 0x0A through 0x0F, and this
     * class uses none of those codes.
     */
    public static int CHECK_VERIFY_CODE_REQ = 0x10;
    public static int CHECK_VERIFY_CODE_RESP = 0x11;

    public static int LOGOUT_REQ = 0x12;
    public static int LOGOUT_RESP = 0x13;

    public static int UPDATE_PASSWORD_REQ = 0x14;
    public static int UPDATE_PASSWORD_RESP = 0x15;

    public static int UNBIND_REQ = 0x16;
    public static int UNBIND_RESP = 0x17;

    public static int THIRD_LOGIN_REQ = 0x18;
    public static int THIRD_LOGIN_RESP = 0x19;

    public static int GET_BIND_INFO_REQ = 0x1A;
    public static int GET_BIND_INFO_RESP = 0x1B;

    public static int GET_GAME_SERVICE_INFO_REQ = 0x1C;
    public static int GET_GAME_SERVICE_INFO_RESP = 0x1D;

    public static int ANTI_ADDICTION_QUERY_REQ = 0x1E;
    public static int ANTI_ADDICTION_QUERY_RESP = 0x1F;

    public static int REAL_NAME_REG_REQ = 0x20;
    public static int REAL_NAME_REG_RESP = 0x21;

    public static int SUMMIT_ROLE_INFO_REQ = 0x22;
    public static int SUMMIT_ROLE_INFO_RESP = 0x23;

    public static int ORDER_INFO = 0x24;

    public static int WEIXIN_GET_PREPAYID_REQ = 0x25;
    public static int WEIXIN_GET_PREPAYID_RESP = 0x26;

    public static int APLIPAY_GET_ORDERID_REQ = 0x27;
    public static int APLIPAY_GET_ORDERID_RESP = 0x28;

    public static int UPPAY_GET_ORDERID_REQ = 0x29;
    public static int UPPAY_GET_ORDERID_RESP = 0x2a;

    public static int GET_PAY_INFO_REQ = 0x2b;
    public static int GET_PAY_INFO_RESP = 0x2c;

    public static int GET_PAY_RECORD_REQ = 0x2d;
    public static int GET_PAY_RECORD_RESP = 0x2e;

    public static int GET_GIFT_INFO_REQ = 0x2f;
    public static int GET_GIFT_INFO_RESP = 0x30;

    public static int UPDATE_GIFT_STATE_REQ = 0x31;
    public static int UPDATE_GIFT_STATE_RESP = 0x32;

    public static int CHECK_GIFT_CODE_REQ = 0x33;
    public static int CHECK_GIFT_CODE_RESP = 0x34;

    public static int GET_CURRENCY_INFO_REQ = 0x35;
    public static int GET_CURRENCY_INFO_RESP = 0x36;

    public static int WX_LOGIN_GET_ACCESS_TOKEN_REQ = 0x37;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_RESP = 0x38;

    public static int WX_LOGIN_REFRESH_TOKEN_REQ = 0x39;
    public static int WX_LOGIN_REFRESH_TOKEN_RESP = 0x3A;

    public static int PAY_CURRENCY_REQ = 0x3B;
    public static int PAY_CURRENCY_RESP = 0x3C;

    public static int GET_LOGIN_INFO_REQ = 0x3D;
    public static int GET_LOGIN_INFO_RESP = 0x3E;

    public static int QQ_LOGIN_GET_USERINFO_REQ = 0x3F;
    public static int QQ_LOGIN_GET_USERINFO_RESP = 0x40;

    public static int GET_CHARGE_CURRENCY_RECORD_REQ = 0x41;
    public static int GET_CHARGE_CURRENCY_RECORD_RESP = 0x42;

    public static int GET_CHARGE_WALLET_RECORD_REQ = 0x43;
    public static int GET_CHARGE_WALLET_RECORD_RESP = 0x44;

    /**
     * These are declared out of numeric order: APP_INFO (0x4d) and EXCEPTION_INFO (0x59) sit among
     * codes that start at 0x45. Check the whole class, not just the neighbouring lines, before
     * picking a new value.
     */
    public static int APP_INFO = 0x4d;

    public static int EXCEPTION_INFO = 0x59;

    public static int EVENT_REQ = 0x45;
    public static int EVENT_RESP = 0x46;

    public static int GET_GAME_LIST_REQ = 0x47;
    public static int GET_GAME_LIST_RESP = 0x48;

    public static int GET_ALL_GIFT_INFO_REQ = 0x49;
    public static int GET_ALL_GIFT_INFO_RESP = 0x4a;

    public static int GET_INFORMATION_REQ = 0x4b;
    public static int GET_INFORMATION_RESP = 0x4c;

    public static int APP_ORDER_INFO = 0x4e;

    public static int GET_INFO_DETAILS_REQ = 0x4f;
    public static int GET_INFO_DETAILS_RESP = 0x50;

    public static int GET_MY_GIFT_INFO_REQ = 0x55;
    public static int GET_MY_GIFT_INFO_RESP = 0x56;

    public static int GET_APP_PAY_INFO_REQ = 0x57;
    public static int GET_APP_PAY_INFO_RESP = 0x58;

    public static int GET_WALLET_BALANCE_REQ = 0x5a;
    public static int GET_WALLET_BALANCE_RESP = 0x5b;

    /**
     * QUICK_REG and PHONE_LOGIN fill the block 0x5c to 0x5f, and 0x60 stays unused before
     * BIND_REQ.
     */
    public static int QUICK_REG_REQ = 0x5c;
    public static int QUICK_REG_RESP = 0x5d;
    public static int PHONE_LOGIN_REQ = 0x5e;
    public static int PHONE_LOGIN_RESP = 0x5f;

    public static int BIND_REQ = 0x61;
    public static int BIND_RESP = 0x62;

    public static int CERTIFICATION_REQ = 0x67;
    public static int CERTIFICATION_RESP = 0x68;

    public static int UPDATE_PROFILE_REQ = 0x84;
    public static int UPDATE_PROFILE_RESP = 0x85;

    public static int GOOGLEPAY_VERIFY_REQ = 0x86;
    public static int GOOGLEPAY_VERIFY_RESP = 0x87;

    public static int GASH_PAY_REQ = 0x8a;
    public static int GASH_PAY_RESP = 0x8b;

    public static int GET_BOUND_ACCOUNT_REQ = 0x90;
    public static int GET_BOUND_ACCOUNT_RESP = 0x91;

    public static int HAS_WELSALIX_ACCOUNT_REQ = 0x92;
    public static int HAS_WELSALIX_ACCOUNT_RESP = 0x93;

    public static int GET_ACCOUNT_GAMES_REQ = 0x98;
    public static int GET_ACCOUNT_GAMES_RESP = 0x99;

    public static int DELETE_ACCOUNT_REQ = 0x9a;
    public static int DELETE_ACCOUNT_RESP = 0x9b;

    /**
     * 0x601 needs more than one byte, but it still fits the signed 16-bit range that
     * ProtocolParser reads chunk types with.
     */
    public static int PUSH_TOKEN_REQ = 0x601;
    public static int PUSH_TOKEN_RESP = 0x602;

    /**
     * Unlike the fields above, these are final compile-time constants, so they are inlined into
     * callers and can serve as switch case labels. The non-final fields can be reassigned at
     * runtime and cannot be used as case labels.
     */
    public static final int VERSION_REQ = 0x71;
    public static final int VERSION_RESP = 0x72;

    public static final int WEIXIN_GET_PAY_CONFIG_REQ = 0x76;
    public static final int WEIXIN_GET_PAY_CONFIG_RESP = 0x77;

    public static final int APP_CONFIG_REQ = 0x82;
    public static final int APP_CONFIG_RESP = 0x83;
}
