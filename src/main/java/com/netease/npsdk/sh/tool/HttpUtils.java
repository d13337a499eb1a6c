/*
 * Blocking HTTP helpers built on HttpURLConnection, plus async wrappers. The acAgent methods add
 * account-agent headers (API target, middle app id, user id, session token, SDK version, language)
 * read from UserInfo and NPConst at call time, while executeHttpGet and the postRequest overloads
 * send no agent headers. Every method swallows exceptions and returns null in place of a body, and
 * all but executeHttpGet also return null for any status other than 200. The async variants run
 * the request on NPExecutor.networkIO and hand the result to the callback on the main thread.
 */
package com.netease.npsdk.sh.tool;

import android.text.TextUtils;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * 执行get请求
	 * 
	 * @param url
	 * @param target
	 * @return
	 */
	public static String acAgentHttpGet(String url, String target) {

		String jsonStr = null;
		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		// Only the read timeout is set, 3 s. The user id and session token are read on every call,
		// so a request sends whatever values UserInfo holds at that moment.
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setReadTimeout(3000); // 设置请求响应时间
			conn.setRequestMethod("GET"); // 请求方式
			conn.setRequestProperty("x-neshpt-api", target);
			conn.setRequestProperty("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
			conn.setRequestProperty("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
			conn.setRequestProperty("x-neshpt-token", UserInfo.getSessionId());
			conn.setRequestProperty("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
			conn.setRequestProperty("lang", NPConst.LANG);
			LogHelper.log("x-neshpt-api++++++++" + target);
			LogHelper.log("x-neshpt-appid++++++++" + String.valueOf(IUtils.getMiddleAppid()));
			LogHelper.log("x-neshpt-userid++++++++" + String.valueOf(UserInfo.getUserId()));
			// The token value itself is kept out of the log; only a mask is written.
			LogHelper.log("x-neshpt-token******");
			LogHelper.log("x-neshpt-sdkver" + NPConst.NPSDK_VERSION);

			int responseCode = conn.getResponseCode(); // 响应码
			LogHelper.log("responseCode:" + responseCode);
			// Any status other than 200, including other 2xx codes, leaves jsonStr null, the same
			// result as a thrown exception.
			if (responseCode == 200) {
				jsonStr = streamToString(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonStr;

	}

	/**
	 * 执行get请求 (异步)
	 * 
	 * @param target
	 *            接口标识
	 * @param callback
	 *            回调接口
	 */
	public static void acAgentHttpGetAsync(final String target, final HttpCallback callback) {

		// The callback runs exactly once, on the main thread. onNetworkSuccess gets a non-empty
		// body, and a null or empty body leads to onNetworkFailure with the fixed string
		// networkerror.
		NPExecutor.networkIO.execute(new Runnable() {

			@Override
			public void run() {
				final String result = acAgentHttpGet(NPConst.ACCOUNT_AGENT_GET_URL, target);
				//跳转到主线程处理
				IUtils.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(result)) {
							callback.onNetworkSuccess(result);
						} else {
							callback.onNetworkFailure("networkerror");
						}
					}
				});
			}
		});
	}

	/**
	 * 执行post请求
	 * 
	 * 
	 **/
	/** Sends data as the request body; the stream is closed even when the write fails. */
	private static void writeBody(HttpURLConnection conn, byte[] data) throws IOException {
		try (OutputStream os = conn.getOutputStream()) {
			os.write(data);
			os.flush();
		}
	}

	public static String acAgentHttpPost(String url, String target, String paramsJson) {

		String jsonStr = null;
		// Content-Length below is taken from this byte array rather than the string, so multi-byte
		// characters are counted in bytes.
		byte[] data = paramsJson.getBytes();
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST"); // 设置请求方式
			conn.setReadTimeout(2000); // 设置请求响应时间
			// Without setDoOutput(true), getOutputStream in writeBody would throw instead of
			// sending the body.
			conn.setDoOutput(true); // 设置请求能传递参数

			LogHelper.log("x-neshpt-appid++++++++"
					+ String.valueOf(IUtils.getMiddleAppid()));
			LogHelper.log("x-neshpt-userid++++++++"
					+ String.valueOf(UserInfo.getUserId()));
			LogHelper.log("x-neshpt-token++++++++******");

			conn.setRequestProperty("x-neshpt-api", target);
			conn.setRequestProperty("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
			conn.setRequestProperty("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
			conn.setRequestProperty("x-neshpt-token", UserInfo.getSessionId());
			conn.setRequestProperty("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
			conn.setRequestProperty("lang", NPConst.LANG);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");// 设置文件类型
			conn.setRequestProperty("accept", "application/json");// 设置接收类型
			// 设置文件长度
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			// 设置请求参数
			writeBody(conn, data);

			// conn.getResponseCode()为200表示请求成功
			int responseCode = conn.getResponseCode();
			// Calling getResponseCode again returns the status already received; it does not
			// resend the request.
			LogHelper.log("responseCode+++++++" + conn.getResponseCode());
			if (responseCode == 200) {
				jsonStr = streamToString(conn.getInputStream());
				LogHelper.log("result+++++++" + jsonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jsonStr;
	}
	
	
	/**
	 * 执行post请求 (异步)
	 * 
	 * @param target
	 *            接口标识
	 * @param json
	 *            请求参数
	 * @param callback
	 *            回调接口
	 */
	public static void acAgentHttpPostAsync(final String target,final String json ,final HttpCallback callback) {

		// Same threading and callback rules as acAgentHttpGetAsync, but with a POST of the given
		// JSON to the agent POST URL.
		NPExecutor.networkIO.execute(new Runnable() {

			@Override
			public void run() {
				final String result = acAgentHttpPost(NPConst.ACCOUNT_AGENT_POST_URL, target, json);
				//跳转到主线程处理
				IUtils.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(result)) {
							callback.onNetworkSuccess(result);
						} else {
							callback.onNetworkFailure("networkerror");
						}
					}
				});
			}
		});
	}

    /**
     * Plain GET with only the language header and a 5 s read timeout. It does not check the status
     * code: getInputStream throws for error statuses, so those return null, and other responses
     * return their body.
     */
    public static String executeHttpGet(String url) {

        String jsonStr = null;
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setReadTimeout(5000); // 设置请求响应时间
            conn.setRequestProperty("lang", NPConst.LANG);
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader reader = new BufferedReader(isr); // 创建BufferedReader对象
            StringBuffer sb = new StringBuffer();
            String s = null;
            // readLine drops line terminators, so a multi-line body comes back joined without
            // separators.
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
            jsonStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }
	
	
	/**
	 * Same JSON POST as acAgentHttpPost, 2 s read timeout included, but without the agent or
	 * language headers; the body is returned only on status 200.
	 */
	public static String postRequest(String url, String json) {
		String result = null;
		byte[] data = json.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestMethod("POST"); // 设置请求方式
			conn.setReadTimeout(2000); // 设置请求响应时间
			conn.setDoOutput(true); // 设置请求能传递参数

			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");// 设置文件类型
			conn.setRequestProperty("accept", "application/json");// 设置接收类型
			// 设置文件长度
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			// 设置请求参数
			writeBody(conn, data);

			// conn.getResponseCode()为200表示请求成功
			if (conn.getResponseCode() == 200) {
				result = streamToString(conn.getInputStream());
				LogHelper.log("result+++++++" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Form-encoded POST. Values are URL-encoded as UTF-8, but keys are appended as given, so
	 * callers must pass keys that need no escaping. Example: {name: "a b&c"} becomes name=a+b%26c.
	 */
	public static String postRequest(String url, Map<String, String> map) {

		StringBuilder sb = new StringBuilder();
		// Only a non-empty map reaches the trailing '&' removal, so it never runs on an empty
		// builder; a null or empty map posts an empty body.
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				try {
					sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), "utf-8"))
					.append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 最后的 & 要删除
			sb.deleteCharAt(sb.length() - 1);
		}
		byte[] data = sb.toString().getBytes();
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestMethod("POST"); // 设置请求方式
			conn.setReadTimeout(2000); // 设置请求响应时间
			conn.setDoOutput(true); // 设置请求能传递参数

			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");// 设置文件类型
			// 设置文件长度
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			// 设置请求参数
			writeBody(conn, data);

			// conn.getResponseCode()为200表示请求成功
			if (conn.getResponseCode() == 200)
				return streamToString(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached on a non-200 status or after an exception.
		return null;

	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and decodes it as UTF-8; any read error
	 * yields null. closeSilently in finally also covers the error path, where is.close() above is
	 * skipped.
	 */
	private static String streamToString(InputStream is) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = is.read(buffer);
			while (len != -1) {
				baos.write(buffer, 0, len);
				len = is.read(buffer);
			}
			baos.close();
			is.close();
			byte[] resultByte = baos.toByteArray();
			return new String(resultByte, "utf-8"); // “utf-8”防止中文乱码
		} catch (Exception e) {
			return null;
		} finally {
			AndroidUtils.closeSilently(is);
		}
	}
}
