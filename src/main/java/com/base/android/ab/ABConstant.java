package com.base.android.ab;

/**
 * SHOW is not final, so logging can be switched at run time.
 */
public class ABConstant {
	
	//show the log or not.
	public static boolean SHOW = true; 
	
	//Empty String
	public static final String EMPTY_STRING = "";
	//Currently deviceID.
	public static final String DEVICEID = "DEVICEID";
	
	//System on
	public static final String SYSTEM_ON = "ON";
	//System off
	public static final String SYSTEM_OFF = "OFF";
}
