/*
 * Gathers the server endpoints: a service base URL, relative method paths, and full register,
 * login, change-password and find-password URLs. Each full URL ends in an open query parameter for
 * the caller to fill, and the fragments starting with & are appended after that first value.
 */
package com.welrovel.tourism.constant;

public class ConstantUrl {

	public static final String BASEURL = "http://api.tourapp.example:20005/Travel2ApplyService/";

	/**
	 * URL plus TOURISM_V2 gives the same string as BASEURL.
	 */
	public static final String URL = "http://api.tourapp.example:20005/";

	public final static String TOURISM_V2 = "Travel2ApplyService/";

	public final static String UPDATE_VERSION = "http://updates.tourapp.example/soft/updatetourism.html";

	public final static String POST_TITLE_TRANSLATE = "trandata";

	/**
	 * Each path has no leading slash, so appending one to BASEURL, which ends in a slash, yields a
	 * single separator.
	 */
	public static final String METHOD_INFORMATION = "AjaxVisitor/AjaxChangeVisitor";
	public static final String METHOD_DICTIONARY = "AjaxTran/AjaxGetDictByKeyword";
	public static final String METHOD_SEND_TRANSLATE = "AjaxTran/AjaxAddTranslation";
	public static final String METHOD_HISTORY_TRANSLATE = "AjaxTran/AjaxGetHistoryTranslationsPaging";
	public static final String METHOD_CEURATE = "AjaxTran/AjaxGetCeuRate";
	public static final String METHOD_ANSWER_TRANCACHE = "AjaxTran/AjaxGetTranCache";
	public static final String METHOD_GETTRANBYID = "AjaxTran/AjaxGetTranslationbyId";
	public static final String METHOD_COLLECT = "AjaxTran/AjaxTranCollectSet";

	// 注册
	public static final String REGISTER = 
			"http://api.tourapp.example:20005/Travel2ApplyService/AjaxVisitor/AjaxRegistWithNiName?loginname=";
	// 登陆接口
	public static final String LOGIN = 
			"http://api.tourapp.example:20005/Travel2ApplyService/AjaxVisitor/AjaxLogin?loginname=";
	// 修改密码
	public static final String CHANGEPASS = 
			"http://api.tourapp.example:20005/Travel2ApplyService/AjaxVisitor/AjaxChangePwd?tokenring=tokenring&visitorid=";
	// 找回密码
	public static final String FINDPASS = 
			"http://api.tourapp.example:20005/Travel2ApplyService/AjaxVisitor/AjaxFindPwd?tokenring=tokenring&loginname=";
	
	/**
	 * The login name goes right after LOGIN or REGISTER, followed by these fragments and their
	 * values; LOGIN_PWD and REGISTER_PWD are the same text, as are FINDPASS_EMAIL and
	 * REGISTER_EMAIL, and nothing here encodes the appended values.
	 */
	public static final String LOGIN_PWD = "&pwd=";
	public static final String REGISTER_NICKNAME = "&niname=";
	public static final String FINDPASS_EMAIL = "&email=";
	public static final String REGISTER_EMAIL = "&email=";
	public static final String REGISTER_PWD = "&pwd=";
	public static final String CHANGEPASS_OLD = "&oldpwd=";
	public static final String CHANGEPASS_NEW = "&newpwd=";
}
