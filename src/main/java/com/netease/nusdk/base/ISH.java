/*
 * Gives the string helpers short static names, so callers reach StringUtils number parsing,
 * splitting, hex formatting, byte conversion, file reading and socket-address parsing through one
 * class. Every method makes a single call and keeps no state, so the methods can be called in any
 * order.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.StringUtils;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * Static facade. Every method forwards its arguments unchanged to StringUtils, so null, empty and
 * malformed input get whatever handling StringUtils gives.
 */
public class ISH {
    public static boolean containes(String[] array, String target) {
        return StringUtils.containsString(array, target);
    }

    public static boolean containesIgnoreCase(String[] array, String target) {
        return StringUtils.containsIgnoreCase(array, target);
    }

    public static String formatByteToHex(byte[] bytes) {
        return StringUtils.bytesToHex(bytes);
    }

    /**
     * The long-to-hex and hex-to-long pair map to toGuidString and parseGuid, not to the parseHex*
     * or formatByteToHex paths.
     */
    public static String formatLongToHex(long v) {
        return StringUtils.toGuidString(v);
    }

    /**
     * Byte conversion is whatever stringToBytes does; this name adds no encoding of its own.
     */
    public static byte[] getBytesUTF8(String key) {
        return StringUtils.stringToBytes(key);
    }

    public static byte[] getBytesUTF8(String str, int start, int end) {
        return StringUtils.substringBytes(str, start, end);
    }

    public static String loadFileAsString(File file) {
        return StringUtils.readFileText(file);
    }

    public static String newStringUTF8(byte[] bytes) {
        return StringUtils.bytesToString(bytes);
    }

    public static String newStringUTF8(byte[] bytes, int offset, int len) {
        return StringUtils.bytesRangeToString(bytes, offset, len);
    }

    /**
     * The default is returned as StringUtils decides for input it cannot parse.
     */
    public static int parseDecInt(String str, int defaultVal) {
        return StringUtils.parseDec(str, defaultVal);
    }

    /**
     * The default is taken as an int and widened to long, so a default outside the int range
     * cannot be passed through this method.
     */
    public static long parseDecLong(String str, int defaultVal) {
        return StringUtils.parseDecLong(str, defaultVal);
    }

    /**
     * Goes to parseHexBody, a different StringUtils entry than parseHexLong.
     */
    public static int parseHexInt(String str, int defaultVal) {
        return StringUtils.parseHexBody(str, defaultVal);
    }

    public static long parseHexLong(String str, int defaultVal) {
        return StringUtils.parseHexLong(str, defaultVal);
    }

    public static long parseHexToLong(String str) {
        return StringUtils.parseGuid(str);
    }

    public static int parseInt(String str) {
        return StringUtils.parseInt(str);
    }

    public static long parseLong(String str) {
        return StringUtils.parseLong(str);
    }

    public static InetSocketAddress parseSocketAddress(String str) {
        return StringUtils.parseSocketAddress(str);
    }

    /**
     * Uses decimal parsing (hexMode false) with 0 as the default for each element.
     */
    public static int[] parseStringAsIntArray(String str, String split) {
        return StringUtils.splitToIntArray(str, split, false, 0);
    }

    public static int[] parseStringAsIntArray(String str, String split, boolean hexMode, int defaultVal) {
        return StringUtils.splitToIntArray(str, split, hexMode, defaultVal);
    }

    /**
     * Uses the same defaults as the int[] form, but returns boxed Integer values from
     * splitToBoxedInts.
     */
    public static Integer[] parseStringAsIntObjectArray(String str, String split) {
        return StringUtils.splitToBoxedInts(str, split, false, 0);
    }

    public static Integer[] parseStringAsIntObjectArray(String str, String split, boolean hexMode, int defaultVal) {
        return StringUtils.splitToBoxedInts(str, split, hexMode, defaultVal);
    }

    /**
     * Unlike the other two-argument split methods, this calls splitToLongs, a separate method from
     * splitToLongArray, so its defaults are set there and not by this class.
     */
    public static long[] parseStringAsLongArray(String str, String split) {
        return StringUtils.splitToLongs(str, split);
    }

    public static long[] parseStringAsLongArray(String str, String split, boolean hexMode, long defaultVal) {
        return StringUtils.splitToLongArray(str, split, hexMode, defaultVal);
    }

    /**
     * Uses decimal parsing with 0L as the default for each element.
     */
    public static Long[] parseStringAsLongObjectArray(String str, String split) {
        return StringUtils.splitToBoxedLongs(str, split, false, 0L);
    }

    public static Long[] parseStringAsLongObjectArray(String str, String split, boolean hexMode, long defaultVal) {
        return StringUtils.splitToBoxedLongs(str, split, hexMode, defaultVal);
    }

    /**
     * Passes the charset name and defaultLen through unchanged.
     */
    public static String readFileAsString(File file, String charsetName, int defaultLen) {
        return StringUtils.readFileWithCharset(file, charsetName, defaultLen);
    }

    public static String[] splitAndTrim(String str, String split) {
        return StringUtils.splitTrim(str, split);
    }

    /**
     * Goes to toLowerEnglish, not String.toLowerCase.
     */
    public static String toLowerCase(String str) {
        return StringUtils.toLowerEnglish(str);
    }
}
