package com.welrovel.tourism.bean;

/**
 * The visitor returned by login. Field names are the JSON keys.
 */
public class UserBean {
	private int Id;
	private String LoginName;
	private String NickName;
	private String Email;
	private String Pwd;
	private String Sex; // "0" male, "1" female
	private String HeadIcon; // Base64 bitmap, "" for none
	private String Signature;
	private int AccountType;

	public int getId() {
		return Id;
	}

	public String getLoginName() {
		return LoginName;
	}

	public String getNickName() {
		return NickName;
	}

	public String getEmail() {
		return Email;
	}

	public String getPwd() {
		return Pwd;
	}

	public String getSex() {
		return Sex;
	}

	public String getHeadIcon() {
		return HeadIcon;
	}

	public String getSignature() {
		return Signature;
	}

	public int getAccountType() {
		return AccountType;
	}
}
