/*
 * Static text helpers: int and long parsing with an optional sign and 0x prefix, split-and-parse
 * of separated lists, and a two-word hex GUID format. It also covers byte/string conversion in the
 * platform default charset, lookups in string arrays, whole-file reads and host:port parsing. The
 * split helpers pass each trimmed piece to parseInt or parseLong, which strip the sign and hand
 * off to the hex or decimal body parser. toGuidString and parseGuid read back each other's format.
 * Parse failures surface as NumberFormatException unless a caller asks for default values instead.
 */
package com.netease.nusdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;

public final class StringUtils {
    static {
        Charset.forName("UTF-8");
    }
    
    /**
     * Locale.ENGLISH keeps case mapping independent of the device locale, as with "I" under
     * Turkish rules.
     */
    public static String toLowerEnglish(String src) {
        return src.toLowerCase(Locale.ENGLISH);
    }
    
    /**
     * Accepts one optional sign, then either "0x" or "0X" with hex digits or plain decimal digits,
     * with no whitespace allowed. Nothing checks for overflow, so "2147483648" wraps to
     * -2147483648 and "0xFFFFFFFF" gives -1. A lone "-" throws from parseDec.
     */
    public static int parseInt(String str) {
        if (str == null) {
            throw new NumberFormatException("null");
        }
        int length = str.length();
        if (length == 0) {
            throw new NumberFormatException("empty");
        }
        int offset = 0;
        int sign = 1;
        char ch = str.charAt(offset);
        
        if (ch == '-') {
            sign = -1;
            offset++;
        } else if (ch == '+') {
            offset++;
        }
        if (str.startsWith("0x", offset) || str.startsWith("0X", offset)) {
            int ret = parseHexBody(str, offset + 2);
            return ret * sign;
        }
        
        return parseDec(str, offset) * sign;
    }
    
    /**
     * offset must point past any prefix. Each digit shifts in 4 bits, so beyond 8 digits the
     * leading ones fall off the top.
     */
    public static int parseHexBody(String str, int offset) {
        int ret = 0;
        
        int length = str.length();
        if (length == offset) {
            throw new NumberFormatException("empty hex body");
        }
        
        for (int i = offset; i < length; i++) {
            char c = str.charAt(i);
            ret = ret << 4;
            if (c >= '0' && c <= '9') {
                ret |= (c - '0');
            } else if (c >= 'a' && c <= 'f') {
                ret |= (c - 'a' + 10);
            } else if (c >= 'A' && c <= 'F') {
                ret |= (c - 'A' + 10);
            } else {
                throw new NumberFormatException("bad hex number '" + c + "'");
            }
        }
        
        return ret;
    }
    
    /**
     * Each digit multiplies the total by 10 with int wraparound; no sign is accepted here.
     */
    public static int parseDec(String str, int offset) {
        int ret = 0;
        
        int length = str.length();
        if (length == offset) {
            throw new NumberFormatException("empty dec body");
        }
        
        for (int i = offset; i < length; i++) {
            char c = str.charAt(i);
            ret = ret * 10;
            if (c >= '0' && c <= '9') {
                ret += (c - '0');
            } else {
                throw new NumberFormatException("bad hex number '" + c + "'");
            }
        }
        
        return ret;
    }
    
    /**
     * The 64-bit form of parseDec, wrapping past Long.MAX_VALUE.
     */
    public static long parseDecLong(String str, int offset) {
        long ret = 0;
        
        int length = str.length();
        if (length == offset) {
            throw new NumberFormatException("empty dec body");
        }
        
        for (int i = offset; i < length; i++) {
            char c = str.charAt(i);
            ret = ret * 10;
            if (c >= '0' && c <= '9') {
                ret += (c - '0');
            } else {
                throw new NumberFormatException("bad hex number '" + c + "'");
            }
        }
        
        return ret;
    }
    
    /**
     * The 64-bit form of parseHexBody: 16 digits fill the long, so "FFFFFFFFFFFFFFFF" gives -1.
     */
    public static long parseHexLong(String str, int offset) {
        long ret = 0;
        
        int length = str.length();
        if (length == offset) {
            throw new NumberFormatException("empty hex body");
        }
        
        for (int i = offset; i < length; i++) {
            char c = str.charAt(i);
            ret = ret << 4;
            if (c >= '0' && c <= '9') {
                ret |= (c - '0');
            } else if (c >= 'a' && c <= 'f') {
                ret |= (c - 'a' + 10);
            } else if (c >= 'A' && c <= 'F') {
                ret |= (c - 'A' + 10);
            } else {
                throw new NumberFormatException("bad hex number '" + c + "'");
            }
        }
        
        return ret;
    }
    
    /**
     * Same grammar as parseInt over 64 bits; "-0x10" gives -16.
     */
    public static long parseLong(String str) {
        if (str == null) {
            throw new NumberFormatException("null");
        }
        int length = str.length();
        if (length == 0) {
            throw new NumberFormatException("empty");
        }
        int offset = 0;
        int sign = 1;
        char ch = str.charAt(offset);
        
        if (ch == '-') {
            sign = -1;
            offset++;
        } else if (ch == '+') {
            offset++;
        }
        if (str.startsWith("0x", offset) || str.startsWith("0X", offset)) {
            long ret = parseHexLong(str, offset + 2);
            return ret * sign;
        }
        
        return parseDecLong(str, offset) * sign;
    }
    
    /**
     * low holds the upper 32 bits and high the lower 32. Each is printed as 8 uppercase hex
     * digits, so 0x1A becomes "{00000000-0000001A}".
     */
    public static String toGuidString(long guid) {
        int low = (int) (guid >>> 32);
        int high = (int) guid;
        
        String low_string = Integer.toHexString(low);
        String high_string = Integer.toHexString(high);
        
        int low_padding = 8 - low_string.length();
        int high_padding = 8 - high_string.length();
        
        StringBuffer low_padding_buffer = new StringBuffer();
        StringBuffer high_padding_buffer = new StringBuffer();
        
        for (int i = 1; i <= low_padding; i++) {
            low_padding_buffer.append("0");
        }
        
        for (int i = 1; i <= high_padding; i++) {
            high_padding_buffer.append("0");
        }
        
        low_padding_buffer.append(low_string);
        high_padding_buffer.append(high_string);
        StringBuffer ret = new StringBuffer("{" + low_padding_buffer.toString()
                + "-" + high_padding_buffer.toString() + "}");
        
        return ret.toString().toUpperCase(java.util.Locale.ENGLISH);
    }
    
    /**
     * Removes braces and dashes first. Fewer than 16 hex digits are parsed as one number.
     * Otherwise the first 8 digits give the upper word and the next 8 the lower, and anything
     * after is ignored. "{00000000-0000001A}" gives 26, null gives 0, and an empty or non-hex body
     * throws NumberFormatException.
     */
    public static long parseGuid(String str) {
        
        if (str == null) {
            return 0;
        }
        String ret = str.replace("{", "").replace("}", "");
        ret = ret.replace("-", "");
        
        if (ret.length() < 16) {
            return java.lang.Long.parseLong(ret, 16);
        }
        long high = java.lang.Long.parseLong(ret.substring(0, 8), 16);
        long low = java.lang.Long.parseLong(ret.substring(8, 16), 16);
        long result = (high << 32);
        result = (result | low);
        
        return result;
        
    }
    
    /**
     * Uses the platform default charset; a null string gives null.
     */
    public static byte[] stringToBytes(String str) {
        if (str == null) {
            return null;
        }
        
        return str.getBytes();
        
    }
    
    /**
     * length counts chars from begin; it is not an end index.
     */
    public static byte[] substringBytes(String str, int begin, int length) {
        if (str == null) {
            return null;
        }
        
        String new_str = str.substring(begin, length + begin);
        return new_str.getBytes();
    }
    
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, 0, bytes.length);
    }
    
    /**
     * Decodes length bytes from offset in the default charset, as ByteReader.readString uses it;
     * null bytes give null.
     */
    public static String bytesRangeToString(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, offset, length);
    }
    
    /**
     * sep is a regular expression, so "." or "|" must be escaped. String.split also drops trailing
     * empty pieces, so "1,2,," yields two. An empty src yields one empty piece.
     */
    public static String[] splitTrim(String src, String sep) {
        if (src == null) {
            return null;
        }
        String[] strs = src.split(sep);
        for (int i = 0; i < strs.length; ++i) {
            if (strs[i] != null) {
                strs[i] = strs[i].trim();
            }
        }
        return strs;
    }
    
    /**
     * @param json
     *            the string to be split
     * @param pattern
     *            the separator, eg: ";" "," etc.
     * @param ignoreErrors
     *            whether ignore exceptions if errors happened
     * @param defaultValue
     *            the default value if ignoreErrors is true and errors happened
     * @returns an array of int
     */
    public static int[] splitToIntArray(String json, String pattern,
            boolean ignoreErrors, int defaultValue) {
        
        String str[] = splitTrim(json, pattern);
        
        if (str == null) {
            return null;
        }
        
        int[] ret = new int[str.length];
        
        // A failed piece either rethrows or takes defaultValue. "1, 0x10, x" with ignoreErrors and
        // default -1 gives [1, 16, -1].
        for (int i = 0; i < str.length; ++i) {
            try {
                ret[i] = parseInt(str[i]);
            } catch (RuntimeException e) {
                if (!ignoreErrors) {
                    throw e;
                } 
                ret[i] = defaultValue;
            }
        }
        
        return ret;
    }
    
    /**
     * @param json
     *            the string to be split
     * @param pattern
     *            the separator, eg: ";" "," etc.
     * @param ignoreErrors
     *            whether ignore exceptions if errors happened
     * @param defaultValue
     *            the default value if ignoreErrors is true and errors happened
     * @returns an array of long
     */
    public static long[] splitToLongArray(String json, String pattern,
            boolean ignoreErrors, long defaultValue) {
        
        String str[] = splitTrim(json, pattern);
        
        if (str == null) {
            return null;
        }
        
        long[] ret = new long[str.length];
        
        // An empty piece also throws, so "5,,6" gives [5, defaultValue, 6] when errors are
        // ignored.
        for (int i = 0; i < str.length; ++i) {
            try {
                ret[i] = parseLong(str[i]);
            } catch (RuntimeException e) {
                if (!ignoreErrors) {
                    throw e;
                } 
                ret[i] = defaultValue;
            }
        }
        
        return ret;
    }
    
    /**
     * @param json
     *            the string to be split
     * @param pattern
     *            the separator, eg: ";" "," etc.
     * @returns an array of long which returns directly from splitToLongArray()
     */
    public static long[] splitToLongs(String json, String pattern) {
        // Strict: the first bad piece throws, and the default 0 is never used.
        return splitToLongArray(json, pattern, false, 0);
    }
    
    /**
     * @param json
     *            the string to be split
     * @param pattern
     *            the separator, eg: ";" "," etc.
     * @param ignoreErrors
     *            whether ignore exceptions if errors happened
     * @param defaultValue
     *            the default value if ignoreErrors is true and errors happened
     * @returns an array of Integer
     */
    public static Integer[] splitToBoxedInts(String json, String pattern,
            boolean ignoreErrors, int defaultValue) {
        
        String str[] = splitTrim(json, pattern);
        
        if (str == null) {
            return null;
        }
        
        Integer[] ret = new Integer[str.length];
        
        for (int i = 0; i < str.length; ++i) {
            try {
                ret[i] = parseInt(str[i]);
            } catch (RuntimeException e) {
                if (!ignoreErrors) {
                    throw e;
                } 
                ret[i] = defaultValue;
            }
        }
        
        return ret;
    }
    
    /**
     * @param json
     *            the string to be split
     * @param pattern
     *            the separator, eg: ";" "," etc.
     * @param ignoreErrors
     *            whether ignore exceptions if errors happened
     * @param defaultValue
     *            the default value if ignoreErrors is true and errors happened
     * @returns an array of Long
     */
    public static Long[] splitToBoxedLongs(String json, String pattern,
            boolean ignoreErrors, long defaultValue) {
        
        String str[] = splitTrim(json, pattern);
        
        if (str == null) {
            return null;
        }
        
        Long[] ret = new Long[str.length];
        
        for (int i = 0; i < str.length; ++i) {
            try {
                ret[i] = parseLong(str[i]);
            } catch (RuntimeException e) {
                if (!ignoreErrors) {
                    throw e;
                } 
                ret[i] = defaultValue;
            }
        }
        
        return ret;
    }
    
    /**
     * @param b
     *            the bytes to be converted
     * @returns a lowercase hex string, two digits per byte
     */
    public static String bytesToHex(byte[] b) {
        String str = "";
        
        StringBuffer sb = new StringBuffer();
        // Masking with 0xFF maps negative bytes to 0..255, and single-digit values get a leading
        // 0, so {0x0A, (byte) 0xFF} gives "0aff".
        for (int i = 0; i < b.length; i++) {
            if (Integer.toHexString(b[i] & 0xFF).length() == 1)
                sb.append("0").append(Integer.toHexString(b[i] & 0xFF));
            else
                sb.append(Integer.toHexString(b[i] & 0xFF));
        }
        str = sb.toString();
        return str;
    }
    
    /**
     * @param strArray
     *            The string array
     * @param member
     *            The string to be searched
     * @returns true if successful and false otherwise
     */
    public static boolean containsString(String[] strArray, String member) {
        if (strArray == null) {
            return false;
        }
        for (String s : strArray) {
            // The identity test lets a null member match a null element, which equals alone could
            // not do.
            if (s == member) {
                return true;
            }
            if (s != null && s.equals(member)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @param strArray
     *            The string array
     * @param member
     *            The string to be searched
     * @returns true if successful and false otherwise
     */
    public static boolean containsIgnoreCase(String[] strArray, String member) {
        if (strArray == null) {
            return false;
        }
        for (String s : strArray) {
            // As in containsString, a null member matches only a null element.
            if (s == member) {
                return true;
            }
            if (s != null && s.equalsIgnoreCase(member)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Decodes whatever ByteCrypto.readFile returns with the platform default charset. An
     * IOException prints its trace and yields null.
     */
    public static String readFileText(File file) {
        try {
            byte[] bytes = ByteCrypto.readFile(file);
            String text = new String(bytes);
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * max_length only sizes the read buffer, and the whole file is still decoded.
     * BufferedInputStream rejects a size of 0, so an empty file or a non-positive max_length ends
     * in the catch and returns null. A missing file or any other failure returns null too.
     */
    public static String readFileWithCharset(File file, String charset_name,
            int max_length) {
        
        BufferedInputStream fin = null;
        InputStreamReader reader = null;
        
        try {
            long file_length = file.length();
            fin = new BufferedInputStream(
                    new FileInputStream(file),
                    (int) Math.min(file_length, max_length));
            
            reader = new InputStreamReader((InputStream) fin, charset_name);
            
            int ch;
            StringBuffer buffer = new StringBuffer();
            while ((ch = reader.read()) != -1) {
                buffer.append((char) ch);
            }
            String ret = buffer.toString();
            return ret;
        } catch (Exception e) {
            
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                }
            }
        }
        
        return null;
    }
    
    /**
     * Expects exactly one colon. "host:80" works, and ":80" binds the wildcard address on that
     * port. "host:" splits into a single piece and an IPv6 literal into more than two, so both
     * give null. A non-numeric or out-of-range port is caught and also gives null.
     */
    public static InetSocketAddress parseSocketAddress(String str) {
        if (str == null) {
            return null;
        }
        
        String[] strs = str.split(":");
        
        if ((strs == null) || (strs.length != 2) || (strs[0] == null)
                || (strs[1] == null)) {
            return null;
        }
        
        InetSocketAddress addr = null;
        
        try {
            if ((strs[0] == null) || (strs[0].length() == 0)) {
                addr = new InetSocketAddress(Integer.parseInt(strs[1].trim()));
            } else {
                addr = new InetSocketAddress(strs[0].trim(),
                        Integer.parseInt(strs[1].trim()));
            }
        } catch (Exception e) {
            addr = null;
        }
        
        return addr;
    }
}
