/*
 * The caller's NetListener gets the body through onSucceed or the error text through onFailure;
 * request only queues the work and returns before either callback.
 */
package com.welrovel.tourism.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley string requests. The body is decoded as UTF-8; params are sent for POST/PUT.
 */
public class NetUtils {

	public static void request(RequestQueue queue, int method, String url, final Map<String, String> params,
			final NetListener listener) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSucceed(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFailure(error.toString());
			}
		}) {
			// Volley asks for params only when building a POST or PUT body; a null or empty map
			// sends no body.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			// StringRequest by default decodes with the Content-Type charset, else ISO-8859-1;
			// this always decodes UTF-8, and the parsed cache headers still let the queue cache
			// the response.
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					return Response.success(new String(response.data, "UTF-8"),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new VolleyError(e));
				}
			}
		};
		queue.add(request);
	}
}
