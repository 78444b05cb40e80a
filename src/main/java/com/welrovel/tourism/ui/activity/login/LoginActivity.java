/*
 * Logs the user in. login requires both fields to be non-empty before showing a progress dialog
 * and calling getData. getData URL-encodes the name and password and fetches the reply on a worker
 * thread. The main-thread handler parses the reply into LoginResult. On error 0 with user data, it
 * copies the profile into AB global variables, sets Constant.USERHEADICON from the decoded head
 * icon or a bundled drawable, and opens TranslateActivity. The register and forgot-password links
 * simply start those screens.
 */
package com.welrovel.tourism.ui.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.ab.HttpClientHelper;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.BitmapUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.LoginResult;
import com.welrovel.tourism.bean.UserBean;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity {
	public static final String TAG = "LoginActivity";
	/**
	 * 添加内容布局
	 */
	@Override
	protected int addContentView() {
		return R.layout.activity_login;
	}

	private TextView loginReg;
	private TextView loginForgetPwd;
	private Button loginBtn;
	private EditText loginUserNameEt;
	private EditText loginUserPwdEt;

	/**
	 * 控件初始化
	 */
	@Override
	protected void findView(Bundle savedInstanceState) {
		loginReg = (TextView) findViewById(R.id.tview_Login_register);
		loginForgetPwd = (TextView) findViewById(R.id.tview_login_forget_pwd);
		loginBtn = (Button) findViewById(R.id.btn_login);
		loginUserNameEt = (EditText) findViewById(R.id.etext_login_user);
		loginUserPwdEt = (EditText) findViewById(R.id.etext_login_pwd);
		

	}

	/**
	 * 添加事件监听器
	 */
	@Override
	protected void addListener() {
		loginReg.setOnClickListener(onClickAvoidForceListener);
		loginForgetPwd.setOnClickListener(onClickAvoidForceListener);
		loginBtn.setOnClickListener(onClickAvoidForceListener);

	}

	/**
	 * 点击事件,在此添加分支
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View view) {
			switch (view.getId()) {
			case R.id.tview_Login_register:
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_login:
				login();

				break;

			case R.id.tview_login_forget_pwd:
				Intent forgetPwdIntent = new Intent(LoginActivity.this, FindPassWordActivity.class);
				startActivity(forgetPwdIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 登录
	 */
	private void login() {
		loginUserName = this.loginUserNameEt.getText().toString();// 获取输入的用户名和密码
		loginUserPwd = this.loginUserPwdEt.getText().toString();
		
		// The check fails if either field is empty, and both are validated before any request is
		// sent.
		if ("".equals(loginUserName)||"".equals(loginUserPwd)) {
			ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.toast_longin_namea));
		} else {
			// 验证用户和密码
			ProgressDialogUtil.showProgress(LoginActivity.this, getResources().getString(R.string.login_logining));
			getData();
		}

	}

	private String loginUserName;
	private String loginUserPwd;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String info = (String) msg.obj;
				LoginResult result = JsonUtil.readValue(info, LoginResult.class);
				// Covers an unparseable body as well as a reply that lacks the inner login result,
				// so the getData and getError calls below cannot hit a null.
				if (result == null || result.getAjaxLoginResult() == null) { // 不是预期的应答
					ProgressDialogUtil.dismissProgressDialog();
					ToastUtil.showToast(LoginActivity.this, UIUtil.getString(R.string.toast_longin_namec));
					break;
				}
				UserBean data = result.getAjaxLoginResult().getData();
				int error = result.getAjaxLoginResult().getError();
				
				ProgressDialogUtil.dismissProgressDialog();
				// Success needs both non-null user data and error 0. Only this branch writes the
				// global login state.
				if (!"".equals(data) && data != null && error == 0) {
					String headIconStr = data.getHeadIcon();
					
					AB.setGlobalVar("ISLOGIN", "true");
					AB.setGlobalVar("USER_ID", String.valueOf(data.getId()));
					AB.setGlobalVar("HEADICONSTR", headIconStr);
					AB.setGlobalVar("SIGNATURE", data.getSignature());
					AB.setGlobalVar("NICK_NAME", data.getNickName());
					AB.setGlobalVar("USER_NAME", data.getLoginName());
					AB.setGlobalVar("EMAIL", data.getEmail());
					// The server's password is stored when it is non-empty; otherwise the password
					// the user typed is stored.
					AB.setGlobalVar("USER_PASSWORD", StringUtil.isEmpty(data.getPwd()) ? loginUserPwd : data.getPwd());
					AB.setGlobalVar("SEX", data.getSex());
					AB.setGlobalVar("ACCOUNTTYPE", String.valueOf(data.getAccountType()));
					Bitmap headIcon;
					// The default drawable stream is opened before the branches so that each
					// fallback path can decode it. It is closed below on every path, whether or
					// not it was read.
					InputStream is = UIUtil.getResources().openRawResource(R.drawable.hah);
					if(!StringUtil.isEmpty(headIconStr)){
						headIcon = BitmapUtil.stringtoBitmap(headIconStr);
						// instanceof is false for null, so a head icon string that fails to decode
						// falls back to the bundled drawable.
						if(headIcon instanceof Bitmap){//判断图片是否存在
							// The decoded icon is stored in round form for later screens to read
							// from Constant.
							Constant.USERHEADICON =BitmapUtil.toRoundBitmap(headIcon);//转换成圆形头像
						}else{
							Constant.USERHEADICON = BitmapFactory.decodeStream(is);
						}
					}else{
						Constant.USERHEADICON = BitmapFactory.decodeStream(is);
					}
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This activity does not finish here, so pressing back from TranslateActivity
					// returns to the login screen.
					loadMainUI();
				}
				
				// Error 1 shows the wrong-credentials toast. Other non-zero codes only dismiss the
				// dialog and show nothing.
				if (error == 1) {
					ToastUtil.showToast(LoginActivity.this, UIUtil.getString(R.string.toast_longin_nameb));
				} 

				break;
			
			case 2:
				ProgressDialogUtil.dismissProgressDialog();
				ToastUtil.showToast(LoginActivity.this, UIUtil.getString(R.string.toast_longin_namec));
				break;

			}
		}

	};

	private void getData() {
		// 根据用户名和密码请求登录
		String encodedName;
		String encodedPwd;
		// Encoding stops characters such as "&", "=" or spaces from breaking the query; for
		// example, "a b&c" becomes "a+b%26c". If UTF-8 is reported unsupported, the raw text is
		// used.
		try {
			encodedName = URLEncoder.encode(loginUserName, "UTF-8");
			encodedPwd = URLEncoder.encode(loginUserPwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedName = loginUserName;
			encodedPwd = loginUserPwd;
		}
		
		final String url = "http://service.example:20005/ApplyService/AjaxVisitor/AjaxLogin"+ "?loginname=" + encodedName + "&pwd=" + encodedPwd;

		new Thread() {
			public void run() {
				String info = HttpClientHelper.loadTextFromURL(url);
				if (info == null || info.length() == 0) {
					// On an empty reply this toast is shown from the worker thread, and then what
					// 2 shows a second toast, so the user sees two messages.
					UIUtil.showToastSafe(UIUtil.getString(R.string.toast_longin_named));
					handler.sendEmptyMessage(2);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 登录成功后跳转到首页
	 */
	protected void loadMainUI() {
		// Starts TranslateActivity with an explicit class; no extras are passed, so that screen
		// must read the login data from the AB globals set above.
		Intent intent = new Intent();
		intent.setClass(this, TranslateActivity.class);
		startActivity(intent);
	}
}
