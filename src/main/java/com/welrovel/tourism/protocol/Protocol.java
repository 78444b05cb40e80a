/*
 * Untyped request helper configured by setters instead of subclass overrides. A caller sets a base
 * URL and method, or a complete httpUrl, then the parameter names and values, and optionally
 * setPostRequest, before calling httpResultStr. That method sends a GET with the parameters as a
 * query string, or a POST with them as a JSON body under postTitle. It keeps the reply in
 * httpResult or postResult and returns the raw text without parsing it. Errors are thrown to the
 * caller instead of being turned into messages.
 */
package com.welrovel.tourism.protocol;

import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.text.TextUtils;

import com.base.android.util.JsonUtil;
import com.base.android.util.StringUtil;
import com.welrovel.tourism.http.HttpClientFactory;
import com.welrovel.tourism.http.HttpResult;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class Protocol {

	protected String baseUrl;
	protected String method;
	/**
	 * When set, this full URL takes precedence over baseUrl and method for both GET and POST, and
	 * no query string is appended to it.
	 */
	protected String httpUrl;
	protected boolean isPost = false;
	protected String[] methodParameters;
	protected Object[] parameters;
	
	/**
	 * Wrapper key handed to JsonUtil.createJSON for the POST body; set through setPostRequest.
	 */
	protected String postTitle;
	
	protected  HttpResult httpResult;


	private String postResult;
	
	public Protocol() {
		super();
	}

	protected int resultCode;
	
	
	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMethod() {
		return this.method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	
	public String getHttpUrl(){
		return httpUrl;
	}

	public void setPostRequest(boolean isPost,String postTitle) {
		this.isPost = isPost;
		this.postTitle=postTitle;
	}

	
	public  String getPostResult() {
		return postResult;
	}

	public  void setPostResult(String postResult) {
		this.postResult = postResult;
	}


	public HttpResult getHttpResult() {
		return httpResult;
	}


	public void setHttpResult(HttpResult httpResult) {
		this.httpResult = httpResult;
	}
	
	public void putParameters(Object... mParameters) {
		this.parameters = mParameters;
	}

	public void putParametersMethod(String... mMethodParameters) {
		this.methodParameters = mMethodParameters;
	}

	public int getParametersMethodSize() {
		return methodParameters.length;
	}

	public int getParametersSize() {
		return parameters.length;
	}
	
	private String getHttpGetUrl() throws IllegalAccessException {
		
		String url = "";
		
		if(!StringUtil.isEmpty(getHttpUrl())){
			url = getHttpUrl();
		}else{
			if(StringUtil.isEmpty(getBaseUrl()) ||
					StringUtil.isEmpty(getMethod())){
				throw new IllegalArgumentException(
						"Request the address is wrong");
			}
			
			url = getBaseUrl() + getMethod() + "?" + getUrlParameters();
		}
		return url;
	}

	private String getHttpPostUrl() throws IllegalAccessException {

		String url = "";
		
		if(!StringUtil.isEmpty(getHttpUrl())){
			url = getHttpUrl();
		}else{
			if(StringUtil.isEmpty(getBaseUrl()) ||
					StringUtil.isEmpty(getMethod())){
				throw new IllegalArgumentException(
						"Request the address is wrong");
			}
			
			url = getBaseUrl() + getMethod();
		}
		return url;
	}

	/**
	 * Joins name=value pairs with "&" and percent-encodes each value with Uri.encode. Null arrays,
	 * or arrays of different lengths, raise IllegalArgumentException.
	 */
	private String getUrlParameters() throws IllegalAccessException {

		if (parameters == null || methodParameters == null) {
			throw new IllegalArgumentException("Parameters cannot be empty");
		}

		if (getParametersMethodSize() != getParametersSize()) {
			throw new IllegalArgumentException("Parameter is not consistent");
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < getParametersSize(); i++) {

			builder.append(methodParameters[i]).append("=").append(Uri.encode(String.valueOf(parameters[i])));

			if (i != getParametersSize() - 1) {
				builder.append("&");
			}

		}

		return builder.toString();

	}

	/**
	 * Any exception from execute, I/O failures included, is printed and rethrown as
	 * NetworkErrorException, so this method never throws IOException. Timeouts and client choice
	 * match BaseProtocol's GET path.
	 */
	public HttpResult get() throws IllegalAccessException, NetworkErrorException {

		HttpRequestBase request = new HttpGet(getHttpGetUrl());
		HttpResult res;
		boolean https = getHttpGetUrl().startsWith("https://");
		
		AbstractHttpClient client = HttpClientFactory.create(https);
		HttpContext context = new SyncBasicHttpContext(new BasicHttpContext());
		
		client.getHttpRequestRetryHandler();
		
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

		// Repeats the request until a response is returned
		for(boolean retry=true;retry;) {
			try {
				HttpResponse response = client.execute(request, context);
				if(response == null)
					continue;
				res = new HttpResult(response, client, request);
			}catch (Exception e) {
				e.printStackTrace();
				throw new NetworkErrorException("Network Error Exception");
			}
			
			return res;
		}
		
		return null;
	}

	/**
	 * Sends the name/value pairs as UTF-8 JSON under the given title, with 30-second timeouts, and
	 * returns the response as it is.
	 */
	public HttpResponse post(String postTitle) throws IllegalAccessException, NetworkErrorException, IOException,JSONException {
		Object[] postParameters=new Object[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			postParameters[i]=parameters[i];
		}
		
		String result = JsonUtil.createJSON(postTitle, methodParameters, postParameters);

		HttpPost httpPost = new HttpPost(getHttpPostUrl());
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		StringEntity paramsS = new StringEntity(result,HTTP.UTF_8);
		httpPost.setEntity(paramsS);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		
		return httpClient.execute(httpPost);
	}

	/**
	 * For GET, it stores the HttpResult and returns its body. For POST, it returns the body on
	 * status 200, or otherwise the status code as text such as "404", so callers must tell a code
	 * from a body themselves. Either way the reply stays readable through getHttpResult or
	 * getPostResult.
	 */
	public String httpResultStr() throws JSONException, NetworkErrorException,IllegalAccessException, IOException,HttpHostConnectException {
		
		String httpResultStr=null;
		if (!isPost) {
			HttpResult httpResult = get();
			setHttpResult(httpResult);
			httpResultStr=getHttpResult().getString();
		} else {
			HttpResponse result = post(postTitle);
			
			if (result.getStatusLine().getStatusCode() == 200) {
				// 请求和响应都成功了
				String resultStr = EntityUtils.toString(result.getEntity(),
						HTTP.UTF_8);
				
				if (!TextUtils.isEmpty(resultStr)) {
					setPostResult(resultStr);
				}else{
					setPostResult(resultStr);
				}
			} else {
				setPostResult(String.valueOf(result.getStatusLine().getStatusCode()));
			}
			httpResultStr=getPostResult();
			
		}

		return httpResultStr;
		
	}
	
	
	
}
