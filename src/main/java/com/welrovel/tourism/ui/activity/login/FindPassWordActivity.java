/*
 * Requests password recovery for an email address. findPwd checks that the field is non-empty and
 * matches isEmail, then shows a progress dialog and calls getData. getData fetches the reply on a
 * worker thread and hands it to the main-thread handler. What 1 carries a non-empty reply, which
 * is parsed into AjaxResult; what 2 means no reply. Every handler branch dismisses the dialog. On
 * error 0 the returned data is stored under the global "EMAIL", then LoginActivity is opened and
 * this screen finishes.
 */
package com.welrovel.tourism.ui.activity.login;

import android.content.Intent;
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
import com.base.android.util.JsonUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.AjaxResult;
import com.welrovel.tourism.ui.activity.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPassWordActivity extends BaseActivity {
	public static final String TAG = "FindPassWordActivity";
	/**
	 * 添加内容布局
	 */
	@Override
	protected int addContentView() {
		return R.layout.activity_find_password;
	}



	/**
	 * 控件初始化
	 */
	@Override
	protected void findView(Bundle savedInstanceState) {
		findPwdUserEmailEt = (EditText)findViewById(R.id.etext_findpwd_email);
		findPwdBtn = (Button)findViewById(R.id.btn_find_pwd);
		cancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);
		((TextView)findViewById(R.id.tview_top_one_title1)).setText(R.string.forgetpassword_forgetpassword);

	}


	/**
	 * 添加事件监听器
	 */
	@Override
	protected void addListener() {
		findPwdBtn.setOnClickListener(onClickAvoidForceListener);
		cancelTv.setOnClickListener(onClickAvoidForceListener);

	}
	
	/**
	 * 点击事件,在此添加分支
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View view) {
			switch (view.getId()) {
			case R.id.btn_find_pwd:
				findPwd();
				break;
				
			case R.id.tview_top_one_cancel:
				finish();
				break;
			}
		}
	};

	
	/**
	 * 找回密码
	 */
	
	protected void findPwd() {
			findPwdUserEmail = findPwdUserEmailEt.getText().toString();
			// Only a truly empty string gets the first toast. Whitespace-only input goes on to
			// isEmail, which rejects it.
			if("".equals(findPwdUserEmail)){  
				ToastUtil.showToast(this, UIUtil.getString(R.string.toast_findpassword_namea));
			} else if (!isEmail(findPwdUserEmail)) {
				ToastUtil.showToast(this, UIUtil.getString(R.string.toast_findpassword_nameb));
			} else {
				ProgressDialogUtil.showProgress(this, UIUtil.getString(R.string.register_registering));
				getData();
			}
			
	}
	
	



	private String findPwdUserEmail;
	private EditText findPwdUserEmailEt;
	private Button findPwdBtn;
	private TextView cancelTv;
	/**
	 * The handler is built when the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread even though the messages come from getData's worker.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String findPwdInfo = (String) msg.obj;
				AjaxResult aresult = JsonUtil.readValue(findPwdInfo, AjaxResult.class);
				// JsonUtil returned null, meaning the body did not parse as an AjaxResult; the
				// same toast as the no-reply case is shown.
				if (aresult == null) { // 不是预期的应答
					ProgressDialogUtil.dismissProgressDialog();
					ToastUtil.showToast(FindPassWordActivity.this, UIUtil.getString(R.string.toast_longin_namec));
					break;
				}
				int error = aresult.getError();
				String resultPwd = aresult.getData();
				ProgressDialogUtil.dismissProgressDialog();
				
					if (findPwdInfo != null) {
						// Only error 0 counts as success. Any other code shows the same toast as
						// an invalid email address.
						if (error == 0) {//密码找回成功
						AB.setGlobalVar("EMAIL", resultPwd);
						Intent intent = new Intent(FindPassWordActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						} else {
							ToastUtil.showToast(FindPassWordActivity.this, UIUtil.getString(R.string.toast_findpassword_nameb));
						}
					}
				
				break;

			case 2:
				ProgressDialogUtil.dismissProgressDialog();
				ToastUtil.showToast(FindPassWordActivity.this, UIUtil.getString(R.string.toast_longin_namec));
				break;

			}
		}

	};
	
	
	private void getData() {
		// 根据邮箱请求找回密码

		final String url = "http://service.example:20005/ApplyService/AjaxVisitor/AjaxFindPwd" + "?tokenring=tokenring&loginname=&email="+ findPwdUserEmail;

		// The blocking network read runs off the main thread, and its result returns only through
		// handler messages.
		new Thread() {
			public void run() {
				String findPwdInfo = HttpClientHelper.loadTextFromURL(url);
				// A null or zero-length body is reported as what 2, so the handler never has to
				// parse an empty string.
				if (findPwdInfo == null || findPwdInfo.length() == 0) {
					handler.sendEmptyMessage(2);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = findPwdInfo;
					handler.sendMessage(msg);
				}
			};
		}.start();
		
	}
	
	
	/**
	 * 判断输入的字符是否为邮箱
	 */
	public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
	}
	
}
