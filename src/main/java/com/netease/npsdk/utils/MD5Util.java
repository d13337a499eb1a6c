package com.netease.npsdk.utils;

public class MD5Util {

	/**
	 * Lower-case hex MD5 of the string.
	 */
	public static String MD5(String s) {
		return GetDeviceId.getMD5(s, false);
	}
}
