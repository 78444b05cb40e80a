package com.welrovel.tourism.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads iFlytek dictation (iat) results.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of every ws entry; "" when the JSON cannot be read.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return ret.toString();
	}
}
