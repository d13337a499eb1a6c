/*
 * Delegates each byte-array operation to IBH, adding only an IOException when loading yields null.
 */
package com.netease.npsdk.utils;

import com.netease.nusdk.base.IBH;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * The npsdk name for the byte-array helpers of com.netease.nusdk.base.IBH; every call goes there.
 */
public class ByteArrayHelper {
	/**
	 * Shared zero-length array, usable wherever an empty result is needed without allocating.
	 */
	public static final byte[] ZERO_BYTES = new byte[0];

	public static byte[] loadFileAsByteArray(File file) throws IOException {
		byte[] data = IBH.loadFileAsByteArray(file);
		// IBH signals a failed read with null, which becomes an IOException carrying the file
		// path.
		if (data == null) {
			throw new IOException(file.getPath());
		}
		return data;
	}

	public static void saveByteArrayToFile(byte[] b, File file) {
		IBH.saveByteArrayToFile(b, file);
	}

	public static byte[] decodeXorVB1(byte[] data, int key) {
		return IBH.decodeXorVB1(data, key);
	}

	public static byte[] encodeXorVB1(byte[] data, int key, Random random) {
		return IBH.encodeXorVB1(data, key, random);
	}
}
