package com.base.android.util;

import java.util.regex.Pattern;

/**
 * Regular-expression checks on user text.
 */
public class MatchUtil {
	
	// Punctuation and symbols, Chinese and full-width ones included.
	private static final String SPECIAL_CHAR = "[\\p{P}\\p{S}]";
	private static final Pattern CHINESE = Pattern.compile("[\\u4E00-\\u9FA5\\uF900-\\uFA2D]");
	
	/**
	 * True when the whole text matches the regex; false for null.
	 */
	public static boolean isMatch(String str, String regex) {
		return str != null && Pattern.matches(regex, str);
	}
	
	/**
	 * Matches the regex against the text with special characters and whitespace removed.
	 */
	public static boolean isMatchNoSpecialChar(String str, String regex) {
		if (str == null) return false;
		return isMatch(removeSpecialChar(str).replaceAll("\\s", ""), regex);
	}
	
	/**
	 * Strips punctuation and symbols, keeping letters, digits and inner spaces.
	 */
	public static String removeSpecialChar(String str) {
		if (str == null) return "";
		return str.replaceAll(SPECIAL_CHAR, "").trim();
	}
	
	/**
	 * True when the text holds a Chinese character.
	 */
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}
}
