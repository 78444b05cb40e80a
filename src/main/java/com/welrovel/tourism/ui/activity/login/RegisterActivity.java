/*
 * Registers a new account from a login name, nickname and a password typed twice. register()
 * checks the fields in a fixed order and, only if all pass, shows a progress dialog and calls
 * getData(). getData() sends a GET request on a worker thread and passes the result to the
 * main-thread handler as message 1 (body text) or 2 (nothing received). The handler always
 * dismisses the dialog, parses the JSON into RegistResult and finishes the activity when the
 * result's error code is 0.
 */
package com.welrovel.tourism.ui.activity.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.android.ab.HttpClientHelper;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.RegistResult;
import com.welrovel.tourism.ui.activity.base.BaseActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	public static final String TAG = "RegisterActivity";
	private EditText regUserNameEt, regUserNickNameEt, regUserEmailEt, regUserPwdEt,
			regUserPwdAgainEt; // 用户名，昵称，邮箱，密码，确认密码
	private Button regBtn; // 注册按钮
	private TextView cancelTv; // 取消注册文本框

	/** 用户请求的用户名,密码 **/
	private String regUserName, regUserNickName, regUserEmail, regUserPwd,
			regUserPwdAgain; // 用户名，昵称，邮箱，密码

	@Override
	protected int addContentView() {
		return R.layout.activity_register;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {

		regUserNameEt = (EditText) findViewById(R.id.etext_register_name);
		regUserNickNameEt = (EditText) findViewById(R.id.etext_register_nickname);
		regUserPwdEt = (EditText) findViewById(R.id.etext_register_pwd);
		regUserPwdAgainEt = (EditText) findViewById(R.id.etext_register_pwd2);
		regBtn = (Button) findViewById(R.id.btn_register);
		cancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);

		((TextView) findViewById(R.id.tview_top_one_title1))
				.setText(R.string.register_title);

	}

	@Override
	protected void addListener() {
		regBtn.setOnClickListener(onClickAvoidForceListener);
		cancelTv.setOnClickListener(onClickAvoidForceListener);
	}

	/**
	 * Routes the register button to register() and the cancel text to finish(); other views are
	 * ignored.
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.btn_register: // 按注册按钮
				register();
				break;
			case R.id.tview_top_one_cancel: // 取消按钮
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Created as a field, so it is bound to the main thread's looper and may touch the UI; what 1
	 * carries the response string in obj, what 2 means the request returned null or an empty body.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				LogUtil.d(TAG, "--" + response);
				RegistResult registResult = JsonUtil.readValue(response,
						RegistResult.class);
				// An unparsable body or a missing inner result gets the same treatment as no
				// response: dismiss the dialog and show the generic failure toast.
				if (registResult == null || registResult.getAjaxRegistWithNiNameResult() == null) { // 不是预期的应答
					ProgressDialogUtil.dismissProgressDialog();
					ToastUtil.showToast(RegisterActivity.this,
							UIUtil.getString(R.string.toast_longin_namec));
					break;
				}
				int error = registResult.getAjaxRegistWithNiNameResult()
						.getError();
				String message = registResult.getAjaxRegistWithNiNameResult()
						.getMessage();
				ProgressDialogUtil.dismissProgressDialog();
				if (response != null) {
					// Error code 0 means success, which closes the screen; any other code shows
					// the server's message text as it stands.
					if (error == 0) {
						ToastUtil
								.showToast(
										RegisterActivity.this,
										UIUtil.getString(R.string.toast_register_namef));
						finish();
					} else {
						LogUtil.i(TAG, "Result message = " + message);
						ToastUtil.showToast(RegisterActivity.this, message);
					}
				}

				break;
			case 2:
				ProgressDialogUtil.dismissProgressDialog();
				ToastUtil.showToast(RegisterActivity.this,
						UIUtil.getString(R.string.toast_longin_namec));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The checks run in order and stop at the first failure, each with its own toast. For example,
	 * "abc123" passes the password rule (six characters, starts with a letter), while "1abc23"
	 * fails it because the first character is a digit.
	 */
	protected void register() {
		regUserName = regUserNameEt.getText().toString();
		regUserNickName = regUserNickNameEt.getText().toString();
		// The email parameter is never read from the form; the login name is sent in its place.
		regUserEmail = regUserName;
		
		regUserPwd = regUserPwdEt.getText().toString();
		regUserPwdAgain = regUserPwdAgainEt.getText().toString();
		// Only an exact empty string is rejected here, so input made of spaces passes this check.
		if ("".equals(regUserName) || "".equals(regUserNickName)
				|| "".equals(regUserPwd) || "".equals(regUserPwdAgain)) { // 是否输入为空
			ToastUtil.showToast(this,
					UIUtil.getString(R.string.toast_register_namea));
		} else if (!isLogName()) { // 用户名
			ToastUtil.showToast(this,
					UIUtil.getString(R.string.toast_register_nameb));

		} else if (regUserPwd.length() < 6 || regUserPwd.length() > 18
				|| !MatchUtil.isMatch(regUserPwd, "^[a-zA-Z][a-zA-Z0-9_]*$")) {
			ToastUtil.showToast(this,
					UIUtil.getString(R.string.toast_register_named));

		} else if (!regUserPwdAgain.equals(regUserPwd)) { // 密码
			ToastUtil.showToast(this,
					UIUtil.getString(R.string.toast_register_namee));

		} else {
			ProgressDialogUtil.showProgress(this,
					UIUtil.getString(R.string.register_registering));
			getData();
		}
	}

	/**
	 * 检验用户名输入是否合法(邮箱、手机号码或6到11位数字账号)
	 */
	private boolean isLogName() {
		// Accepts any of three patterns: an email-like address, an 11-digit number whose prefix
		// begins 13, 15 or 18, or a numeric account starting with a nonzero digit.
		return MatchUtil
				.isMatch(
						regUserName,
						"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
				|| MatchUtil.isMatch(regUserName,
						"^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$")
				|| MatchUtil.isMatch(regUserName, "[1-9][0-9]{5,10}");
	}

	private void getData() {
		final String url = "http://tourism-api.example:20005/TravelApplyService/AjaxVisitor/AjaxRegistWithNiName?loginname="
				+ encodeParam(regUserName) + "&email=" + encodeParam(regUserEmail) + "&niname="
				+ encodeParam(regUserNickName) + "&pwd=" + encodeParam(regUserPwd);
		// 日志中不输出密码
		LogUtil.i(TAG, "Register url == "
				+ url.substring(0, url.lastIndexOf("&pwd=")) + "&pwd=***");

		// The blocking HTTP call runs off the main thread; only the handler touches the UI
		// afterwards.
		new Thread() {
			public void run() {
				String temp = HttpClientHelper.loadTextFromURL(url);
				if (temp == null || temp.length() == 0) {
					UIUtil.showToastSafe(UIUtil
							.getString(R.string.toast_longin_named));
					handler.sendEmptyMessage(2);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = temp;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is only
	 * rethrown as an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
