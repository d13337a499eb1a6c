/*
 * Static helpers for string handling: membership tests over string arrays, hex formatting of bytes
 * and longs, UTF-8 conversion, number parsing and whole-file reading. Number parsing works in
 * layers. The array parsers call splitAndTrim, then parseInt or parseLong on each piece. Those
 * strip an optional sign and a 0x or 0X prefix, then pass the rest to the digit loops parseDecInt
 * and parseHexInt or their long forms. The one static field is the UTF-8 charset used by the byte
 * and string converters, and no method keeps state between calls.
 */
package com.netease.npsdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;

public class StringHelper {
	/**
	 * Public and non-final, so assigning it changes the charset used by getBytesUTF8 and
	 * newStringUTF8.
	 */
	public static Charset charsetUTF8 = Charset.forName("UTF-8");
	
	public StringHelper() {
	}
	
	/**
	 * Compares by reference first, so a null target matches a null element; otherwise it uses
	 * equals. A null array gives false instead of throwing.
	 */
	static public boolean containes(String[] arr, String target) {
		if (arr == null) {
			return false;
		}
		for (String e : arr) {
			if (e == target || (e != null && e.equals(target))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same as containes but with equalsIgnoreCase; a null target still matches only a null
	 * element.
	 */
	static public boolean containesIgnoreCase(String[] arr, String target) {
		if (arr == null) {
			return false;
		}
		for (String e : arr) {
			if (e == target || (e != null && e.equalsIgnoreCase(target))) {
				return true;
			}
		}
		return false;
	}

    /**
     * 格式化hex 到字符串
     */
    public static String formatByteToHex(byte[] buffer){
        // Masking with 0xFF turns a signed byte into 0–255, so negatives print as two digits.
        // One-digit results get a leading zero: byte -1 gives "ff" and byte 10 gives "0a". Output
        // is lowercase with no separators, and a null buffer throws.
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            if(Integer.toHexString(buffer[i] & 0xFF).length() == 1){
                hex.append("0").append(Integer.toHexString(buffer[i] & 0xFF));
            }else{
                hex.append(Integer.toHexString(buffer[i] & 0xFF));
            }

        }
        return hex.toString();
    }

    /**
     * 格式化long 到字符串
     */
    public static String formatLongToHex(long val){
        // Splits the long into its high and low 32-bit halves, and Integer.toHexString prints each
        // as unsigned hex padded to 8 digits. Example: 255 gives high "0" and low "ff", which
        // become "{00000000-000000FF}".
        String op1 = Integer.toHexString((int)((val >>> 32)));
        String op2 = Integer.toHexString((int)val);
        int s1len = op1.length();
        int s2len = op2.length();
        int s1fl = 8 - s1len;
        int s2fl = 8 - s2len;
        StringBuffer s1f = new StringBuffer();
        StringBuffer s2f = new StringBuffer();

        for (int i = 1;i<=s1fl;i++){ //高位不足8位  前面补0
            s1f.append("0");
        }
        for (int i = 1;i<=s2fl;i++){ //低位不足8位  前面补0
            s2f.append("0");
        }
        StringBuffer st = s1f.append(op1);
        StringBuffer st2 = s2f.append(op2);

        String operat = "{" + st.toString() + "-" + st2.toString() + "}";

        // Upper-casing with Locale.ENGLISH keeps the letters A–F the same in every default locale;
        // parseHexToLong strips this brace and dash form back off.
        return new StringBuffer(operat).toString().toUpperCase(Locale.ENGLISH);
    }

	/**
	 * Null in gives null out instead of throwing.
	 */
	public static byte[] getBytesUTF8(String s) {
		if (s == null) {
			return null;
		}
		return s.getBytes(charsetUTF8);
	}
	
	/**
	 * The substring [offset, offset+len) is taken before encoding, so offset and len count UTF-16
	 * chars, not bytes; bad bounds throw StringIndexOutOfBoundsException.
	 */
	public static byte[] getBytesUTF8(String s, int offset, int len) {
		if (s == null) {
			return null;
		}
		s = s.substring(offset, offset + len);
		return s.getBytes(charsetUTF8);
	}

	/**
	 * Decodes with the platform default charset, unlike the UTF-8 helpers; an IOException is
	 * printed and gives null.
	 */
	public static String loadFileAsString(File file) {
		try {
			return new String(ByteArrayHelper.loadFileAsByteArray(file));
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String newStringUTF8(byte[] b) {
		if (b == null) {
			return null;
		}
		return new String(b, 0, b.length, charsetUTF8);
	}

	/**
	 * Here offset and len index bytes of b, not characters.
	 */
	public static String newStringUTF8(byte[] b, int offset, int len) {
		if (b == null) {
			return null;
		}
		return new String(b, offset, len, charsetUTF8);
	}
	
	/**
	 * Reads digits from index p to the end as i = i*10 + digit, so "123" goes 1, 12, 123. Signs
	 * are not accepted here because parseInt strips them. An empty body (p equal to the length) or
	 * any non-digit throws.
	 */
	public static int parseDecInt(String s, int p) throws NumberFormatException {
		// max 2147483647, -2147483648
		int n = s.length();
		if (n == p) {
			throw new NumberFormatException("empty dec body");
		}
		int i = 0;
		while (p < n) {
			char c = s.charAt(p++);
			i *= 10;
			if(c >= '0' && c <= '9') {
				i += c - '0';
			}
			else {
				throw new NumberFormatException("bad hex number '" + c + "'");
			}
		}
		return i;
	}

	/**
	 * Long form of parseDecInt with the same rules: only digits from p on, and an empty body
	 * throws.
	 */
	public static long parseDecLong(String s, int p) throws NumberFormatException {
		// max 9223372036854775807, 9223372036854775808
		int n = s.length();
		if (n == p) {
			throw new NumberFormatException("empty dec body");
		}
		long i = 0;
		while (p < n) {
			char c = s.charAt(p++);
			i *= 10;
			if(c >= '0' && c <= '9') {
				i += c - '0';
			}
			else {
				throw new NumberFormatException("bad hex number '" + c + "'");
			}
		}
		return i;
	}
	
	/**
	 * Each digit shifts the total left four bits and ORs in its value, so "1aF" goes 0x1, 0x1a,
	 * 0x1af = 431. Both letter cases work. Eight digits fill the int, so "ffffffff" gives -1; an
	 * empty body or any other character throws.
	 */
	public static int parseHexInt(String s, int p) throws NumberFormatException {
		int n = s.length();
		if (n == p) {
			throw new NumberFormatException("empty hex body");
		}
		int i = 0;
		while (p < n) {
			char c = s.charAt(p++);
			
			i <<= 4;
			if(c >= '0' && c <= '9') {
				i |= c - '0';
			}
			else if(c >= 'a' && c <= 'f') {
				i |= c - 'a' + 10;
			}
			else if(c >= 'A' && c <= 'F') {
				i |= c - 'A' + 10;
			}
			else {
				throw new NumberFormatException("bad hex number '" + c + "'");
			}
		}
		return i;
	}

	/**
	 * Long form of parseHexInt; up to 16 digits fill the long, and the top bit becomes the sign.
	 */
	public static long parseHexLong(String s, int p) throws NumberFormatException {
		int n = s.length();
		if (n == p) {
			throw new NumberFormatException("empty hex body");
		}
		long i = 0;
		while (p < n) {
			char c = s.charAt(p++);
			
			i <<= 4;
			if(c >= '0' && c <= '9') {
				i |= c - '0';
			}
			else if(c >= 'a' && c <= 'f') {
				i |= c - 'a' + 10;
			}
			else if(c >= 'A' && c <= 'F') {
				i |= c - 'A' + 10;
			}
			else {
				throw new NumberFormatException("bad hex number '" + c + "'");
			}
		}
		return i;
	}
	
	/**
	 * Removing braces and dashes lets both the formatLongToHex form and bare hex through. Fewer
	 * than 16 digits are parsed at once. Otherwise the first and second groups of 8 digits are
	 * read as unsigned halves and joined. That way "FFFFFFFFFFFFFFFF" becomes -1 instead of
	 * overflowing Long.parseLong. Characters after the 16th are ignored, null gives 0, and an
	 * empty string throws.
	 */
	public static long parseHexToLong(String uuid) {
		if(uuid == null){
			return 0;
		}
		uuid = uuid.replace("{", "");
		uuid = uuid.replace("}", "");
		uuid = uuid.replace("-", "");
		
		if (uuid.length() < 8 * 2)
		{
			return Long.parseLong(uuid, 16);
		}
		else
		{
			long a = Long.parseLong(uuid.substring(0, 8), 16);
			long b = Long.parseLong(uuid.substring(8, 16), 16);
			return (a << 32) | b;
		}
	}
	
	/**
	 * Takes one optional leading sign; a following 0x or 0X picks hex, otherwise decimal, and the
	 * sign is applied by multiplying. Example: "-0x10" sets f=-1 and i=1, the hex body "10" gives
	 * 16, and the result is -16. A lone "-" leaves an empty body and throws, and spaces are not
	 * accepted.
	 */
	public static int parseInt(String str) throws NumberFormatException {
		if (str == null) {
			throw new NumberFormatException("null");
		}
		int n = str.length();
		if(n == 0) {
			throw new NumberFormatException("empty");
		}
		int i = 0;
		int f = 1;
		char c = str.charAt(i++);
		if(c =='-') {
			f = -1;
		}
		else if(c =='+') {
		}
		else {
			// No sign, so step back and parse the first character as part of the number.
			--i;
		}
		if(str.startsWith("0x", i) || str.startsWith("0X", i)) {
			return parseHexInt(str, i + 2) * f;
		}
		return parseDecInt(str, i) * f;
	}
	
	/**
	 * Same sign and prefix handling as parseInt, using the long digit loops.
	 */
	public static long parseLong(String str) throws NumberFormatException {
		if (str == null) {
			throw new NumberFormatException("null");
		}
		final int n = str.length();
		if(n == 0) {
			throw new NumberFormatException("empty");
		}
		// 0 << 1 is just 0; after the sign check i is the index of the first character past any
		// sign.
		int i = 0 << 1;
		long f = 1;
		char c = str.charAt(i++);
		if(c =='-') {
			f = -1;
		}
		else if(c =='+') {
		}
		else {
			--i;
		}
		if(str.startsWith("0x", i) || str.startsWith("0X", i)) {
			return parseHexLong(str, i + 2) * f;
		}
		return parseDecLong(str, i) * f;
	}
	
	/**
	 * format:xx.xx.xx.xx:xx, xx.xx.xx.xx is ip address
	 * if the ip address part is empty, the wildcard address is used.
	 */
	public static InetSocketAddress parseSocketAddress(String fullAddress) {
		// Splitting on ':' means exactly one colon is needed. IPv6 literals and strings with no
		// colon give null. "host:" also gives null because split drops trailing empty strings.
		if (fullAddress == null) {
			return null;
		}
		
		String[] addressInfo = fullAddress.split(":");
		if (addressInfo == null || addressInfo.length != 2 ||
			addressInfo[0] == null || addressInfo[1] == null) {
			return null;
		}
		
		try {
			InetSocketAddress address = null;
			// An empty host part, as in ":8080", uses the wildcard address. A port that is not a
			// number or is out of range throws, and the catch turns that into null.
			if (addressInfo[0] == null || addressInfo[0].length() == 0) {
				address = new InetSocketAddress(Integer.parseInt(addressInfo[1].trim()));
			} else {
				address = new InetSocketAddress(addressInfo[0].trim(), Integer.parseInt(addressInfo[1].trim()));
			}
			return address;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @see StringHelper#parseStringAsIntArray(String, String, boolean, int)
	 * @param s the string
	 * @throws NumberFormatException
	 */
	public static int[] parseStringAsIntArray(String s, String separator) {
		return parseStringAsIntArray(s, separator, false, 0);
	}

	/**
	 * @param s			The string need to parse
	 * @param separator	used to split string into several int value
	 * @param skipParseError if true, this function will ignore value that occur parse error
	 * @param exceptionValue used as return value when parse error and skipParseError is true
	 * @throws NumberFormatException if skipParseError is false
	 */
	public static int[] parseStringAsIntArray(String s, String separator, boolean skipParseError, int exceptionValue) {
		// Each trimmed piece goes through parseInt, so signed decimal and 0x hex may mix: "1,
		// 0x10,-2" with "," gives {1, 16, -2}. An empty piece fails to parse like any bad value. A
		// failure is rethrown, or stored as exceptionValue when skipParseError is true.
		String[] datas = splitAndTrim(s, separator);
		if (datas == null) {
			return null;
		}
		int[] values = new int[datas.length];
		for (int j = 0; j < datas.length; ++j) {
			try {
				values[j] = parseInt(datas[j]);
			}
			catch (RuntimeException e) {
				if (!skipParseError) {
					throw e;
				}
				values[j] = exceptionValue;
			}
		}
		return values;
	}
	
	public static Integer[] parseStringAsIntObjectArray(String s, String separator) {
		return parseStringAsIntObjectArray(s, separator, false, 0);
	}
	
	/**
	 * Same as parseStringAsIntArray but returns boxed Integers.
	 */
	public static Integer[] parseStringAsIntObjectArray(String s, String separator, boolean skipParseError, int exceptionValue) {
		String[] datas = splitAndTrim(s, separator);
		if (datas == null) {
			return null;
		}
		Integer[] values = new Integer[datas.length];
		for (int j = 0; j < datas.length; ++j) {
			try {
				values[j] = parseInt(datas[j]);
			}
			catch (RuntimeException e) {
				if (!skipParseError) {
					throw e;
				}
				values[j] = exceptionValue;
			}
		}
		return values;
	}
	
	/**
	 * parse a string with several decimal or hex value split by separator into long array
	 * @param s the string
	 * @throws NumberFormatException
	 */
	public static long[] parseStringAsLongArray(String s, String separator) {
		return parseStringAsLongArray(s, separator, false, 0);
	}
	
	/**
	 * Each piece goes through parseLong, with the same skip-or-throw rule on failure.
	 */
	public static long[] parseStringAsLongArray(String s, String separator, boolean skipParseError, long exceptionValue) {
		String[] datas = splitAndTrim(s, separator);
		if (datas == null) {
			return null;
		}
		long[] values = new long[datas.length];
		for (int j = 0; j < datas.length; ++j) {
			try {
				values[j] = parseLong(datas[j]);
			}
			catch (RuntimeException e) {
				if (!skipParseError) {
					throw e;
				}
				values[j] = exceptionValue;
			}
		}
		return values;
	}
	
	public static Long[] parseStringAsLongObjectArray(String s, String separator) {
		return parseStringAsLongObjectArray(s, separator, false, 0);
	}
	
	/**
	 * Boxed form of parseStringAsLongArray.
	 */
	public static Long[] parseStringAsLongObjectArray(String s, String separator, boolean skipParseError, long exceptionValue) {
		String[] datas = splitAndTrim(s, separator);
		if (datas == null) {
			return null;
		}
		Long[] values = new Long[datas.length];
		for (int j = 0; j < datas.length; ++j) {
			try {
				values[j] = parseLong(datas[j]);
			}
			catch (RuntimeException e) {
				if (!skipParseError) {
					throw e;
				}
				values[j] = exceptionValue;
			}
		}
		return values;
	}

	/**
	 * Reads the whole file char by char through a decoder for the named charset. maxSize only
	 * limits the read buffer, not how much is read. The max(1, …) keeps the buffer size positive
	 * for empty files, since BufferedInputStream rejects a size of zero. Any failure, such as a
	 * missing file or an unknown charset, gives null.
	 */
	public static String readFileAsString(File file, String charset, int maxSize) {
		Reader reader = null;
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file), (int)Math.max(1, Math.min(file.length(), maxSize)));
			reader = new InputStreamReader(is, charset);
			StringBuffer buffer = new StringBuffer();
			int c;
			while ((c = reader.read()) != -1) {
				buffer.append((char) c);
			}
			return buffer.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * The separator is a regular expression for String.split, so '.' or '|' need escaping.
	 * Trailing empty pieces are dropped and the rest are trimmed in place; null gives null.
	 */
	public static String[] splitAndTrim(String s, String separater) {
		if (s == null) {
			return null;
		}
		
		String[] args = s.split(separater);
		for (int i = 0; i < args.length; ++i) {
			if (args[i] == null) {
				continue;
			}
			args[i] = args[i].trim();
		}
		return args;
	}
	
	/**
	 * Locale.ENGLISH keeps locale-specific rules, such as Turkish dotless i, out of the result;
	 * null input throws.
	 */
	public static String toLowerCase(String in) {
		return in.toLowerCase(Locale.ENGLISH);
	}
}
