/*
 * Stand-in for the WeChat open SDK's Log (com.tencent.mm.opensdk.utils): passes through to
 * android.util.Log.
 */
package com.tencent.mm.opensdk.utils;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
