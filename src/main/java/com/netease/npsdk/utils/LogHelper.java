/*
 * Sends SDK messages to the Android log at error level, under a fixed tag by default. Output is
 * gated by a static debug flag that stays on until setDebug turns it off.
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {

	public static boolean debug = true;
	public final static String TAG = "npsdk";
	public static String errorInfo = "";

	public static void setDebug(boolean debug) {
		LogHelper.debug = debug;
	}

	public static void log(Throwable throwable) {
		if (debug) {
			// String.valueOf turns a null message into the text null before it reaches Log.e.
			Log.e(TAG, String.valueOf(throwable.getMessage()));
		}
	}

	public static void log(String msg) {
		if (debug) {
			Log.e(TAG, msg);
		}
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Only stores the message; nothing in this class logs or reads it.
	 */
	public static void setLastErrorInfo(String errorMessage) {
		errorInfo = errorMessage;
	}
}
