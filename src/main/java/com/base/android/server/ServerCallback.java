/*
 * Contract for receiving a named call's result flag, status code and two strings.
 */
package com.base.android.server;

public interface ServerCallback {

	boolean serverCallback(String callName, boolean result, int statusCode, String resultInput, String resultPut);
	
}
