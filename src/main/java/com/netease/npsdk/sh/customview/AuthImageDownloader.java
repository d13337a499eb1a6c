/*
 * Image downloader for Universal Image Loader. Below Android 5.0 it opens image URLs itself, so
 * that HTTPS connections can use TLSSocketFactory; on newer versions it defers to the library's
 * default network fetch.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.os.Build;

import com.netease.npsdk.http.TLSSocketFactory;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/*
 * 低版本系统下使用TLSSocketFactory加载https图片
 */
public class AuthImageDownloader extends BaseImageDownloader {
	public AuthImageDownloader(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	private SSLSocketFactory mSSLSocketFactory;

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		// Only pre-5.0 devices take this branch; other devices use the base downloader unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			HttpURLConnection conn = null;
			URL url = null;
			try {
				url = new URL(imageUri);
			} catch (MalformedURLException e) {
				throw e;
			}
			conn = (HttpURLConnection) url.openConnection();
			// The timeouts come from the base class fields set by the constructor.
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (conn instanceof HttpsURLConnection) {
				try {
					TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
					((HttpsURLConnection) conn).setSSLSocketFactory(tlsSocketFactory);
				} catch (Exception e) {
					// If the factory cannot be built, the error is printed and the connection
					// proceeds with its default socket factory.
					e.printStackTrace();
				}
			}
			return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
		}
		return super.getStreamFromNetwork(imageUri, extra);
	}
}
