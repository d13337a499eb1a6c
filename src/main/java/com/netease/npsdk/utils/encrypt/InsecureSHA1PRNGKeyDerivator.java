package com.netease.npsdk.utils.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives a key of the requested size from a seed with SHA-1: the output is
 * SHA1(seed | counter) for counter 0, 1, ... (counter as 4 big-endian bytes), cut to size.
 */
public class InsecureSHA1PRNGKeyDerivator {

	public static byte[] deriveInsecureKey(byte[] seed, int keySizeBytes) {
		byte[] key = new byte[keySizeBytes];
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			int pos = 0;
			for (int counter = 0; pos < keySizeBytes; counter++) {
				sha1.update(seed);
				sha1.update(new byte[]{(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter});
				byte[] block = sha1.digest();
				int n = Math.min(block.length, keySizeBytes - pos);
				System.arraycopy(block, 0, key, pos, n);
				pos += n;
			}
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		return key;
	}
}
