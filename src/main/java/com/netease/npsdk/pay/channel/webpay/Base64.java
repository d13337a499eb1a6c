package com.netease.npsdk.pay.channel.webpay;

/**
 * The two Base64 helpers the web-pay payloads use, with commons-codec meaning: encoding is URL-safe
 * without padding or line breaks; decoding takes both the standard and the URL-safe alphabet.
 */
public class Base64 {

	public static String encodeBase64URLSafeString(byte[] data) {
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}

	/**
	 * Text that is not Base64 gives an empty array.
	 */
	public static byte[] decodeBase64(String data) {
		if (data == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(data.replace('-', '+').replace('_', '/'), android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
