/*
 * Lets the signed-in user change their password. The three fields are checked on the main thread,
 * a background thread sends the change request, and the reply comes back to the main thread
 * through a Handler. validatePwd fills oldPwdStr, newPwdStr and newRPwdStr, and both the request
 * URL and the handler's success branch read these fields. That is why modifyPwd validates before
 * it builds the request. A progress dialog is shown before the thread starts, and each handler
 * branch dismisses it.
 */
package com.welrovel.tourism.ui.activity.menuset;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.ab.HttpClientHelper;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.AjaxResult;
import com.welrovel.tourism.ui.activity.base.BaseActivity;

public class PersonalPasswordActivity extends BaseActivity {
	public static final String TAG = "PersonalInfoActivity";

	private LinearLayout returnLL;
	private TextView topTitleTv;
	private TextView topCancelTv;
	
	// 密码修改
	private EditText oldPwdEt;
	private EditText newPwdEt;
	private EditText newRPwdEt;
	private Button submitBtn;

	private String oldPwdStr;
	private String newPwdStr;
	private String newRPwdStr;

	@Override
	protected int addContentView() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_one_return);
		returnLL.setVisibility(View.VISIBLE);
		
		topCancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);
		topCancelTv.setVisibility(View.GONE);
		
		topTitleTv = (TextView) findViewById(R.id.tview_top_one_title1);
		topTitleTv.setText(R.string.currentpassword_password_title);
		
		
		
		oldPwdEt = (EditText) findViewById(R.id.etext_modify_oldpwd);
		newPwdEt = (EditText) findViewById(R.id.etext_modify_newpwd);
		newRPwdEt = (EditText) findViewById(R.id.etext_modify_newpwd2);
		submitBtn = (Button) findViewById(R.id.btn_modify_pwd);

	}

	@Override
	protected void addListener() {
		returnLL.setOnClickListener(onClickAvoidForceListener);
		submitBtn.setOnClickListener(onClickAvoidForceListener);

	}


	/**
	 * Dispatches by view id: the submit button starts the change and the top return area closes
	 * the screen.
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.btn_modify_pwd:
				modifyPwd();
				break;
			case R.id.llayout_top_one_return:
				finish();
				break;
			}
		}
	};

	/**
	 * 修改密码
	 */
	private void modifyPwd() {
		// When validation fails, validatePwd has already shown its toast, so nothing else happens
		// here.
		if (validatePwd()) {
			ProgressDialogUtil.showProgress(PersonalPasswordActivity.this,
					UIUtil.getString(R.string.toast_common_wait));
			// The user id comes from the global "USER_ID", which falls back to "0" when unset. The
			// password parameters are the trimmed values that validatePwd stored.
			final String url = "http://api.example:20005/LotoTravel2ApplyService/AjaxVisitor/AjaxChangePwd"
					+ "?tokenring=tokenring"
					+ "&visitorid="
					+ AB.getGlobalVar("USER_ID", "0")
					+ "&oldpwd="
					+ oldPwdStr
					+ "&newpwd=" + newPwdStr;
			// 日志中不输出密码参数
			Log.i(TAG, ("url = " + url.substring(0, url.indexOf("&oldpwd="))));
			// The request blocks, so it runs off the main thread. An empty or null body becomes
			// message 2; any other body is sent as message 1 with the text in obj.
			new Thread() {
				public void run() {
					String text = HttpClientHelper.loadTextFromURL(url);
					if (text == null || text.length() == 0) {
						UIUtil.showToastSafe(UIUtil.getString(R.string.toast_longin_named));
						handler.sendEmptyMessage(2);
					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = text;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	
	/**
	 * Runs its checks in order, and the first failing check shows its own toast and returns false.
	 * It also trims the three inputs and stores them in fields for modifyPwd and the handler.
	 */
	private boolean validatePwd() {
		oldPwdStr = oldPwdEt.getText().toString().trim();
		newPwdStr = newPwdEt.getText().toString().trim();
		newRPwdStr = newRPwdEt.getText().toString().trim();
		if (StringUtil.isEmpty(oldPwdStr) || StringUtil.isEmpty(newPwdStr) || StringUtil.isEmpty(newRPwdStr)) {// 密码不能为空
			ToastUtil.showToast(PersonalPasswordActivity.this, UIUtil.getString(R.string.toast_changepassword_namea));
			return false;
		}
		
		// 判断旧密码
		if (!AB.getGlobalVar("USER_PASSWORD").equals(oldPwdStr)) {
			ToastUtil.showToast(PersonalPasswordActivity.this, UIUtil.getString(R.string.toast_changepassword_nameb));
			return false;	
		} 
		
		// 判断新密码
		if(!newRPwdStr.equals(newPwdStr)) {
			ToastUtil.showToast(PersonalPasswordActivity.this, UIUtil.getString(R.string.toast_changepassword_namec));
			return false;
		}
		if (oldPwdStr.equals(newPwdStr)) {
			ToastUtil.showToast(PersonalPasswordActivity.this, UIUtil.getString(R.string.toast_changepassword_named));
			return false;
		}
		// The new password must be 6 to 18 characters long, start with a letter, and continue with
		// only letters, digits or underscores. For example, "abc_12" passes, "abc12" fails on
		// length 5, and "1abcdef" fails the pattern.
		if (newPwdStr.length() < 6
				|| newPwdStr.length() > 18
				|| !MatchUtil.isMatch(newPwdStr, "^[a-zA-Z][a-zA-Z0-9_]*$")) {
			ToastUtil.showToast(PersonalPasswordActivity.this, UIUtil.getString(R.string.toast_changepassword_namee));
			return false;
		}
		return true;
	}
	
	/**
	 * Created as a field, so it handles messages on the main thread, where dialogs, toasts and
	 * finish() are called.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				LogUtil.d(TAG, "--" + result);
				AjaxResult ajaxResult = JsonUtil.readValue(result,
						AjaxResult.class);
				// A null result from readValue means the body could not be read as an AjaxResult.
				if (ajaxResult == null) { // 不是预期的应答
					ProgressDialogUtil.dismissProgressDialog();
					ToastUtil.showToast(PersonalPasswordActivity.this,
							UIUtil.getString(R.string.toast_longin_namec));
					break;
				}
				int error = ajaxResult.getError();
				ProgressDialogUtil.dismissProgressDialog();
				// Only error 0 counts as success. Any other code just dismisses the dialog and
				// leaves the screen open.
				if (error == 0) {
					AB.setGlobalVar("USER_PASSWORD", newPwdStr);
					ToastUtil.showToast(PersonalPasswordActivity.this, UIUtil.getString(R.string.toast_changepassword_namef));
					finish();
				}
				break;
			// Message 2 comes from the worker thread when the response body was null or empty.
			case 2:
				ProgressDialogUtil.dismissProgressDialog();
				ToastUtil.showToast(PersonalPasswordActivity.this,
						UIUtil.getString(R.string.toast_longin_namec));
				break;
			}
		};
	};

}
