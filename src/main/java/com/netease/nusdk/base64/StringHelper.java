/*
 * Static helpers for joining strings with a separator, membership tests, repeating strings, UTF-8
 * conversion, and parsing numbers, app ids, IPv4 and socket addresses, dates and files. parseInt
 * and parseLong read an optional sign and radix prefix, then hand off to per-radix digit loops
 * that start at a given offset and multiply the sign back in afterwards. parseAppId, parseIPv4 and
 * the parseStringAsXxxArray methods build on those parsers, and the array variants first cut their
 * input with splitAndTrim. Date parsing walks the FIELD_SEPERACTOR_DEFS table to cut fields in
 * order. The only shared state is the public static UTF-8 Charset used by the byte/string
 * conversions.
 */
package com.netease.nusdk.base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * 用于一般的String处理
 */
public class StringHelper {

	
	/**
	 * 将列表中的字符串按顺序输出到buffer中，其中每个字符串用指定的分隔符分开
	 * 末尾一个字符串后不追加分隔符
	 * @see #appendStrings(StringBuffer, List, String, boolean)
	 * @param buffer 输出缓冲区
	 * @param strings 准备合并的字符串集合
	 * @param separator 分割符
	 */
	public static void appendStrings(StringBuffer buffer, List<String> strings, String separator) {
		// Passes endWithSeparator as false, so ["a","b"] with "," appends "a,b".
		appendStrings(buffer, strings, separator, false);
	}
	
	/**
	 * 将列表中的字符串按顺序输出到buffer中，其中每个字符串用指定的分隔符分开
	 * @param buffer 输出缓冲区
	 * @param strings 准备合并的字符串集合
	 * @param separator 分割符
	 * @param endWithSeparator 末尾的字符串后是否需要追加separator，true为追加，false为不追加
	 */
	public static void appendStrings(StringBuffer buffer, List<String> strings, String separator, boolean endWithSeparator) {
		// A null or empty list leaves the buffer untouched; no lone separator is written even when
		// endWithSeparator is true.
		if (strings == null || strings.size() == 0) return;
		// The for-each loop gives no index, so nIndex tracks the position and is compared with
		// size()-1 to detect the last element.
		int nIndex = 0;
		for (String str : strings)
		{
			buffer.append(str);
			// A separator follows every element except the last, unless endWithSeparator is set:
			// ["a","b"] with "," and true gives "a,b,".
			if (nIndex < strings.size() - 1 || endWithSeparator)
			{
				buffer.append(separator);
			}
			++nIndex;
		}
	}
	
	/**
	 * 将数组中的字符串按顺序输出到buffer中，其中每个字符串用指定的分隔符分开
	 * 末尾一个字符串后不追加分隔符
	 * @see #appendStrings(StringBuffer, String[], String, boolean)
	 */
	public static void appendStrings(StringBuffer buffer, String[] strings, String separator) {
		appendStrings(buffer, strings, separator, false);
	}
	
	/**
	 * 将数组中的字符串按序输出到buffer中，其中每个字符串用指定的分隔符分开
	 * @param buffer 输出缓冲区
	 * @param strings 准备合并的字符串集合
	 * @param separator 分隔符
	 * @param endWithSeparator 末尾的字符串后是否需要追加separator，true为追加，false为不追加
	 */
	public static void appendStrings(StringBuffer buffer, String[] strings, String separator, boolean endWithSeparator) {
		// Same contract as the List overload: null or empty input appends nothing.
		if (strings == null || strings.length == 0) return;
		
		for (int i=0; i<strings.length; ++i)
		{
			buffer.append(strings[i]);
			// Index i plays the role nIndex plays in the List version; the last element gets a
			// separator only when endWithSeparator is true.
			if (i < strings.length - 1 || endWithSeparator)
			{
				buffer.append(separator);
			}
		}
	}
	
	/**
	 * 合并字符串，所有的字符串用指定的分隔符分开
	 * @see #combineString(List, String, boolean)
	 * @param strings 准备合并的字符串集合
	 * @param separator 分隔符
	 * @return 合并后的字符串
	 */
	public static String combineString(List<String> strings, String separator)
	{
		return combineString(strings, separator, false);
	}
	
	/**
	 * 合并字符串，所有的字符串用指定的分隔符分开
	 * @param strings 准备合并的字符串集合
	 * @param separator 分隔符
	 * @param endWithSeparator 末尾的字符串后是否需要追加separator，true为追加，false为不追加
	 * @return 合并后的字符串
	 */
	public static String combineString(List<String> strings, String separator, boolean endWithSeparator)
	{
		// Returns "" rather than null for null or empty input, so callers can concatenate the
		// result directly.
		if (strings == null || strings.size() == 0) return "";
		StringBuffer buffer = new StringBuffer();
		appendStrings(buffer, strings, separator, endWithSeparator);
		return buffer.toString();
	}
	
	/**
	 * 将数组中的字符串按顺序输出，其中每个字符串用指定的分隔符分开
	 * 末尾一个字符串后不追加分隔符
	 * @see #combineString(String[], String, boolean)
	 * @return 合并后的字符串
	 */
	public static String combineString(String[] strings, String separator)
	{
		return combineString(strings, separator, false);
	}
	
	/**
	 * 将数组中的字符串按顺序输出，其中每个字符串用指定的分隔符分开
	 * @return 合并后的字符串
	 */
	public static String combineString(String[] strings, String separator, boolean endWithSeparator)
	{
		if (strings == null || strings.length == 0) return "";
		
		StringBuffer buffer = new StringBuffer();
		
		appendStrings(buffer, strings, separator, endWithSeparator);
		
		return buffer.toString();
	}
	
	/**
	 * 检测是否包含对应的字符串
	 */
	public static boolean containes(String[] strings, String str)
	{
		if (strings == null) return false;
		
		for (String in : strings)
		{
			// The reference check lets a null str match a null element; otherwise equals is called
			// only on a non-null element.
			if (in == str || (in != null && in.equals(str)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 忽略大小写检测是否包含指定的字符串
	 */
	public static boolean containesIgnoreCase(String[] strings, String str)
	{
		if (strings == null) return false;
		
		for (String in : strings)
		{
			// Same null handling as containes, but non-null elements are compared with
			// equalsIgnoreCase.
			if (in == str || (in != null && in.equalsIgnoreCase(str)))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 获取AppId式样的字符串
	 */
	public static String formatAppId(long appId)
	{
		// The unsigned shift keeps the top half from sign-extending. Each half is printed as eight
		// zero-padded lowercase hex digits: 0x040000010000010AL gives "{04000001-0000010a}", the
		// first form parseAppId accepts.
		return String.format("{%08x-%08x}", appId >>> 32, appId & 0xFFFFFFFFL);
	}
	
	/**
	 * 将str重复拼接指定的次数
	 * @param len 重复次数
	 */
	public static String generateString(String str, int len)
	{
		StringBuffer buf = new StringBuffer();
		
		// A len of zero or less returns "".
		for (int i=0; i<len; ++i)
		{
			buf.append(str);
		}
		
		return buf.toString();
	}
	
	/**
	 * 生成固定个数的字符串
	 */
	public static String generateString(String str, String sep, int nCount)
	{
		StringBuffer buf = new StringBuffer();
		
		for (int i=0; i<nCount; ++i)
		{
			buf.append(str);
			// The separator goes only between copies: ("a", ",", 3) gives "a,a,a".
			if(i < (nCount - 1))
			{
				buf.append(sep);
			}
		}
		
		return buf.toString();
	}

	/** 使用UTF-8编码集 */
	public static Charset	charsetUTF8	= Charset.forName("UTF-8");

	/**
	 * Only null and zero length count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String str)
	{
		return (str == null || str.isEmpty());
	}

	/**
	 * Trims first, so whitespace-only strings such as "  " also count as empty.
	 */
	public static boolean isEmptyContent(String str)
	{
		return (str == null || str.trim().isEmpty());
	}

	/**
	 * 将字符串的UTF8编码转化为byte数组
	 */
	public static byte[] getBytesUTF8(String str)
	{
		if (str == null) return null;

		// Encodes with the shared charsetUTF8 field; a null input returns null instead of
		// throwing.
		return str.getBytes(charsetUTF8);
	}

	/**
	 * 将字符串的UTF8编码转化为byte数组,只包括[nOffset, nOffset + nCount)范围
	 */
	public static byte[] getBytesUTF8(String str, int nOffset, int nCount)
	{
		if (str == null) return null;

		// nOffset and nCount index String chars, not bytes, and substring throws on an
		// out-of-range window. Non-ASCII chars make the returned array longer than nCount.
		return str.substring(nOffset, nOffset + nCount).getBytes(charsetUTF8);
	}

	public static int hexToInt(int c) throws NumberFormatException
	{
		int n;
		// Maps a single hex digit to 0..15, for example 'b' or 'B' to 11. The error message
		// concatenates c as an int, so it shows the numeric char code.
		if (c >= '0' && c <= '9')
		{
			n = c - '0';
		} else if (c >= 'a' && c <= 'f')
		{
			n = c - 'a' + 10;
		} else if (c >= 'A' && c <= 'F')
		{
			n = c - 'A' + 10;
		} else
		{
			throw new NumberFormatException("bad hex number '" + c + "'");
		}
		return n;
	}

	public static String newStringUTF8(byte[] bytes)
	{
		if (bytes == null) return null;

		return new String(bytes, charsetUTF8);
	}

	public static String newStringUTF8(byte[] bytes, int nOffset, int nCount)
	{
		if (bytes == null) return null;

		// Here nOffset and nCount select a byte range of the input array, decoded as UTF-8.
		return new String(bytes, nOffset, nCount, charsetUTF8);
	}

	/**
	 * 将AppId式样的字符串，转换为对应的数字
	 * @param sAppId 支持3种格式
	 *        <pre>
	 * 1. {04000001-0000010a} 这种是最完整的 
	 * 2. 04000001-0000010a  去掉外围的{} 
	 * 3. 040000010000010a 更加简化的，去掉了'-'
	 *        </pre>
	 */
	public static Long parseAppId(String sAppId)
	{
		if (sAppId == null) return null;

		// Whitespace is trimmed first. The braces are then stripped independently, so an opening
		// or closing brace may appear alone.
		sAppId = sAppId.trim();

		if (sAppId.startsWith("{"))
		{
			sAppId = sAppId.substring(1);
		}

		if (sAppId.endsWith("}"))
		{
			sAppId = sAppId.substring(0, sAppId.length() - 1);
		}

		if (sAppId.contains("-"))
		{
			// Splits on '-' and needs exactly two parts; an input with two hyphens yields three
			// parts and returns null.
			String[] infos = sAppId.split("\\-");
			if (infos.length != 2) return null;

			try
			{
				// The first part becomes the high 32 bits and the second is ORed into the low
				// bits: "04000001-0000010a" gives (0x04000001 << 32) | 0x10a.
				long l = parseHexLong(infos[0], 0) << 32;
				l |= parseHexLong(infos[1], 0);

				return l;
			} catch (Exception e)
			{
				// Any parse failure, such as an empty half or a non-hex char, is turned into a
				// null result instead of an exception.
				return null;
			}
		}

		// others
		try
		{
			// Without a hyphen the whole text is read as one hex number, so "040000010000010a"
			// gives the same value as the braced form. An empty string makes parseHexLong throw,
			// which also returns null.
			return parseHexLong(sAppId, 0);
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 将bin式样的字符串，转换为对应的数字
	 * @param sBin  无prefix 的bin数字的string
	 */
	public static int parseBinInt(String sBin, int nOffset) throws NumberFormatException
	{
		// An offset equal to the length means nothing follows the prefix, as in "0b", and is
		// rejected. Each digit shifts the total left one bit: "101" goes 1, 2, 5. Bits shifted
		// past 32 are discarded.
		if (sBin.length() == nOffset) throw new NumberFormatException("empty bin body");
		int n = 0;
		int c;
		for (int i = nOffset, len = sBin.length(); i < len; i++)
		{
			c = sBin.charAt(i);
			n = n << 1;

			if (c >= '0' && c <= '1')
			{
				n += (c - '0');
			} else
			{
				throw new NumberFormatException("bad bin number '" + (char) c + "'");
			}
		}
		return n;
	}

	/**
	 * 将bin式样的字符串，转换为对应的数字
	 * @param sBin  无prefix 的bin数字的string
	 */
	public static long parseBinLong(String sBin, int nOffset) throws NumberFormatException
	{
		// 64-bit twin of parseBinInt, with the same empty-body rule and bit-by-bit accumulation.
		if (sBin.length() == nOffset) throw new NumberFormatException("empty bin body");

		long n = 0;
		int c;
		for (int i = nOffset, len = sBin.length(); i < len; i++)
		{
			c = sBin.charAt(i);
			n = n << 1;

			if (c >= '0' && c <= '1')
			{
				n += (c - '0');
			} else
			{
				throw new NumberFormatException("bad bin number '" + (char) c + "'");
			}
		}
		return n;
	}

	/**
	 * 将dec式样的字符串，转换为对应的数字
	 * @param sDec  无prefix 的dec数字的string
	 */
	public static int parseDecInt(String sDec, int nOffset) throws NumberFormatException
	{
		// No sign is accepted here; parseInt strips it and multiplies it back after the call.
		if (sDec.length() == nOffset) throw new NumberFormatException("empty dec body");

		int a = 0;
		int c;
		for (int i = nOffset, len = sDec.length(); i < len; i++)
		{
			c = sDec.charAt(i);
			// Multiplies by ten before adding each digit: "123" goes 1, 12, 123.
			a = a * 10;

			if (c >= '0' && c <= '9')
			{
				a = a + (c - '0');
			} else
			{
				throw new NumberFormatException("bad hex number '" + (char) c + "'");
			}
		}
		return a;
	}

	/**
	 * 将dec式样的字符串，转换为对应的数字
	 * @param sDec  无prefix 的dec数字的string
	 */
	public static long parseDecLong(String sDec, int nOffset) throws NumberFormatException
	{
		// Long twin of parseDecInt; the digit loop is the same but accumulates in a long.
		if (sDec.length() == nOffset) throw new NumberFormatException("empty dec body");

		long a = 0;
		int c;
		for (int i = nOffset, len = sDec.length(); i < len; i++)
		{
			c = sDec.charAt(i);
			a = a * 10;

			if (c >= '0' && c <= '9')
			{
				a = a + (c - '0');
			} else
			{
				throw new NumberFormatException("bad hex number '" + (char) c + "'");
			}
		}
		return a;
	}

	/**
	 * 将hex式样的字符串，转换为对应的数字
	 * @param sHex 无prefix 的hex数字的string
	 */
	public static int parseHexInt(String sHex, int nOffset) throws NumberFormatException
	{
		// An empty body after a prefix, as in "#" or "0x", is rejected before the loop.
		if (sHex.length() == nOffset) throw new NumberFormatException("empty hex body");

		int n = 0;
		int c;
		for (int i = nOffset, len = sHex.length(); i < len; i++)
		{
			c = sHex.charAt(i);
			// Each hex digit adds four bits, with both letter cases accepted: "1aF" goes 1, 26,
			// 431.
			n = n << 4;

			if (c >= '0' && c <= '9')
			{
				n += (c - '0');
			} else if (c >= 'a' && c <= 'f')
			{
				n += (c - 'a' + 10);
			} else if (c >= 'A' && c <= 'F')
			{
				n += (c - 'A' + 10);
			} else
			{
				throw new NumberFormatException("bad hex number '" + (char) c + "'");
			}
		}
		return n;
	}

	/**
	 * 将hex式样的字符串，转换为对应的数字
	 * @param sHex 无prefix 的hex数字的string
	 */
	public static long parseHexLong(String sHex, int nOffset) throws NumberFormatException
	{
		// Long twin of parseHexInt, used by parseAppId and parseLong.
		if (sHex.length() == nOffset) throw new NumberFormatException("empty hex body");

		long n = 0;
		int c;
		for (int i = nOffset, len = sHex.length(); i < len; i++)
		{
			c = sHex.charAt(i);
			n = n << 4;

			if (c >= '0' && c <= '9')
			{
				n += (c - '0');
			} else if (c >= 'a' && c <= 'f')
			{
				n += (c - 'a' + 10);
			} else if (c >= 'A' && c <= 'F')
			{
				n += (c - 'A' + 10);
			} else
			{
				throw new NumberFormatException("bad hex number '" + (char) c + "'");
			}
		}
		return n;
	}

	/**
	 * 将点分十进制的IPv4地址字符串，转换为对应的数字
	 */
	public static long parseIPv4(String sAddress) throws IllegalArgumentException
	{
		if (sAddress == null) throw new IllegalArgumentException("null");

		// Trims the input and splits on a literal dot. Anything other than exactly four parts is
		// rejected.
		String[] addr = sAddress.trim().split("\\.");

		if (addr == null || addr.length != 4) throw new IllegalArgumentException("bad IPv4 address");

		try
		{

			long l = parseIPv4Part(addr[0]) << 24;

			l |= parseIPv4Part(addr[1]) << 16;

			l |= parseIPv4Part(addr[2]) << 8;

			l |= parseIPv4Part(addr[3]);

			return l;
		} catch (Exception e)
		{
			// Number-format and range errors from the parts are rethrown as
			// IllegalArgumentException with the original as the cause.
			throw new IllegalArgumentException("bad IPv4 address", e);
		}
	}

	private static long parseIPv4Part(String sPart)
	{
		// Long.parseLong accepts a leading sign, so "+1" passes. The range check rejects negatives
		// and values such as "256".
		long v = Long.parseLong(sPart);
		if (v < 0 || v > 255) throw new IllegalArgumentException("bad IPv4 address");
		return v;
	}

	/**
	 * 将字符串，转换为对应的数字
	 * @param s 可带正负号，以及 #/0x(十六进制)、0o(八进制)、0b(二进制) 前缀的数字字符串
	 */
	public static int parseInt(String s) throws NumberFormatException
	{
		// A null input is rejected here, before any character is read.
		if (s == null) throw new NumberFormatException("null");
		int length = s.length();
		if (length == 0) throw new NumberFormatException("empty");

		// k is the read cursor past any sign; L is the sign multiplier applied to the unsigned
		// body.
		int k = 0, L = 1;
		char c = s.charAt(k);

		if (c == '-')
		{
			++k;
			L = -1;
		} else if (c == '+')
		{
			++k;
		}

		// A '#' prefix means hex: "#ff" gives 255 and "-#10" gives -16.
		if (k < length && s.charAt(k) == '#')
		{
			return parseHexInt(s, k + 1) * L;
		}
		// A leading zero followed by x, o or b selects hex, octal or binary. Any other leading
		// zero is skipped and the rest is read as decimal, so "010" gives 10, not 8. A lone "0"
		// fails the length test and is handled below.
		if (k + 1 < length && s.charAt(k) == '0')
		{
			char c2 = s.charAt(k + 1);
			if (c2 == 'x' || c2 == 'X')
			{
				return parseHexInt(s, k + 2) * L;
			}
			if (c2 == 'o' || c2 == 'O')
			{
				return parseOctInt(s, k + 2) * L;
			}
			if (c2 == 'b' || c2 == 'B')
			{
				return parseBinInt(s, k + 2) * L;
			}
			// "007" reaches here and parses "07" as decimal 7.
			return parseDecInt(s, k + 1) * L;
		}

		// A bare "-" reaches here with k equal to the length, so parseDecInt throws "empty dec
		// body".
		return parseDecInt(s, k) * L;
	}

	/**
	 * 将字符串，转换为对应的数字
	 * @param s 可带正负号，以及 #/0x(十六进制)、0o(八进制)、0b(二进制) 前缀的数字字符串
	 */
	public static long parseLong(String s) throws NumberFormatException
	{
		// Same prefix and sign logic as parseInt, dispatching to the 64-bit digit parsers.
		if (s == null) throw new NumberFormatException("null");
		int k, L = 1;

		int length = s.length();
		if (length == 0) throw new NumberFormatException("empty");

		k = 0;
		char c = s.charAt(k);

		if (c == '-')
		{
			++k;
			L = -1;
		} else if (c == '+')
		{
			++k;
		}

		if (k < length && s.charAt(k) == '#')
		{
			return parseHexLong(s, k + 1) * L;
		}
		if (k + 1 < length && s.charAt(k) == '0')
		{
			char c2 = s.charAt(k + 1);
			if (c2 == 'x' || c2 == 'X')
			{
				return parseHexLong(s, k + 2) * L;
			}
			if (c2 == 'o' || c2 == 'O')
			{
				return parseOctLong(s, k + 2) * L;
			}
			if (c2 == 'b' || c2 == 'B')
			{
				return parseBinLong(s, k + 2) * L;
			}
			return parseDecLong(s, k + 1) * L;
		}

		return parseDecLong(s, k) * L;
	}

	/**
	 * 将oct式样的字符串，转换为对应的数字
	 * @param sOct  无prefix 的oct数字的string
	 */
	public static int parseOctInt(String sOct, int nOffset) throws NumberFormatException
	{
		// Each octal digit adds three bits: "17" goes 1, 15. The digits 8 and 9 are rejected.
		if (sOct.length() == nOffset) throw new NumberFormatException("empty oct body");

		int n = 0;
		int c;
		for (int i = nOffset, len = sOct.length(); i < len; i++)
		{
			c = sOct.charAt(i);
			n = n << 3;

			if (c >= '0' && c <= '7')
			{
				n += (c - '0');
			} else
			{
				throw new NumberFormatException("bad oct number '" + (char) c + "'");
			}
		}
		return n;
	}

	/**
	 * 将oct式样的字符串，转换为对应的数字
	 * @param sOct  无prefix 的oct数字的string
	 */
	public static long parseOctLong(String sOct, int nOffset) throws NumberFormatException
	{
		// Long twin of parseOctInt, reached through the "0o" prefix in parseLong.
		if (sOct.length() == nOffset) throw new NumberFormatException("empty oct body");

		long n = 0;
		int c;
		for (int i = nOffset, len = sOct.length(); i < len; i++)
		{
			c = sOct.charAt(i);
			n = n << 3;

			if (c >= '0' && c <= '7')
			{
				n += (c - '0');
			} else
			{
				throw new NumberFormatException("bad oct number '" + (char) c + "'");
			}
		}
		return n;
	}

	/**
	 * 将字符串解析为SocketAddress
	 */
	public static InetSocketAddress parseSocketAddress(String sSocketAddr)
	{
		if (sSocketAddr == null) return null;

		// Splits on every colon, so only host:port with a single colon is accepted; IPv6 literals
		// produce more parts and return null.
		String[] info = sSocketAddr.split(":");

		if (info == null || info.length != 2 || info[0] == null || info[1] == null) return null;

		try
		{
			// TODO: 暂时没有处理IPv6
			if (info[0] == null || info[0].isEmpty())
			{
				// 未指定ip
				return new InetSocketAddress(Integer.parseInt(info[1].trim()));
			}
			// The port is trimmed and parsed as a decimal int. An empty host such as ":8080" takes
			// the branch above, which binds the wildcard address on that port. A port out of range
			// makes InetSocketAddress throw, which the catch turns into null.
			return new InetSocketAddress(info[0].trim(), Integer.parseInt(info[1].trim()));
		} catch (Exception e)
		{
			return null;
		}
	}

	public static int[] parseStringAsIntArray(String sValue, String sRegex)
	{
		// With bUseDefaultOnError false, the first unparsable element throws out of the call.
		return parseStringAsIntArray(sValue, sRegex, false, 0);
	}

	public static int[] parseStringAsIntArray(String sValue, String sRegex, boolean bUseDefaultOnError,
			int nDefaultValueOnError)
	{
		// splitAndTrim returns null only for a null input, so the null check passes that case
		// through.
		String[] infos = splitAndTrim(sValue, sRegex);
		if (infos == null) return null;

		int[] ips = new int[infos.length];
		for (int i = 0; i < infos.length; i++)
		{
			try
			{
				// Each piece goes through parseInt, so signs and prefixes work per element: "1,
				// 0x10, #f" split on "," gives [1, 16, 15]. An empty middle piece, as in "1,,2",
				// fails to parse.
				ips[i] = parseInt(infos[i]);
			} catch (RuntimeException ex)
			{
				if (!bUseDefaultOnError)
				{
					// Rethrows the original exception, so the first bad element stops the whole
					// conversion.
					throw ex;
				}
				// Only elements that fail are replaced; the loop carries on with the next one.
				ips[i] = nDefaultValueOnError;
			}
		}

		return ips;
	}

	public static Integer[] parseStringAsIntObjectArray(String sValue, String sRegex)
	{
		return parseStringAsIntObjectArray(sValue, sRegex, false, 0);
	}

	public static Integer[] parseStringAsIntObjectArray(String sValue, String sRegex, boolean bUseDefaultOnError,
			int nDefaultValueOnError)
	{
		// Boxed version of parseStringAsIntArray with identical splitting and error handling.
		String[] infos = splitAndTrim(sValue, sRegex);
		if (infos == null) return null;

		Integer[] ips = new Integer[infos.length];
		for (int i = 0; i < infos.length; i++)
		{
			try
			{
				ips[i] = parseInt(infos[i]);
			} catch (RuntimeException ex)
			{
				if (!bUseDefaultOnError)
				{
					throw ex;
				}
				ips[i] = nDefaultValueOnError;
			}
		}

		return ips;
	}

	public static long[] parseStringAsLongArray(String sValue, String sRegex)
	{
		return parseStringAsLongArray(sValue, sRegex, false, 0);
	}

	public static long[] parseStringAsLongArray(String sValue, String sRegex, boolean bUseDefaultOnError,
			long lDefaultValueOnError)
	{
		// Each piece goes through parseLong, so the same prefixes and signs work at 64-bit width.
		String[] infos = splitAndTrim(sValue, sRegex);
		if (infos == null) return null;

		long[] lps = new long[infos.length];
		for (int i = 0; i < infos.length; i++)
		{
			try
			{
				lps[i] = parseLong(infos[i]);
			} catch (RuntimeException ex)
			{
				if (!bUseDefaultOnError)
				{
					throw ex;
				}
				lps[i] = lDefaultValueOnError;
			}
		}

		return lps;
	}

	public static Long[] parseStringAsLongObjectArray(String sValue, String sRegex)
	{
		// The 0l default never applies, because bUseDefaultOnError is false.
		return parseStringAsLongObjectArray(sValue, sRegex, false, 0l);
	}

	public static Long[] parseStringAsLongObjectArray(String sValue, String sRegex, boolean bUseDefaultOnError,
			long lDefaultValueOnError)
	{
		String[] infos = splitAndTrim(sValue, sRegex);
		if (infos == null) return null;

		Long[] lps = new Long[infos.length];
		for (int i = 0; i < infos.length; i++)
		{
			try
			{
				lps[i] = parseLong(infos[i]);
			} catch (RuntimeException ex)
			{
				if (!bUseDefaultOnError)
				{
					throw ex;
				}
				lps[i] = lDefaultValueOnError;
			}
		}

		return lps;
	}

	/**
	 * 日期各字段（年、月、日、时、分、秒、毫秒）之后可用的分隔符
	 */
	public static final char[][]	FIELD_SEPERACTOR_DEFS	= { { '/', '-' }, { '/', '-' }, { ' ', '\t' }, { ':', '-' },
			{ ':', '-' }, { '.' }, {} };

	/**
	 * 将字符串按 yyyy-MM-dd HH:mm:ss 进行解码，并转换成对应的Calendar
	 */
	public static Calendar parseYYYYMMDDHHmmSSAsCalendar(String sValue) throws IllegalArgumentException
	{
		// date类型的初始准备化
		short[] dateField = new short[] { 0, 1, 1, 0, 0, 0, 0 };
		// Year, month, day, hour, minute, second and millisecond start as 0, 1, 1, 0, 0, 0, 0.
		// Fields absent from the input keep these defaults. A null sValue throws here.
		int length = sValue.length();
		int nPostStart = 0;
		// Stops after seven fields or once the cursor passes the end, so a "yyyy-MM-dd" string
		// sets only the first three fields.
		for (int nFieldIndex = 0; nFieldIndex < FIELD_SEPERACTOR_DEFS.length && nPostStart < length; nFieldIndex++)
		{
			int nPostEnd = -1;
			// For each field, the separators are tried in table order, and the first one found
			// anywhere after the cursor ends the field, not necessarily the nearest one.
			for (int j = 0; j < FIELD_SEPERACTOR_DEFS[nFieldIndex].length; ++j)
			{
				nPostEnd = sValue.indexOf(FIELD_SEPERACTOR_DEFS[nFieldIndex][j], nPostStart);
				if (nPostEnd >= 0) break; // found
			}
			// If no separator is found, the field runs to the end of the string. The last entry,
			// the millisecond field, has no separators, so it always does.
			if (nPostEnd < 0) nPostEnd = length;
			String sEachField = sValue.substring(nPostStart, nPostEnd).trim();
			try
			{
				// The trimmed field must be a plain decimal accepted by Integer.parseInt, which is
				// then narrowed to short.
				dateField[nFieldIndex] = (short) Integer.parseInt(sEachField);
			} catch (NumberFormatException ex)
			{
				throw new IllegalArgumentException("bad field '" + sEachField + "' at " + nPostStart);
			}
			// Skips the one separator char so the next field starts just after it.
			nPostStart = nPostEnd + 1;
		}

		Calendar cal = Calendar.getInstance();
		// The month text is 1-based while Calendar months are 0-based, hence the minus one.
		// Calendar is lenient by default, so out-of-range values roll over into the next unit.
		cal.set(dateField[0], dateField[1] - 1, dateField[2], dateField[3], dateField[4], dateField[5]);
		// Setting the millisecond clears what remained of the current time from
		// Calendar.getInstance. The result uses the default time zone.
		cal.set(Calendar.MILLISECOND, dateField[6]);
		return cal;
	}

	/**
	 * 将字符串按 yyyy-MM-dd HH:mm:ss 进行解码，并转换成对应的Timestamp
	 */
	public static Timestamp parseYYYYMMDDHHmmSSAsTimestamp(String sValue) throws IllegalArgumentException
	{
		// The Timestamp takes the epoch milliseconds of the parsed calendar, so the same zone and
		// leniency rules apply.
		Calendar cal = parseYYYYMMDDHHmmSSAsCalendar(sValue);

		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * 读取文件为字符串
	 */
	public static String readFileAsString(File file, String sCharset, int nMaxReadLength)
	{
		// Declared outside the try so the finally block can close whatever was opened before a
		// failure.
		InputStream is = null;
		Reader r = null;
		try
		{
			is = new FileInputStream(file);
			is = new BufferedInputStream(is, (int) Math.max(1, Math.min(file.length(), nMaxReadLength)));

			// An unknown charset name throws inside the try and makes the method return null.
			// nMaxReadLength only sizes the buffer above; the loop below reads to end of file.
			r = new InputStreamReader(is, sCharset);

			StringBuffer sb = new StringBuffer();
			int c;
			// Reads one UTF-16 char at a time until the reader reports -1 at end of stream.
			while ((c = r.read()) != -1)
			{
				sb.append((char) c);
			}

			return sb.toString();
		} catch (Exception ex)
		{
			// Any failure, including a missing file or a read error, returns null instead of
			// propagating.
			return null;
		} finally
		{
			// The reader is closed before the underlying stream, and exceptions from either close
			// are ignored.
			if (r != null)
			{
				try
				{
					r.close();
				} catch (Exception ex)
				{
				}
			}
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception ex)
				{
				}
			}
		}
	}

	public static String[] splitAndTrim(String sValue, String sRegex)
	{
		// Null gives null. Otherwise the input is trimmed, split on the regex, and each piece is
		// trimmed.
		if (sValue == null) return null;

		// String.split drops trailing empty strings: "1, 2 ," with "," yields ["1", "2"] after
		// trimming.
		String[] infos = sValue.trim().split(sRegex);
		for (int i = 0; i < infos.length; i++)
		{
			if (infos[i] != null)
			{
				infos[i] = infos[i].trim();
			}
		}
		return infos;
	}
}
