/*
 * Turns a Throwable into a short event string for statistics.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.utils.AndroidUtils;

public class StatisticUtils {

	/**
	 * 限制约80个字符， 取异常的类名加最前面的调用堆栈。
	 */
	public static String getStringFromThrowable(Throwable t) {
		try {
			
			StringBuilder sb = new StringBuilder();
			String exceptionName = t.getClass().getName();
			int i = exceptionName.lastIndexOf('.');
			// length is the room left for the frame. For java.lang.NullPointerException, i is 9
			// and 80 - (30 - 9) = 59, so a frame longer than 59 characters keeps only its last 59.
			int length = 80 - ( exceptionName.length() - i);
			sb.append(exceptionName.substring(i + 1));
			sb.append(" ");
			StackTraceElement[] stack = t.getStackTrace();
			if (stack != null && stack.length > 0) {
				String fistStatck = stack[0].toString();
				if (length > fistStatck.length()) {
					sb.append(fistStatck);
				} else {
					sb.append(fistStatck.substring(fistStatck.length() - length));
				}
			}

			return sb.toString();
		} catch (Throwable e) {
			AndroidUtils.log(e);
			return null;
		}
	}
}
