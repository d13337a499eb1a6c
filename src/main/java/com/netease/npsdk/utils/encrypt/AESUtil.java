/*
 * Encrypts and decrypts strings with AES under a fixed class-level password and passes ciphertext
 * as Base64 text. encrypt and decrypt both call des, which builds a key from the password, runs
 * the cipher and adds or removes the Base64 layer. The key is built by API level. From API 28 it
 * comes from InsecureSHA1PRNGKeyDerivator; below that a SHA1PRNG SecureRandom is seeded with the
 * password and a KeyGenerator draws a 128-bit key from it. Errors are printed and give null.
 */
package com.netease.npsdk.utils.encrypt;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Password for both encrypt and decrypt; changing it stops older ciphertext from decrypting.
     */
    private final static String secretKey = "YOUR_AES_SECRET_KEY";

    private static final String SHA1_PRNG = "SHA1PRNG";

    /**
     * Key length in bytes for the API 28+ path, i.e. 128 bits, the same size fixSmallVersion asks
     * for.
     */
    private static final int KEY_SIZE = 16;

    /**
     * Base64解码
     */
    private static byte[] base64Decode(String str) {
        // Bad Base64 makes Base64.decode throw IllegalArgumentException, which des turns into
        // null.
        return Base64.decode(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Base64编码
     */
    private static String base64Encode(byte[] data) {
        // Null or empty input gives an empty string, not null.
        if (data == null || data.length == 0) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * AES加密
     *
     * @param data 数据
     */
    public static String encrypt(String data) {
        return des(secretKey, data, Cipher.ENCRYPT_MODE);
    }

    /**
     * AES解密
     *
     * @param data 数据
     */
    public static String decrypt(String data) {
        return des(secretKey, data, Cipher.DECRYPT_MODE);
    }

    /**
     * AES加解密
     *
     * @param pwd  密码
     * @param data 数据
     * @param mode {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
     */
    public static String des(String pwd, String data, int mode) {
        // Null or empty data or password gives null before any key work.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(pwd)) {
            return null;
        }
        try {
            final SecretKeySpec keySpec = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? deriveKeyInsecurely(pwd)
                    : fixSmallVersion(pwd);
            // The bare "AES" transformation leaves mode and padding to the provider defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(mode, keySpec);
            byte[] decryptData;
            if (mode == Cipher.ENCRYPT_MODE) {
                decryptData = cipher.doFinal(data.getBytes("utf-8"));
                return base64Encode(decryptData);
            } else {
                decryptData = base64Decode(data);
                return new String(cipher.doFinal(decryptData));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The password's UTF-8 bytes are turned into KEY_SIZE key bytes and wrapped as an AES key.
     */
    private static SecretKeySpec deriveKeyInsecurely(String password) {
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(passwordBytes, KEY_SIZE), "AES");
    }

    /**
     * Seeding SHA1PRNG before first use makes its output depend on the seed alone, so the same
     * password yields the same key. pwd.getBytes() uses the platform default charset.
     */
    private static SecretKeySpec fixSmallVersion(String pwd) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom;
        // From API 24 a local CryptoProvider instance supplies SHA1PRNG; below that the installed
        // provider named "Crypto" is looked up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            secureRandom = SecureRandom.getInstance(SHA1_PRNG, new CryptoProvider());
        } else {
            secureRandom = SecureRandom.getInstance(SHA1_PRNG, "Crypto");
        }
        secureRandom.setSeed(pwd.getBytes());
        kgen.init(128, secureRandom);
        SecretKey secretKey = kgen.generateKey();
        byte[] enCodeFormat = secretKey.getEncoded();
        return new SecretKeySpec(enCodeFormat, "AES");
    }

    /**
     * Maps the SecureRandom.SHA1PRNG service to an implementation class named by string, which the
     * JCA loads when fixSmallVersion requests it.
     */
    private static final class CryptoProvider extends Provider {
        /**
         * Creates a Provider and puts parameters
         */
        CryptoProvider() {
            super("Crypto", 1.0,
                    "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
