/*
 * Base for the chat screens, built on a sliding-menu activity; onCreate calls addContentView,
 * findView and addListener in that order. It supplies a drop-down menu whose rows depend on the
 * global ISLOGIN flag: login or personal info, function settings, and logout after a confirmation
 * dialog. It also has a background loader that runs the subclass's load on a long-task pool and
 * records the result's state on the main thread. The keyboard is hidden on every touch-down and
 * when the screen pauses.
 */
package com.welrovel.tourism.ui.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.manager.ThreadManager;
import com.base.android.util.UIUtil;
import com.igexin.sdk.PushManager;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.login.LoginActivity;
import com.welrovel.tourism.ui.activity.menuset.FunctionActivity;
import com.welrovel.tourism.ui.activity.menuset.PersonalInfoActivity;
import com.welrovel.tourism.ui.customview.slidingmenuview.SlidingActivity;

/**************************************
 * 项目名称：travel
 * 类名称：ChatBaseActivity
 * 类描述：语音交流界面父类
  
 ***************************************/
public abstract class ChatBaseActivity extends SlidingActivity implements View.OnClickListener,View.OnTouchListener {
	
	private static final int STATE_UNLOADED = 0;// 未加载过数据
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 3; // 加载网络数据出错
	private static final int STATE_EMPTY = 4;// 数据没有！或数据为空
	private static final int STATE_SUCCEED = 5;// 数据加载成功
	
	private LinearLayout menuLoginLL;
	private LinearLayout menuLogoutLL;
	private LinearLayout menuFunctionLL;//功能设置
	private TextView menuLoginTv;
	private ImageView menuLoginIv;
	public PopupWindow mPopupWindow;// 全局下拉框
	
	private RelativeLayout dicRL;
	private RelativeLayout offlineRL;
	
	/**
	 * MSG_, LOAD_ and SEND_ values overlap (LOAD_OK and SEND_LOADING are both 1), so a value only
	 * has meaning alongside its own kind of status.
	 */
	public static final int MSG_LEFT = 0;//消息类别  左侧
	public static final int MSG_RIGHT = 1;//消息类别  右侧
	public static final int MSG_CENTER = 2;//消息类别  居中
	public static final int LOAD_LOADING = 3;//加载中
	public static final int LOAD_OK = 1;//加载完成
	public static final int LOAD_ERROR = 2;//加载错误
	
	public static final int SEND_LOADING = 1;
	public static final int SEND_OK = 0;
	public static final int SEND_ERROR = 2;
	
	
	/**
	 * Static finals, so these strings are looked up once, when the class first loads, and keep
	 * that value afterward.
	 */
	public static  final String CHAT_TYPE_CONTENT=UIUtil.getString(R.string.main_chat_type_text);
	public static final String CHAT_TYPE_VOICE=UIUtil.getString(R.string.main_chat_type_voice);
	public static final String CHAT_TYPE_IMAGE=UIUtil.getString(R.string.main_chat_type_image);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike BaseActivity, the subclass sets its own content here, because addContentView
		// returns nothing.
		addContentView();
		findView(savedInstanceState);
		addListener();
	}

	protected abstract void addContentView();

	protected abstract void findView(Bundle savedInstanceState);
	
	protected abstract void addListener();
	
	
	/**
	 * 加载结果
	 */
	public enum LoadResult {
		/**
		 * The ids are the STATE_ values, so getId() can be stored straight into mState.
		 */
		ERROR(STATE_ERROR), EMPTY(STATE_EMPTY), SUCCEED(STATE_SUCCEED);

		int id;

		LoadResult(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	private int mState = STATE_UNLOADED;

	/**
	 * Runs on a pool thread through Task, not on the main thread, so it must not touch views; it
	 * must return a non-null result, since getId is called on it.
	 */
	protected abstract LoadResult load(Object... obj);
	
	
	/******* 全局下拉********/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_menu_login:
			dismissPopupWindow();
			// Only the exact string "true" counts as logged in; any other value, including the ""
			// default, counts as logged out. Logged in opens personal info and keeps this screen;
			// logged out replaces this screen with login.
			if (AB.getGlobalVar("ISLOGIN", "").equals("true")) {
				Intent intent = new Intent();
				intent.setClass(this, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.llayout_menu_logout:// 退出登录
			dismissPopupWindow();
			showLogoutDialog();
			break;
		case R.id.llayout_menu_function://功能设置
			dismissPopupWindow();
			Intent intent = new Intent();
			intent.setClass(this, FunctionActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/*************************************************
	 * 菜单按钮方法
	 * 
	 * *********************************************/

	public void showPopwindow(View view) {
		String isLogin = AB.getGlobalVar("ISLOGIN", "");
		// The content view and row handles are built only when no window exists;
		// dismissPopupWindow nulls the field, so reopening after it inflates afresh and rereads
		// the login state.
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.layout_popup_set_top, null);
			menuLoginLL = (LinearLayout) contentView
					.findViewById(R.id.llayout_menu_login);
			menuFunctionLL = (LinearLayout) contentView
					.findViewById(R.id.llayout_menu_function);//功能设置
			menuLogoutLL = (LinearLayout) contentView
					.findViewById(R.id.llayout_menu_logout);//退出登录
			menuLoginTv = (TextView) contentView
					.findViewById(R.id.tview_menu_login);
			menuLoginIv = (ImageView) contentView
					.findViewById(R.id.iview_menu_login);//登录图标
			// Logged in shows the stored head icon, or a default drawable when none is stored;
			// logged out hides the logout row and the divider above it.
			if (isLogin.equals("true")) {
				if (Constant.USERHEADICON != null) {
					menuLoginIv.setImageBitmap(Constant.USERHEADICON);
				} else {
					menuLoginIv.setImageResource(R.drawable.hah);
				}
			} else {
				contentView.findViewById(R.id.tview_menu_logout_top_line)
						.setVisibility(View.GONE);
				contentView.findViewById(R.id.llayout_menu_logout).setVisibility(
						View.GONE);
			}		
			mPopupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A background together with focus lets a touch outside the window or the back key close
		// it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(view, 0, 0);
		// Listeners are attached on every show, to the rows of the current content view.
		menuLoginLL.setOnClickListener(this);
		menuLogoutLL.setOnClickListener(this);
		menuFunctionLL.setOnClickListener(this);
		
	}
	/**
	 * 消失下拉菜单
	 */
	public void dismissPopupWindow(){
		// Only a showing window is dismissed and released; a window already closed some other way
		// keeps its reference and is shown again by showPopwindow.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		
	}
	/**
	 * 退出登录
	 */
	private void showLogoutDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(R.string.logout_title);
		builder.setMessage(R.string.logout_message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout();
				
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
		builder.show();
	}
	
	/**
	 * Resets ISLOGIN to "false" and USER_ID to "0", resets the menu label, stops the push service
	 * and replaces this screen with login. menuLoginTv exists only after showPopwindow has built
	 * the menu, and logout is reached only from that menu's logout row.
	 */
	private void logout(){
		AB.setGlobalVar("ISLOGIN", "false");
		AB.setGlobalVar("USER_ID", "0");
		menuLoginTv.setText(R.string.menu_lonin);
		PushManager.getInstance().stopService(getApplicationContext());
		Intent intent=new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Carries load's arguments to a pool thread; after load returns, the state update is posted
	 * back to the main thread, so mState is written only there.
	 */
	class Task implements Runnable {
		private Object[] obj;

		public Task(Object... obj) {
			this.obj = obj;
		}

		@Override
		public void run() {
			final LoadResult result = load(obj);
			UIUtil.runInMainThread(new Runnable() {
				@Override
				public void run() {
					mState = result.getId();
				}
			});
		}
	}

	/**
	 * Each call submits a new Task; tasks that overlap can finish in any order, and the last one
	 * posted sets mState.
	 */
	private void show(Object... obj) {
		ThreadManager.getLongPool().execute(new Task(obj));
	}
	//安全方式显示界面
	public void showSafe(final Object... obj) {
		UIUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				show(obj);
			}
		});
	}
	/*****************************
	 *隐藏输入法
	 * 
	 ****************************/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Closes the keyboard whenever the screen leaves the foreground.
		hideSoftInput();
	}
	
	public void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
