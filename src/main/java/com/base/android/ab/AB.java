package com.base.android.ab;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Static holder for the application context, a name-to-class registry and SharedPreferences
 * helpers. setApplicationContext must be called first, since every preference and path method
 * dereferences the context.
 */
public class AB {
	private static Context applicationContext = null;//application context
	private static Map<String, Class> classMap = new HashMap<String, Class>();//class map
	private static String GLOBAL = "GLOBAL";//default global name
	
	public static Context getApplicationContext(){
		return applicationContext;
	}
	
	/**
	 * set application context
	 * @param ctx
	 */
	public static void setApplicationContext(Context ctx){
		applicationContext = ctx;
	}
	
	/**
	 * set sub class
	 * @param className
	 * @param clazz
	 */
	public static void setClass(String className,Class clazz){
		// A repeated name replaces the earlier class.
		classMap.put(className, clazz);
	}
	
	/**
	 * get sub class
	 * @param name
	 * @return
	 */
	public static Class getClass(String name){
		return classMap.get(name);
	}
	
	/**
	 * getGlobalVar
	 * @param key
	 * @return
	 */
	public static String getGlobalVar(String key){
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(GLOBAL, Context.MODE_PRIVATE);
		// Returns null when the key was never set.
		return preferences.getString(key, null);
	}
	
	public static String getGlobalVar(String key, String value){
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(GLOBAL, Context.MODE_PRIVATE);
		return preferences.getString(key,value);
	}
	
	/**
	 * setGlobalVar
	 * @param key
	 * @param value
	 */
	public static void setGlobalVar(String key, String value){
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(GLOBAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit writes synchronously and blocks until the value is saved.
		edit.commit();
	}
	
	/**
	 * set special parameter by name
	 * @param name cache file name
	 * @param key
	 * @param value
	 */
	public static void setSpecialVar(String name, String key, String value){
		// Each name selects its own preferences file, kept apart from GLOBAL.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * get parameter by private cache 
	 * @param name
	 * @param key
	 * @return
	 */
	public static String getSpecialVar(String name, String key, String value){
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.getString(key, value);
	}
	
	public static String getAppPath(){
		PackageManager pm = getApplicationContext().getPackageManager();
		String appPackName = getApplicationContext().getPackageName();
		try{
			PackageInfo packageInfo = pm.getPackageInfo(appPackName, 0);
			return packageInfo.applicationInfo.dataDir;
		}catch(Exception e){
		}
		// Null when the package lookup fails.
		return null;
	}
	public static String getDataPath(){
		// A null app path yields the text "null/DATA/" here.
		return getAppPath()+"/DATA/";
	}
}
