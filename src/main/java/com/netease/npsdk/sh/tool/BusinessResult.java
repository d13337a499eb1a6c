/*
 * Wraps a single result code; the constants define 0 success, 1 business failure, -1 network error
 * and -2 other error.
 */
package com.netease.npsdk.sh.tool;

public class BusinessResult {
    public static int BUSINESS_SUCCESS = 0;
    public static int BUSINESS_FAILED = 1;
    public static int NETWORK_ERROR = -1;
    public static int OTHER_ERROR = -2;

    private int resultCode;

    public BusinessResult(int aResultCode) {
        this.resultCode = aResultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
