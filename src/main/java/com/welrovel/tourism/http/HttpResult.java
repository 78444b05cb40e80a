package com.welrovel.tourism.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * One response. The body is read once (UTF-8 unless the response names a charset) and kept, so
 * getString can be called again; null when it cannot be read.
 */
public class HttpResult {
	private HttpResponse mResponse;
	private AbstractHttpClient mClient;
	private HttpRequestBase mRequest;
	private String mStr;

	public HttpResult(HttpResponse response, AbstractHttpClient client, HttpRequestBase request) {
		mResponse = response;
		mClient = client;
		mRequest = request;
	}

	public String getString() {
		if (mStr == null && mResponse != null) {
			try {
				mStr = EntityUtils.toString(mResponse.getEntity(), HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				mRequest.abort();
			} finally {
				// the client served this request only
				mResponse = null;
				mClient.getConnectionManager().shutdown();
			}
		}
		return mStr;
	}
}
