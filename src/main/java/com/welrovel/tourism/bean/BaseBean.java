package com.welrovel.tourism.bean;

/**
 * Common envelope of the server's results: Error 0 means OK, otherwise Message holds the error
 * text. Field names are the JSON keys. Data and Status stay in the subclasses.
 */
public class BaseBean {
	private int Error;
	private String Message;

	public int getError() {
		return Error;
	}

	public String getMessage() {
		return Message;
	}
}
