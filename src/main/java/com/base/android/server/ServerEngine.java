package com.base.android.server;

import com.base.android.ab.HttpResponseHandler;
import com.base.android.util.ConfigCacheUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class ServerEngine {
	
	public enum Method {
		GET, POST
	}
	
	/**
	 * 调用服务器方法
	 * @param url
	 * @param params
	 * @param callback
	 * @return
	 */
	public static String serverCall(String url, Map<String, Object> params, Method type, ServerCallback callback, boolean isCache) {
		// The request is sent asynchronously. The return value is only what is cached for url,
		// read before this response arrives.
		HttpResponseHandler handler = new HttpResponseHandler();
		handler.setCallName(url);
		handler.setCallParams(params);
		handler.setCallback(callback);
		handler.setCache(isCache);
		// loopj holds the handler only weakly while its reply waits for the caller's looper, so a
		// garbage collection then would drop the reply; it is handed on from the request's thread.
		handler.setUseSynchronousMode(true);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// All params are sent as one JSON string under the "data" key.
		requestParams.put("data", JsonUtil.map2json(params));
		client.setTimeout(0);//设置链接超时
		if (type == Method.GET) {
			client.get(url, requestParams, handler);
		} else if (type == Method.POST) {
			client.post(url, requestParams, handler);
		}
		
		LogUtil.d("serverCall", "serverCall d");
		// The cache is keyed by URL alone, so calls with different params share one entry. Without
		// isCache the result is null.
		return isCache ? readDataToCache(url) : null;
	}
	
	/**
	 * This overload sends no request parameters.
	 */
	public static String serverCall(String url, Method type, ServerCallback callback, boolean isCache) {
		HttpResponseHandler handler = new HttpResponseHandler();
		handler.setCallName(url);
		handler.setCallback(callback);
		handler.setCache(isCache);
		handler.setUseSynchronousMode(true);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(0);
		if (type == Method.GET) {
			client.get(url, handler);
		} else if (type == Method.POST) {
			client.post(url, handler);
		}

		LogUtil.d("serverCall", "serverCall d");
		return isCache ? readDataToCache(url) : null;
	}
	
	/**
	 * 写入缓存
	 * @param key
	 * @param data
	 */
	public static boolean writeDataToCache(String key, String data) {
		return ConfigCacheUtil.setUrlCache(key, data);
	}
	
	/**
	 * 读取缓存
	 * @param key
	 * @return
	 */
	public static String readDataToCache(String key) {
		return ConfigCacheUtil.getUrlCache(key);
	}
}
