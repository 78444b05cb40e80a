/*
 * Screen with a fixed drawer layout and top bar. onCreate titles the bar with the offline menu
 * string and hides the bar's right-hand part. It then routes the return button and the search
 * button to one shared click listener, which switches on the view id. Return finishes the
 * activity. Search reads the trimmed text from the search box and, if it is not blank, starts
 * OfflineDetailActivity with that text under the "keyword" extra.
 */
package com.welrovel.tourism.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.StringUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.offline.OfflineDetailActivity;

public class BaseDrawerActivity extends FragmentActivity{
	
	private FrameLayout topRightFL;
	private LinearLayout returnLL;
	private EditText searchET;
	private TextView searchBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_drawer);
		//顶部标题部分初始化
		((TextView)findViewById(R.id.tview_top_two_title)).setText(R.string.menu_offline);
		//隐藏顶部右侧部分
		topRightFL=(FrameLayout) findViewById(R.id.flayout_top_two_remark);
		topRightFL.setVisibility(View.GONE);
		//返回
		returnLL=(LinearLayout) findViewById(R.id.llayout_top_two_return);
		// Return and search share one listener; the view id decides which action runs.
		returnLL.setOnClickListener(onClickAvoidForceListener);
		//搜索框初始
		searchET = (EditText)findViewById(R.id.etext_comm_search);
		searchBtn=(TextView) findViewById(R.id.tview_search);
		searchBtn.setOnClickListener(onClickAvoidForceListener);

	}
	
		/**
		 * A field initializer runs at construction, before onCreate, so this listener already
		 * exists when onCreate attaches it.
		 */
		private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener(){
			@Override
			public void onClickAvoidForce(View v) {
				switch (v.getId()) {
				case R.id.llayout_top_two_return://点击顶部返回
					finish();
					break;
				case R.id.tview_search://点击搜索
					doSearch();
					break;
				default:
					break;
				}
			}
		};
		
	/**
	 * The text is trimmed first, so input made only of spaces counts as blank and starts nothing;
	 * otherwise it travels under the "keyword" extra.
	 */
	private void doSearch(){
		String keywordStr = searchET.getText().toString().trim();
		if (!StringUtil.isBlank(keywordStr)) {
			Intent intent = new Intent();
			intent.putExtra("keyword", keywordStr);
			intent.setClass(this, OfflineDetailActivity.class);
			startActivity(intent);
		}
		
	}	
}
