package com.base.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON through a default Gson: field names as declared, nested objects read into untyped values
 * become Maps, arrays Lists and numbers Doubles. Unreadable JSON gives null.
 */
public class JsonUtil {
	
	private static final Gson gson = new Gson();
	
	public static <T> T readValue(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.e("readValue " + cls.getSimpleName() + ": " + e);
			return null;
		}
	}
	
	public static String getJson(Object obj) {
		return gson.toJson(obj);
	}
	
	public static Map<String, Object> json2map(String json) {
		try {
			return gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		} catch (Exception e) {
			LogUtil.e("json2map: " + e);
			return null;
		}
	}
	
	public static String map2json(Map<String, Object> map) {
		return gson.toJson(map);
	}
	
	public static List<Map<String, Object>> getList(String json) {
		try {
			return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
		} catch (Exception e) {
			LogUtil.e("getList: " + e);
			return null;
		}
	}
	
	/**
	 * The wrapped POST body {"title": {keys[i]: values[i], ...}}.
	 */
	public static String createJSON(String title, String[] keys, Object[] values) throws JSONException {
		JSONObject content = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			content.put(keys[i], values[i] == null ? JSONObject.NULL : values[i]);
		}
		JSONObject json = new JSONObject();
		json.put(title, content);
		return json.toString();
	}
}
