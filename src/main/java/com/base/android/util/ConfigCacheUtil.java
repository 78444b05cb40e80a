/*
 * Stores and reads whole texts as UTF-8 files. Named entries go under a file directory and URL
 * responses under a url directory, each URL turned into a 32-character hex MD5 name so any URL
 * gives a usable file name. Writes replace the whole file and create missing directories; reads
 * give null when the file is absent or unreadable.
 */
package com.base.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Whole-text caches: named files under BASE_FILE_CACHE_DIR, and responses keyed by URL (an MD5 file
 * name) under BASE_URL_CACHE_DIR. Reads give null when nothing is cached.
 */
public class ConfigCacheUtil {
	
	/**
	 * Both paths are fixed when the class loads, through FileUtil.getBaseCacheDir, so the
	 * application context must be available by then.
	 */
	public static final String BASE_FILE_CACHE_DIR = FileUtil.getBaseCacheDir() + "file/";
	public static final String BASE_URL_CACHE_DIR = FileUtil.getBaseCacheDir() + "url/";
	
	public static boolean setUrlCache(String url, String data) {
		return writeText(BASE_URL_CACHE_DIR + md5(url), data);
	}
	
	public static String getUrlCache(String url) {
		return readText(BASE_URL_CACHE_DIR + md5(url));
	}
	
	/**
	 * name is appended as it is, so a name containing "/" lands in a subdirectory, which writeText
	 * creates.
	 */
	public static boolean setFileCache(String name, String data) {
		return writeText(BASE_FILE_CACHE_DIR + name, data);
	}
	
	public static String getFileCache(String name) {
		return readText(BASE_FILE_CACHE_DIR + name);
	}
	
	private static boolean writeText(String path, String data) {
		File file = new File(path);
		// The result of mkdirs is not checked; a directory it could not make shows up as the
		// IOException below.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			LogUtil.e("writeText " + path + ": " + e);
			return false;
		}
	}
	
	private static String readText(String path) {
		File file = new File(path);
		if (!file.exists()) return null;
		try {
			return FileUtil.readText(new FileInputStream(file));
		} catch (IOException e) {
			LogUtil.e("readText " + path + ": " + e);
			return null;
		}
	}
	
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff"; each of the
				// 16 digest bytes gives two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present.
			throw new RuntimeException(e);
		}
	}
}
