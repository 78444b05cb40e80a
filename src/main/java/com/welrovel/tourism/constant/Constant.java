/*
 * Collects app-wide values: file names and storage folders, language and speech codes, preference
 * key strings, validation regular expressions, and mutable static fields that serve as shared
 * process state. The literal strings are compile-time constants that get inlined into callers. The
 * path fields instead call FileUtil and ConfigCacheUtil once, when the class is first initialized.
 * The non-final statics can be read and written from any code and last only as long as the
 * process.
 */
package com.welrovel.tourism.constant;

import android.graphics.Bitmap;

import com.base.android.util.ConfigCacheUtil;
import com.base.android.util.FileUtil;
import com.welrovel.tourism.offline.OfflineMenuOther;

import java.util.Map;

public class Constant {

	public static final String PINGTAI = "platform2";

	public static final String SPEECHID = "YOUR_SPEECH_APP_ID"; 

	/**
	 * Bare file names with no directory part.
	 */
	public static final String RATES_LIST_NAME = "rateslist.txt";
	public static final String TDOA_LIST_NAME = "tdoalist.txt";
	public static final String ROOTMENU_NAME = "rootmenu.txt";
	public static final String ITEMCOLLECTE_NAME = "itemcollecte.txt";

	// 下载路径
	public static final String BASE_PATH = FileUtil.getBaseFileDir();// 自己公共的目录
	/**
	 * Computed once at class initialization; a later change in what FileUtil returns does not
	 * reach these fields or the paths built from them.
	 */
	public static final String BASE_CACHE_PATH = FileUtil.getBaseCacheDir();// 自己公共的缓存目录
	/**
	 * Each subfolder is BASE_PATH plus a name ending in a slash, so a file name can be appended
	 * without adding a separator.
	 */
	public static final String IMAGE_PATH = BASE_PATH + "images/"; // 公共的图片路径
	public static final String APK_PATH = BASE_PATH + "apk/"; // APP下载的路径
	public static final String VOICE_PATH = BASE_PATH + "voice/"; //录音文件

	// 文件缓存路径
	public static final String BASE_FILE_CACHE_PATH = ConfigCacheUtil.BASE_FILE_CACHE_DIR;
	/**
	 * Copies ConfigCacheUtil's value at initialization; the two menu cache folders below are built
	 * on it with a trailing slash in the same way.
	 */
	public static final String BASE_URL_CACHE_PATH = ConfigCacheUtil.BASE_URL_CACHE_DIR;
	// 根目录缓存文件夹
	public static final String ROOTMENU_CACHE_PATH = BASE_URL_CACHE_PATH + "rootmenucache/";
	// 目录缓存文件夹
	public static final String MENU_CACHE_PATH = BASE_URL_CACHE_PATH + "menucache/";

	// 语言类别
	public static final String LANGUAGE_CN = "Chinese";
	public static final String LANGUAGE_EN = "English";
	public static final String LANGUAGE_JP = "Japanese";
	public static final String LANGUAGE_KO = "Korean";
	/**
	 * SimpleDateFormat pattern in which MM is the month, mm the minutes, and HH counts hours from
	 * 0 to 23.
	 */
	public static final String MS_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	// 语音类别
	public static final String IAT_LANGUAGE = "iat_language_preference";
	public static final String IAT_LANGUAGE_CN = "mandarin";
	public static final String IAT_LANGUAGE_EN = "en_us";

	// 语言选择，关联sharedPreferences
	public static final String LANGTYPE_ZH_EN = "101";
	/**
	 * Codes 101 to 103 are strings, so compare them with equals, not as numbers.
	 */
	public static final String LANGTYPE_ZH_JP = "102";
	public static final String LANGTYPE_ZH_KO = "103";

	// 根目录下的头像，关联sharedPreferences
	public static Bitmap USERHEADICON = null;
	// 翻译界面的头像，关联sharedPreferences
	public static Bitmap TRANSHEADICON = null;

	// 正则表达式
	// 字母+数字
	public static final String REGEXP_ENGLISH = "^[a-zA-Z][a-zA-Z0-9]*$";
	// 汉字
	public static final String REGEXP_CHINESE = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
	// 邮箱
	public static final String REGEXP_EMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	// 手机
	public static final String REGEXP_PHONE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
	// QQ
	public static final String REGEXP_QQ = "[1-9][0-9]{5,10}";
	// 允许字母数字下划线
	public static final String REGEXP_NAME = "^[A-Za-z0-9_]+$";
	// 密码
	public static final String REGEXP_PWD = "^[a-zA-Z][a-zA-Z0-9_]*$";

	// 存储listener的map的name
	public static Map<String, Object> SECENMAP = null;
	// 存储item的name的map的name
	public static Map<String, Object> INDEXSECENMAP = null;
	// 汇率字符串
	public static String RATESTRING = null;
	// 根目录数据目录化
	public static OfflineMenuOther ROOTMENU = null;
	// 应用是否在前台
	public static boolean ISFOREGROUND = false;
	/**
	 * ISGETUIPUSH starts true and ISNEWRUN false; like the other non-final statics, they return to
	 * these values only when the process restarts.
	 */
	public static boolean ISGETUIPUSH = true;
	
	public static boolean ISNEWRUN = false;

	// 本地账户定义
	public static final String ISLOGIN = "ISLOGIN";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_REALNAME = "USER_REALNAME";
	// 是否在使用语音的定义
	public static final String ISVOICE = "ISVOICE";
	// 是否自动语音的定义
	public static final String VOICE_AUTO = "VOICE_AUTO";
	// 语音性别的定义
	public static final String VOICE_SEX = "VOICE_SEX";
	// 本地账户定义
	public static final String USER_PASSWORD = "USER_PASSWORD";
	/**
	 * Each key's text equals its field name, so a stored entry can be matched back to its
	 * constant.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String NICK_NAME = "NICK_NAME";
	public static final String SIGNATURE = "SIGNATURE";
	public static final String LANGUAGE = "LANGUAGE";
	public static final String LANGTYPE = "LANGTYPE";
	public static final String REGISTDATE = "REGISTDATE";
	public static final String SEX = "SEX";
	/**
	 * SEX_M and SEX_F are values, not keys: the strings 0 and 1.
	 */
	public static final String SEX_M = "0";
	public static final String SEX_F = "1";
	public static final String TEL = "TEL";
	public static final String EMAIL = "EMAIL";
	public static final String CITY = "CITY";
	public static final String ADDRESS = "ADDRESS";
	public static final String STATUS = "STATUS";
	public static final String LATITUDE = "LATITUDE";
	public static final String LONGITUDE = "LONGITUDE";
	public static final String ACCOUNTTYPE = "ACCOUNTTYPE";
	public static final String AUTOUPDATE = "AUTOUPDATE";
	// 上传头像的name定义
	public static final String HEADICONSTR = "HEADICONSTR";
	public static final String HEADCODENAME = "HEADCODENAME";
	/**
	 * Default value paired with the HEADCODENAME key.
	 */
	public static final String HEADCODENAME_DEFAULT = "yiyi";
	// 翻译头像的name定义
	public static final String TRANSHEADICONSTR = "TRANSHEADICONSTR";
	public static final String TRANS_VOICER = "TRANS_VOICER";
	/**
	 * Default value paired with the TRANS_VOICER key.
	 */
	public static final String TRANS_VOICER_DEFAULT = "xiaoyan";
	// 上次显示的界面，关联sharedPreferences
	public static final String LOCATIONPAGE = "LOCATIONPAGE";
	public static final String OFFLINE_ITEM_LANGUAGE = "OFFLINE_ITEM_LANGUAGE";
	/**
	 * Starts true, as ISGETUIPUSH does, while the other boolean flags start false.
	 */
	public static boolean ISITEMSCROLL = true;

	/**
	 * Boxed Integers set to 0 rather than null, so unboxing them works until some code assigns
	 * null.
	 */
	public static Integer PAGENUMHOW = 0;
	public static Integer PAGESIZE = 0;

	public static final String SPECIAL="com.iflytek.setting";
}
