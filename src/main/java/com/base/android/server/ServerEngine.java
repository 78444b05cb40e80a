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
		HttpResponseHandler hanlder = new HttpResponseHandler();
		hanlder.setCallName(url);
		hanlder.setCallParams(params);
		hanlder.setCallback(callback);
		hanlder.setCache(isCache);
		// loopj holds the handler only weakly while its reply waits for the caller's looper, so a
		// garbage collection then would drop the reply; it is handed on from the request's thread.
		hanlder.setUseSynchronousMode(true);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams pequestParams = new RequestParams();
		// All params are sent as one JSON string under the "data" key.
		pequestParams.put("data", JsonUtil.map2json(params));
		client.setTimeout(0);//设置链接超时
		if (type == Method.GET) {
			client.get(url, pequestParams, hanlder);
		} else if (type == Method.POST) {
			client.post(url, pequestParams, hanlder);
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
		HttpResponseHandler hanlder = new HttpResponseHandler();
		hanlder.setCallName(url);
		hanlder.setCallback(callback);
		hanlder.setCache(isCache);
		hanlder.setUseSynchronousMode(true);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(0);
		if (type == Method.GET) {
			client.get(url, hanlder);
		} else if (type == Method.POST) {
			client.post(url, hanlder);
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
