package com.netease.nusdk.base;

import com.netease.nusdk.utils.StringUtils2;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * Static facade. Every method forwards its arguments unchanged to StringUtils2, so null, empty and
 * malformed input get whatever handling StringUtils2 gives.
 */
public class ISH {
    public static boolean containes(String[] array, String target) {
        return StringUtils2.containsString(array, target);
    }

    public static boolean containesIgnoreCase(String[] array, String target) {
        return StringUtils2.containsIgnoreCase(array, target);
    }

    public static String formatByteToHex(byte[] bytes) {
        return StringUtils2.bytesToHex(bytes);
    }

    /**
     * The matching parse call is parseHexToLong, which uses parseGuid, not parseHexLong.
     */
    public static String formatLongToHex(long v) {
        return StringUtils2.toGuidString(v);
    }

    public static byte[] getBytesUTF8(String key) {
        return StringUtils2.stringToBytes(key);
    }

    public static byte[] getBytesUTF8(String str, int start, int end) {
        return StringUtils2.substringBytes(str, start, end);
    }

    public static String loadFileAsString(File file) {
        return StringUtils2.readFileText(file);
    }

    public static String newStringUTF8(byte[] bytes) {
        return StringUtils2.bytesToString(bytes);
    }

    public static String newStringUTF8(byte[] bytes, int offset, int len) {
        return StringUtils2.bytesRangeToString(bytes, offset, len);
    }

    public static int parseDecInt(String str, int defaultVal) {
        return StringUtils2.parseDec(str, defaultVal);
    }

    /**
     * defaultVal is an int here, so a fallback outside int range cannot be passed through this
     * overload.
     */
    public static long parseDecLong(String str, int defaultVal) {
        return StringUtils2.parseDecLong(str, defaultVal);
    }

    public static int parseHexInt(String str, int defaultVal) {
        return StringUtils2.parseHexBody(str, defaultVal);
    }

    public static long parseHexLong(String str, int defaultVal) {
        return StringUtils2.parseHexLong(str, defaultVal);
    }

    /**
     * Takes no fallback value, unlike parseHexLong.
     */
    public static long parseHexToLong(String str) {
        return StringUtils2.parseGuid(str);
    }

    public static int parseInt(String str) {
        return StringUtils2.parseInt(str);
    }

    public static long parseLong(String str) {
        return StringUtils2.parseLong(str);
    }

    public static InetSocketAddress parseSocketAddress(String str) {
        return StringUtils2.parseSocketAddress(str);
    }

    /**
     * Shorthand for the four-argument form with decimal parsing and fallback 0.
     */
    public static int[] parseStringAsIntArray(String str, String split) {
        return StringUtils2.splitToIntArray(str, split, false, 0);
    }

    public static int[] parseStringAsIntArray(String str, String split, boolean hexMode, int defaultVal) {
        return StringUtils2.splitToIntArray(str, split, hexMode, defaultVal);
    }

    public static Integer[] parseStringAsIntObjectArray(String str, String split) {
        return StringUtils2.splitToBoxedInts(str, split, false, 0);
    }

    public static Integer[] parseStringAsIntObjectArray(String str, String split, boolean hexMode, int defaultVal) {
        return StringUtils2.splitToBoxedInts(str, split, hexMode, defaultVal);
    }

    /**
     * Calls splitToLongs, a different method from the four-argument overload. No hexMode or
     * default is passed, so do not assume it matches (false, 0L).
     */
    public static long[] parseStringAsLongArray(String str, String split) {
        return StringUtils2.splitToLongs(str, split);
    }

    public static long[] parseStringAsLongArray(String str, String split, boolean hexMode, long defaultVal) {
        return StringUtils2.splitToLongArray(str, split, hexMode, defaultVal);
    }

    /**
     * Fixed to decimal parsing with fallback 0L.
     */
    public static Long[] parseStringAsLongObjectArray(String str, String split) {
        return StringUtils2.splitToBoxedLongs(str, split, false, 0L);
    }

    public static Long[] parseStringAsLongObjectArray(String str, String split, boolean hexMode, long defaultVal) {
        return StringUtils2.splitToBoxedLongs(str, split, hexMode, defaultVal);
    }

    public static String readFileAsString(File file, String charsetName, int defaultLen) {
        return StringUtils2.readFileWithCharset(file, charsetName, defaultLen);
    }

    public static String[] splitAndTrim(String str, String split) {
        return StringUtils2.splitTrim(str, split);
    }

    public static String toLowerCase(String str) {
        return StringUtils2.toLowerEnglish(str);
    }
}
