/*
 * Turns one asynchronous HTTP result into a single ServerCallback call; the setters should be
 * called before the request starts. Success reports the body with code 0, or code -2 if the body
 * is null, and can cache it. Failure reports code -1 with no data.
 */
package com.base.android.ab;

import com.base.android.server.ServerCallback;
import com.base.android.server.ServerEngine;
import com.base.android.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

public class HttpResponseHandler extends AsyncHttpResponseHandler{
	private ServerCallback callback;
	private String callName;
	private Map<String, Object> callParams;
	private boolean needCache=false;
	
	public void setCache(boolean enable){
		needCache=enable;
	}
	public void setCallback(ServerCallback callback) {
		this.callback = callback;
	}
	public void setCallName(String callName) {
		this.callName = callName;
	}
	
	public void setCallParams(Map<String, Object> callParams) {
		this.callParams = callParams;
	}
	
	@Override
	public void onSuccess(String content) {
		LogUtil.i("HttpResponseHandler onSuccess --ok--");
		final String dataStr = content;
		// The callback runs on a new thread here, while onFailure calls it on the current thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(dataStr == null){
					if(callback!=null){
						callback.serverCallback(callName, false, -2,ABConstant.EMPTY_STRING,null);
					}
				}else{
					if(callback!=null){
						callback.serverCallback(callName, true, 0,ABConstant.EMPTY_STRING,dataStr);
						// Caching happens only if a callback is set, and only after it returns.
						if(needCache){
							ServerEngine.writeDataToCache(callName, dataStr);
						}
					}
				}
			}
		}).start();
	}
	@Override
	public void onFailure(Throwable error) {
		LogUtil.i("HttpResponseHandler onFailure --ok--");
		error.printStackTrace();
		if(callback!=null){
			callback.serverCallback(callName, false, -1,ABConstant.EMPTY_STRING,null);
		}
	}
}
