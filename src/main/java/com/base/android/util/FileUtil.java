package com.base.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's directories, asset text and one-entry-per-key properties files. Directory paths end
 * in "/".
 */
public class FileUtil {
	
	/**
	 * The app's own directory on external storage (internal storage when none is mounted).
	 */
	public static String getBaseFileDir() {
		Context context = UIUtil.getContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) dir = context.getFilesDir();
		return dir.getAbsolutePath() + "/";
	}
	
	public static String getBaseCacheDir() {
		return getBaseFileDir() + "cache/";
	}
	
	/**
	 * The cache directory, created if missing.
	 */
	public static String getCachePath() {
		String path = getBaseCacheDir();
		new File(path).mkdirs();
		return path;
	}
	
	public static boolean isExistsFile(String path) {
		return new File(path).exists();
	}
	
	/**
	 * A whole asset as UTF-8 text, or null when it cannot be read.
	 */
	public static String getAssetsFile(Context context, String name) {
		try {
			return readText(context.getAssets().open(name));
		} catch (IOException e) {
			LogUtil.e("getAssetsFile " + name + ": " + e);
			return null;
		}
	}
	
	/**
	 * Reads the stream to its end as UTF-8 text, and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
	
	/**
	 * The value stored under key, or def when the file or key is missing.
	 */
	public static synchronized String readProperties(String path, String key, String def) {
		return loadProperties(path).getProperty(key, def);
	}
	
	/**
	 * Stores value under key, creating the file and its directories; comment heads the file.
	 */
	public static synchronized boolean writeProperties(String path, String key, String value, String comment) {
		Properties properties = loadProperties(path);
		properties.setProperty(key, value);
		return storeProperties(path, properties, comment);
	}
	
	public static synchronized boolean removeProperties(String path, String key) {
		Properties properties = loadProperties(path);
		properties.remove(key);
		return storeProperties(path, properties, null);
	}
	
	/**
	 * Every entry whose key starts with keyPrefix ("" for all); an empty map for a missing file.
	 */
	public static synchronized Map<String, Object> readMap(String path, String keyPrefix) {
		Map<String, Object> map = new HashMap<String, Object>();
		Properties properties = loadProperties(path);
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(keyPrefix)) {
				map.put(key, properties.getProperty(key));
			}
		}
		return map;
	}
	
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}
	
	public static boolean deleteFile(File file) {
		return file.delete();
	}
	
	private static Properties loadProperties(String path) {
		Properties properties = new Properties();
		File file = new File(path);
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				properties.load(in);
				in.close();
			} catch (IOException e) {
				LogUtil.e("loadProperties " + path + ": " + e);
			}
		}
		return properties;
	}
	
	private static boolean storeProperties(String path, Properties properties, String comment) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) parent.mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			// Non-Latin-1 text is stored as Unicode escapes, which load reads back.
			properties.store(out, comment);
			out.close();
			return true;
		} catch (IOException e) {
			LogUtil.e("storeProperties " + path + ": " + e);
			return false;
		}
	}
}
