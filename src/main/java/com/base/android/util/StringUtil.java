package com.base.android.util;

public class StringUtil {
	
	/**
	 * null becomes "", anything else is returned as it is.
	 */
	public static String deNull(String str) {
		return str == null ? "" : str;
	}
	
	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * True for null, "" or whitespace only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
