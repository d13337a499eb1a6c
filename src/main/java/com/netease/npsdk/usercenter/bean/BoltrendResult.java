package com.netease.npsdk.usercenter.bean;

/**
 * Reason text given with a logout that comes from switching account.
 */
public class BoltrendResult {

    public static final String SWITCH_ACCOUNT_MSG = "switch account";
}
