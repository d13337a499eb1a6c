/*
 * Static byte helpers for copying, comparing, reading and writing files, and XOR with a repeating
 * key, built on java.util.Arrays and plain loops. The masking pair works byte by byte: unmask XORs
 * byte i with (key + i) and puts the key first, and mask reads that key back and undoes the XOR.
 * Digest runs mask over each reply before handing it to its callback.
 */
package com.netease.nusdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Byte-array helpers, and the masking of the order request: unmask() hides a body behind a random
 * one-byte key that it puts first, and mask() takes that key off again.
 */
public final class ByteCrypto {

    public static byte[] concat(byte[] b1, byte[] b2) {
        // copyOf zero-pads up to the combined length, and arraycopy then fills that tail with b2.
        byte[] out = Arrays.copyOf(b1, b1.length + b2.length);
        System.arraycopy(b2, 0, out, b1.length, b2.length);
        return out;
    }

    /** Reverses unmask(). */
    public static byte[] mask(byte[] data) {
        // Null and empty input both give an empty array; a lone key byte also gives an empty
        // array, because out then has length 0.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        // One byte shorter, because data[0] is the key and not payload. Example: key 5 with masked
        // bytes 0x05 0x07 0x04 gives 0x07^5 = 0x02 and 0x04^6 = 0x02.
        byte[] out = new byte[data.length - 1];
        int key = data[0] & 0xFF;
        for (int i = 0; i < out.length; i++) {
            // key + i can exceed 255, and the byte cast keeps only the low 8 bits, so key 250 at i
            // = 10 XORs with 260, which acts as 4.
            out[i] = (byte) (data[i + 1] ^ (key + i));
        }
        return out;
    }

    /** Masks data with a random key, which goes first. */
    public static byte[] unmask(byte[] data) {
        // Example: data {0x02, 0x02} with key 5 gives {0x05, 0x07, 0x04}, which mask decodes back;
        // empty data gives only the key byte.
        byte[] out = new byte[data.length + 1];
        int key = Utils.getRandom().nextInt(256);
        out[0] = (byte) key;
        for (int i = 0; i < data.length; i++) {
            out[i + 1] = (byte) (data[i] ^ (key + i));
        }
        return out;
    }

    public static byte[] copy(byte[] b) {
        return b == null ? null : b.clone();
    }

    public static byte[] copyRange(byte[] b, int start, int length) {
        // copyOfRange zero-pads if start + length runs past b's end, and throws if start lies
        // outside b.
        return Arrays.copyOfRange(b, start, start + length);
    }

    /**
     * No bounds checks, so a range past either array's end throws; a length of 0 returns true.
     */
    public static boolean regionEquals(byte[] b1, int start1, byte[] b2, int start2, int length) {
        for (int i = 0; i < length; i++) {
            if (b1[start1 + i] != b2[start2 + i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(byte[] b1, byte[] b2) {
        return Arrays.equals(b1, b2);
    }

    public static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static byte[] readFile(String path) throws IOException {
        return readFile(new File(path));
    }

    /**
     * Creates or truncates the file, and rethrows an IOException wrapped in a RuntimeException, so
     * callers need no throws clause.
     */
    public static void writeRange(byte[] b, int start, int length, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(b, start, length);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeRange(byte[] b, int start, int length, String path) {
        writeRange(b, start, length, new File(path));
    }

    public static void writeFile(byte[] b, File file) {
        writeRange(b, 0, b.length, file);
    }

    public static void writeFile(byte[] b, String path) {
        writeRange(b, 0, b.length, new File(path));
    }

    /**
     * The XOR works on a copy of b1's range, so b1 itself is left unchanged.
     */
    public static byte[] xorToNewArray(byte[] b1, int start1, int length, byte[] b2, int start2, int length2) {
        byte[] out = copyRange(b1, start1, length);
        xorInPlaceOffset(out, 0, length, b2, start2, length2);
        return out;
    }

    public static byte[] xorWithKey(byte[] b1, byte[] b2) {
        return xorToNewArray(b1, 0, b1.length, b2, 0, b2.length);
    }

    public static void xorInPlace(byte[] b1, int start1, int length, byte[] b2) {
        xorInPlaceOffset(b1, start1, length, b2, 0, b2.length);
    }

    /** XORs b1's range with b2's range, repeating b2's range as a key. */
    public static void xorInPlaceOffset(byte[] b1, int start1, int length, byte[] b2, int start2, int length2) {
        // i % length2 repeats the key: with a 3-byte key, byte 4 of the range uses key byte 1. A
        // length2 of 0 throws ArithmeticException when length is above 0.
        for (int i = 0; i < length; i++) {
            b1[start1 + i] ^= b2[start2 + i % length2];
        }
    }

    public static void xorInPlaceKey(byte[] b1, byte[] b2) {
        xorInPlaceOffset(b1, 0, b1.length, b2, 0, b2.length);
    }
}
