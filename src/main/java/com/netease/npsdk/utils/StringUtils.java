package com.netease.npsdk.utils;

public class StringUtils {

	/**
	 * True when the string is not empty and every character is a letter.
	 */
	public static boolean isAlpha(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isLetter(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
