/*
 * Runs the app's startup setup once, when the process creates the application object. onCreate
 * hands over to initApplication, which starts push messaging and the speech service. initConfig
 * then configures the image loader, applies the interface language picked from the LANGUAGE value,
 * and prepares the two round head icons. It also starts a background thread that fills
 * Constant.ROOTMENU. The icons land in Constant fields and the locale in the app resources, so
 * later screens read them instead of recomputing them.
 */
package com.welrovel.tourism.application;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.base.android.ab.AB;
import com.base.android.ab.ABConstant;
import com.base.android.application.BaseApplication;
import com.base.android.util.BitmapUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.UIUtil;
import com.iflytek.cloud.SpeechUtility;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.offline.OfflineMenuOther;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TravelApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		initApplication();
	}

	public void initApplication() {
		AB.setApplicationContext(getApplicationContext());
		ABConstant.SHOW = false;
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化极光推送

		// 科大讯飞初始化
		SpeechUtility.createUtility(TravelApplication.this, "appid=YOUR_APP_ID");
		initConfig();
	}

	private void initConfig() {
		initImageLoader();
		initSystemLanguage();
		initBitmapIcon();
		// The menu tree is built off the main thread so startup is not blocked; the null check
		// skips the work when ROOTMENU is already set, and a screen reading it before the thread
		// finishes may still see null.
		new Thread() {
			@Override
			public void run() {
				if (Constant.ROOTMENU == null)
					Constant.ROOTMENU = OfflineMenuOther.getTreeFromName();
			}
		}.start();
	}

	private void initBitmapIcon() {
		// Both resource streams are opened up front and closed together at the end, even when a
		// stored string supplies the icon and the stream is never read.
		InputStream is = UIUtil.getResources().openRawResource(R.drawable.hah);
		String headIconStr = AB.getGlobalVar("HEADICONSTR");
		if (!StringUtil.isBlank(headIconStr)) {
			Bitmap bitmap = BitmapUtil.stringtoBitmap(headIconStr);
			// instanceof is false when stringtoBitmap returns null, so that case falls back to the
			// bundled drawable instead of rounding a null bitmap.
			if (bitmap instanceof Bitmap)
				Constant.USERHEADICON = BitmapUtil.toRoundBitmap(bitmap);
			else
				Constant.USERHEADICON = BitmapFactory.decodeStream(is);
		} else {
			Constant.USERHEADICON = BitmapFactory.decodeStream(is);
		}

		InputStream tis = UIUtil.getResources().openRawResource(
				R.drawable.translator_head_1);
		String theadIconStr = AB.getGlobalVar("TRANSHEADICONSTR");
		if (!StringUtil.isBlank(theadIconStr)) {
			Bitmap bitmap = BitmapUtil.stringtoBitmap(theadIconStr);
			if (bitmap instanceof Bitmap)
				Constant.TRANSHEADICON = BitmapUtil.toRoundBitmap(bitmap);
			else
				Constant.TRANSHEADICON = BitmapFactory.decodeStream(tis);
		} else {
			Constant.TRANSHEADICON = BitmapFactory.decodeStream(tis);
		}
		try {
			is.close();
			tis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void initImageLoader() {
		// Caps the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes and names cached files by MD5
		// hash. Images queued most recently load first (LIFO), and loader threads run at
		// NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	@SuppressLint("NewApi")
	private void initSystemLanguage() {
		String language = AB.getGlobalVar("LANGUAGE", "Chinese");
		// Any LANGUAGE value other than the four listed names leaves Locale.ROOT.
		Locale locale = Locale.ROOT;
		if (language.equals("Chinese")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (language.equals("English")) {
			locale = Locale.ENGLISH;
		} else if (language.equals("Japanese")) {
			locale = Locale.JAPAN;
		} else if (language.equals("Korean")) {
			locale = Locale.KOREA;
		}
		choiceLanguage(locale);
	}

	private void choiceLanguage(Locale locale) {
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Changes the locale on the configuration taken from getResources() and applies it with
		// updateConfiguration, so resources loaded afterwards use the new language.
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
}
