/*
 * Base for typed request objects that send one call to a remote service and turn its JSON reply
 * into a value of type T. A subclass constructor stores parallel arrays of parameter names and
 * values, plus a flag that chooses GET or POST. isCallOK builds the URL or JSON body from those
 * arrays, runs the request, and keeps the reply (httpResult for GET, postResult for POST). It then
 * calls readJson, which passes the text to the subclass's parseJson. Every checked failure is
 * caught in isCallOK and becomes a localized errorMessage with a false return, so callers should
 * read getT or getErrorMessage only after calling it.
 */
package com.welrovel.tourism.protocol;

import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.text.TextUtils;

import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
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

public abstract class BaseProtocol<T> {

	/**
	 * Localized text set by isCallOK when a call fails; subclass overrides also copy the server's
	 * own message here.
	 */
	protected String errorMessage;
	/**
	 * Chooses the branch taken in isCallOK, readJson and getJson; it is set only through
	 * putParameters.
	 */
	protected boolean isPost = false;
	/**
	 * Parameter names, matched by index with parameters; a GET needs both arrays to have the same
	 * length.
	 */
	protected String[] methodParameters;
	protected Object[] parameters;
	protected  HttpResult httpResult;
	/**
	 * Parsed reply that each subclass's parseJson stores via setT, so that their isCallOK
	 * overrides can inspect it.
	 */
	protected T t;
	
	/**
	 * Raw POST reply body, or the status code as text when the POST did not answer 200.
	 */
	private String postResult;
	
	public BaseProtocol() {
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}

	/**
	 * Must be called, along with putParametersMethod, before isCallOK, because get and post both
	 * read these arrays.
	 */
	protected void putParameters(boolean isPost, Object... mParameters) {
		this.parameters = mParameters;
		this.isPost = isPost;
	}

	protected void putParametersMethod(String... mMethodParameters) {
		this.methodParameters = mMethodParameters;
	}

	private int getMethodParametersSize() {
		return methodParameters.length;
	}

	public int getParametersSize() {
		return parameters.length;
	}

	protected abstract String getHttpGetBaseUrl();

	protected abstract String getHttpPostBaseUrl();

	protected abstract String getMethod();

	protected abstract T parseJson(String result);

	protected abstract String getPostTitle();

	/**
	 * Takes the subclass's base URL, or a fixed default address when that is empty, then appends
	 * the method and the query. For example, base ".../MainService/", method "A/B", names
	 * {"id","n"} and values {5,"x y"} give ".../MainService/A/B?id=5&n=x%20y".
	 */
	protected String getHttpGetUrlString() throws IllegalAccessException {
		
		
		String httpGetUrl=getHttpGetBaseUrl();
		
		if (TextUtils.isEmpty(httpGetUrl)) {
			httpGetUrl="http://service-host.example:20005/MainService/"+getMethod()+"?"+getUrlParameters();
		}else{
			httpGetUrl+=getMethod()+"?"+getUrlParameters();
		}
		
		
		return httpGetUrl;
		
	}

	/**
	 * Uses the same base URL rule as the GET form but adds no query string, because POST
	 * parameters travel in a JSON body.
	 */
	private String getHttpPostUrlString() throws IllegalAccessException {
		
		String httpPostUrl=getHttpPostBaseUrl();
		
		if (TextUtils.isEmpty(httpPostUrl)) {
			httpPostUrl="http://service-host.example:20005/MainService/"+getMethod();
		}else{
			httpPostUrl+=getMethod();
		}
		return httpPostUrl;
	}

	/**
	 * Joins name=value pairs with "&" and percent-encodes each value with Uri.encode.
	 * String.valueOf turns a null value into "null", and two zero-length arrays yield an empty
	 * string.
	 */
	private String getUrlParameters() throws IllegalAccessException {

		// IllegalArgumentException is caught in isCallOK together with IllegalAccessException, so
		// a bad setup becomes an error message rather than a crash.
		if (parameters == null || methodParameters == null) {
			throw new IllegalArgumentException("Parameters cannot be empty");
		}

		if (getMethodParametersSize() != getParametersSize()) {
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
	 * Passes the URL on to execute, which uses its scheme to choose an HTTPS or a plain client.
	 */
	public HttpResult get() throws IllegalAccessException, NetworkErrorException, IOException {

		HttpGet httpGet = new HttpGet(getHttpGetUrlString());
		
		return execute(getHttpGetUrlString(), httpGet);
		
	}

	/**
	 * Copies parameters into a new array and has JsonUtil.createJSON wrap the name/value pairs
	 * under postTitle. The body is sent as UTF-8 JSON by a new client with 30-second connect and
	 * read timeouts. The raw response comes back unchecked; isCallOK tests its status.
	 */
	public HttpResponse post(String postTitle) throws IllegalAccessException, NetworkErrorException, IOException,JSONException {
		Object[] postParameters=new Object[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			postParameters[i]=parameters[i];
		}
		
		String result = JsonUtil.createJSON(postTitle, methodParameters, postParameters);

		HttpPost httpPost = new HttpPost(getHttpPostUrlString());
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		StringEntity paramsS = new StringEntity(result, HTTP.UTF_8);
		httpPost.setEntity(paramsS);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		
		return httpClient.execute(httpPost);
	}

	
	/**
	 * Gets a client from HttpClientFactory according to the URL scheme and sets 30-second connect
	 * and socket timeouts. The first non-null response is wrapped, together with its client and
	 * request, in an HttpResult. I/O errors from execute propagate to the caller.
	 */
	private static HttpResult execute(final String url, final HttpRequestBase request) throws IOException {
		
		LogUtil.i("BaseProtocol url=="+url);
		boolean https = url.startsWith("https://");
		
		AbstractHttpClient client = HttpClientFactory.create(https);
		HttpContext context = new SyncBasicHttpContext(new BasicHttpContext());
		
		client.getHttpRequestRetryHandler();
		
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

		
		// Repeats the request until a response is returned
		for(boolean retry=true;retry;) {
			
			HttpResponse response = client.execute(request, context);
			if(response != null)
				return new HttpResult(response, client, request);
		}
		
		return null;
	}
	
	
	
	
	/**
	 * On the GET path, a null result sets errorMessage; otherwise readJson parses the body. On the
	 * POST path, only status 200 leads to reading and parsing the body. Any other status is stored
	 * as postResult and appended to errorMessage, for example "…:500". Subclasses call this first
	 * and then check the parsed T.
	 */
	public boolean isCallOK() {
		
		boolean isCallOk = true;
		
		try {
			if (!isPost) {
				HttpResult httpResult = get();
				this.httpResult = httpResult;
				if(httpResult != null){
					readJson();
				}else{
					setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_a));
					isCallOk = false;
				}
			} else {
				HttpResponse result = post(getPostTitle());
				
				if (result.getStatusLine().getStatusCode() == 200) {
					// 请求和响应都成功了
					String resultStr = EntityUtils.toString(result.getEntity(), HTTP.UTF_8);

					if (!TextUtils.isEmpty(resultStr)) {
						setPostResult(resultStr);
						readJson();
					}else{
						setPostResult(resultStr);
						readJson();
					}
				} else {
					setPostResult(String.valueOf(result.getStatusLine().getStatusCode()));
					setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_a)+
							":"+String.valueOf(result.getStatusLine().getStatusCode()));
					isCallOk = false;
				}
	            
				
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
			setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_b));
			isCallOk = false;
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_a));
			isCallOk = false;
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_c));
			isCallOk = false;
		}catch (IOException e) {
			e.printStackTrace();
			setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_c));
			isCallOk = false;
		} catch (JSONException e) {
			e.printStackTrace();
			setErrorMessage(UIUtil.getString(R.string.toast_request_error_name_d));
			isCallOk = false;
		}

		return isCallOk;
		
	}
	
	/**
	 * Returns the raw GET body for display after a failure, or null when no GET result has been
	 * stored.
	 */
	public String getErrorStr() {
		
		String errorStr=null;
		
		if (httpResult!=null) {
			errorStr=httpResult.getString();
		}
		
		return errorStr;
		
	}

	/**
	 * Picks the stored POST text or the GET body, rejects null with NetworkErrorException, and
	 * returns whatever parseJson produces from the text.
	 */
	public T readJson() throws NetworkErrorException {

		String json=null;
		if (isPost) {
			json=getPostResult();
		}else{
			json=httpResult.getString();
		}
		
		if (json == null) {
			throw new NetworkErrorException("Network Error Exception");
		}
		return parseJson(json);
	}
	/**
	 * 仅返回json
	 */
	public String getJson(){
		// Chooses the source the same way readJson does but skips parsing; null or empty text
		// becomes "", so callers never receive null.
		String json=null;
		if (isPost) {
			json=getPostResult();
		}else{
			json=httpResult.getString();
		}
		if(TextUtils.isEmpty(json)){
			json="";
		}
		return json;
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

	
	
}
