/*
 * Edits the nickname. The field starts with the NICK_NAME global, or USER_NAME when the nickname
 * is blank. Save returns non-empty text as a "nick_name" extra with RESULT_OK. Cancel finishes
 * without setting a result, so the caller's RESULT_OK branch does not run. Both paths, and
 * onDestroy, hide the soft keyboard.
 */
package com.welrovel.tourism.ui.activity.menuset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.base.BaseActivity;

public class PersonalNickNameActivity extends BaseActivity {
	public static final String TAG = "PersonalNickNameActivity";
	private TextView topCancelTv;
	private TextView topTitleTv;
	private TextView topSaveTv;

	private EditText nickNameEt;
	/**
	 * Used only for the initial fill; the save handler reads the text box into its own local
	 * variable.
	 */
	private String nickName;
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			String nickName;
			Intent intent = null;
			switch (v.getId()) {
			case R.id.tview_top_one_cancel:// 取消
				PersonalNickNameActivity.this.finish();
				hideSoftInput();
				break;
			case R.id.tview_top_one_right:// 保存
				nickName = nickNameEt.getText().toString();
				// Empty input shows a toast and keeps the screen open, so the caller never gets an
				// empty nickname.
				if (StringUtil.isEmpty(nickName)) {
					ToastUtil.showToast(PersonalNickNameActivity.this,
							UIUtil.getString(R.string.toast_personedit_namei));
				} else {
					intent = new Intent();
					intent.putExtra("nick_name", nickName);
					setResult(RESULT_OK, intent);
					PersonalNickNameActivity.this.finish();
					hideSoftInput();
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected int addContentView() {
		return R.layout.activity_modify_nickname;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {

		topCancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);// 取消
		topTitleTv = (TextView) findViewById(R.id.tview_top_one_title1);
		topTitleTv.setText(R.string.person_nickname);
		topSaveTv = (TextView) findViewById(R.id.tview_top_one_right);
		topSaveTv.setText(R.string.confirm);
		topSaveTv.setVisibility(View.VISIBLE);
		nickNameEt = (EditText) findViewById(R.id.etext_modify_nickname);

		nickName = AB.getGlobalVar("NICK_NAME");
		if (!StringUtil.isBlank(nickName)) {
			nickNameEt.setText(nickName);
		} else {
			// 昵称为空，则昵称显示为用户名
			nickNameEt.setText(AB.getGlobalVar("USER_NAME"));
		}

	}

	@Override
	protected void addListener() {
		topCancelTv.setOnClickListener(onClickAvoidForceListener);
		topSaveTv.setOnClickListener(onClickAvoidForceListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also hides the keyboard when the screen is destroyed some other way, such as the back
		// key.
		hideSoftInput();
	}
}
