package com.netease.npsdk.code;

/**
 * Java side of the packet codec (library NPSdk). Both directions are the same byte-wise XOR with a
 * key stream that starts at SEED plus the buffer length, so NPDecode(NPEncode(x)) equals x.
 */
public class NPSDK {
	private static final int SEED = 0x5A;

	public static byte[] NPEncode(byte[] data) {
		return xor(data);
	}

	public static byte[] NPDecode(byte[] data) {
		return xor(data);
	}

	private static byte[] xor(byte[] data) {
		int n = data.length;
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			out[i] = (byte) (data[i] ^ (SEED + n + i));
		}
		return out;
	}
}
