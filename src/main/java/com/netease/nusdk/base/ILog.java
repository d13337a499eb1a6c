/*
 * Static logging shortcuts that forward each call unchanged to Logger, returning Logger's int
 * result where the overload declares one.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.Logger;

public class ILog {
    public static int e(String tag, String info) {
        return Logger.error(tag, info);
    }

    /**
     * Routes to Logger.warnWithThrowable, the same target as the three-argument w below, so e and
     * w behave alike when a throwable is given.
     */
    public static int e(String tag, String info, Throwable throwable) {
        return Logger.warnWithThrowable(tag, info, throwable);
    }

    public static void l(String tag, String info) {
        Logger.logNamedString(tag, info);
    }

    public static void log(int i) {
        Logger.logInt(i);
    }

    public static void log(String info) {
        Logger.log(info);
    }

    public static void log(String tag, int info) {
        Logger.logNamedInt(tag, info);
    }

    /**
     * The message-plus-throwable variant goes to logVerbose, not to logException as the
     * throwable-only overload does.
     */
    public static void log(String info, Throwable throwable) {
        Logger.logVerbose(info, throwable);
    }

    public static void log(Throwable throwable) {
        Logger.logException(throwable);
    }

    public static int v(String tag, String info) {
        return Logger.verbose(tag, info);
    }

    public static int w(String tag, String info) {
        return Logger.warn(tag, info);
    }

    public static int w(String tag, String info, Throwable throwable) {
        return Logger.warnWithThrowable(tag, info, throwable);
    }
}
