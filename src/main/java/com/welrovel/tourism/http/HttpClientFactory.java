/*
 * Each call builds a DefaultHttpClient with UTF-8 as content charset and a SingleClientConnManager
 * that holds one connection at a time; HttpResult.getString shuts that manager down after reading
 * the body, so a client is not reused.
 */
package com.welrovel.tourism.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Builds a new Apache client for one request; callers set their own timeouts.
 */
public class HttpClientFactory {

	public static AbstractHttpClient create(boolean https) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// With https false only the http scheme is registered, so that client cannot execute an
		// https URL.
		if (https) {
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		}
		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}
}
