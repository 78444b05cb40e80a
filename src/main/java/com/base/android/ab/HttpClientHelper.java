package com.base.android.ab;

import com.base.android.util.FileUtil;
import com.base.android.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP helpers; call them off the main thread.
 */
public class HttpClientHelper {
	
	private static final int TIMEOUT = 30000;
	
	/**
	 * GETs a full URL (query included) and returns the body as UTF-8 text. Any failure or a status
	 * other than 200 gives null; nothing is thrown.
	 */
	public static String loadTextFromURL(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return FileUtil.readText(conn.getInputStream());
		} catch (Exception e) {
			LogUtil.e("HttpClientHelper", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
