/*
 * Static byte-array helpers for concatenation, copying, comparison, XOR, masking and whole or
 * partial file reads and writes, each forwarding straight to the matching ByteCrypto method with
 * no state of its own.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteCrypto;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class IBH {
    public static byte[] concat(byte[] b1, byte[] b2) {
        return ByteCrypto.concat(b1, b2);
    }

    /**
     * Only the key array reaches ByteCrypto.mask; the length argument is not read here.
     */
    public static byte[] decodeXorVB1(byte[] key, int length) {
        return ByteCrypto.mask(key);
    }

    public static byte[] dup(byte[] b1) {
        return ByteCrypto.copy(b1);
    }

    public static byte[] dup(byte[] b1, int start, int length) {
        return ByteCrypto.copyRange(b1, start, length);
    }

    /**
     * Only b1 is handed to ByteCrypto.unmask; offset and random are not read here.
     */
    public static byte[] encodeXorVB1(byte[] b1, int offset, Random random) {
        return ByteCrypto.unmask(b1);
    }

    /**
     * Compares length bytes of b1 starting at start1 against b2 starting at start2 by way of
     * ByteCrypto.regionEquals.
     */
    public static boolean equals(byte[] b1, int start1, byte[] b2, int start2, int length) {
        return ByteCrypto.regionEquals(b1, start1, b2, start2, length);
    }

    public static boolean equals(byte[] b1, byte[] b2) {
        return ByteCrypto.arrayEquals(b1, b2);
    }

    public static byte[] loadFileAsByteArray(File file) throws IOException {
        return ByteCrypto.readFile(file);
    }

    public static byte[] loadFileAsByteArray(String path) throws IOException {
        return ByteCrypto.readFile(path);
    }

    /**
     * The start/length overloads pass a slice of b to ByteCrypto.writeRange, while the
     * two-argument ones below hand the whole array to writeFile.
     */
    public static void saveByteArrayToFile(byte[] b, int start, int length, File file) {
        ByteCrypto.writeRange(b, start, length, file);
    }

    public static void saveByteArrayToFile(byte[] b, int start, int length, String path) {
        ByteCrypto.writeRange(b, start, length, path);
    }

    public static void saveByteArrayToFile(byte[] b, File file) {
        ByteCrypto.writeFile(b, file);
    }

    public static void saveByteArrayToFile(byte[] b, String path) {
        ByteCrypto.writeFile(b, path);
    }

    /**
     * The result comes back as a returned array, whereas the xorInplace overloads below return
     * nothing, so their effect can only show through the arrays passed in.
     */
    public static byte[] xor(byte[] b1, int start1, int length, byte[] b2, int start2, int length2) {
        return ByteCrypto.xorToNewArray(b1, start1, length, b2, start2, length2);
    }

    public static byte[] xor(byte[] b1, byte[] b2) {
        return ByteCrypto.xorWithKey(b1, b2);
    }

    public static void xorInplace(byte[] b1, int start1, int length, byte[] b2) {
        ByteCrypto.xorInPlace(b1, start1, length, b2);
    }

    public static void xorInplace(byte[] b1, int start1, int length, byte[] b2, int start2, int length2) {
        ByteCrypto.xorInPlaceOffset(b1, start1, length, b2, start2, length2);
    }

    public static void xorInplace(byte[] b1, byte[] b2) {
        ByteCrypto.xorInPlaceKey(b1, b2);
    }
}
