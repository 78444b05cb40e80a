package com.base.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and Calendar text in "yyyy-MM-dd HH:mm:ss" unless another pattern is given.
 */
public class DateUtil {
	
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Parses with the pattern (null for the default); unparsable text gives the epoch.
	 */
	public static Date getStr2Date(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).parse(str);
		} catch (Exception e) {
			return new Date(0);
		}
	}
	
	public static String getFormatDateTime(Date date) {
		return getFormatDateTime(date, DEFAULT_PATTERN);
	}
	
	/**
	 * A null date gives "".
	 */
	public static String getFormatDateTime(Date date, String pattern) {
		if (date == null) return "";
		return new SimpleDateFormat(pattern).format(date);
	}
	
	public static String getCalendar2Str(Calendar calendar, String pattern) {
		return getFormatDateTime(calendar.getTime(), pattern);
	}
}
