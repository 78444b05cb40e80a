/*
 * Shows the time in a reference city above a list of other cities. initData builds a fixed Beijing
 * Tdoa as the reference and fills the header views through initStandardTdoaData. It then hands
 * Washington and London to TdoaAdapter for the list. Times come from TdoaAdapter.getCityDate and
 * are formatted as HH:mm and yyyy-MM-dd. Only the header's back button has a listener.
 */
package com.welrovel.tourism.ui.activity.tdoa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.customview.listview.CustomListView;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.DateUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Tdoa;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.TdoaAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**TDOA对比
 */
public class TdoaActivity extends BaseActivity {
	private LinearLayout returnLL;
	private List<Tdoa> tList;
	private TdoaAdapter tAdapter;
	private CustomListView listView;
	private View tdoaStandardLayout;
	private String path = "";
	private TextView sTdoaAddrName,sTdoaAddrRemarkName,sTdoaTime,sTdoaDate,sTdoaRemarkTime;
	private Tdoa sTdoa;

	@Override
	protected int addContentView() {
		return R.layout.activity_tdoa;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tview_top_two_title)).setText(R.string.menu_tdoa);
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);
		listView = (CustomListView) findViewById(R.id.listview_tdoa);
		tdoaStandardLayout = findViewById(R.id.include_tdoa_standard);
		tdoaStandardLayout.setBackgroundResource(R.color.lightgray);
		// The reference block stays hidden until initStandardTdoaData fills it and makes it
		// visible, so the layout never shows empty fields.
		tdoaStandardLayout.setVisibility(View.INVISIBLE);
		// Because path starts as "", this yields a per-user file named tdoalist.txt under the
		// cache folder. The user folder is named by the USER_ID global, or "0" when that is unset.
		path += Constant.BASE_FILE_CACHE_PATH + AB.getGlobalVar("USER_ID", "0") + "/" + "tdoalist" + ".txt";
		sTdoaAddrName = (TextView) findViewById(R.id.tview_tdoa_item_address_name);
		sTdoaAddrRemarkName = (TextView) findViewById(R.id.tview_tdoa_item_address_name_remark);
		sTdoaTime = (TextView) findViewById(R.id.tview_tdoa_item_time);
		sTdoaDate = (TextView) findViewById(R.id.tview_tdoa_item_date);
		sTdoaRemarkTime = (TextView) findViewById(R.id.tview_tdoa_item_time_remark);
		initData();
	}

	@Override
	protected void addListener() {
		returnLL.setOnClickListener(onClickAvoidForceListener);
	}
	
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch(v.getId()){
				case R.id.llayout_top_two_return:
					finish();
					break;
			}
		}
	};
	/**
	 * Needs sTdoa set and the five text views found first. It hides the remark time and colours
	 * the name, id and date orange to mark the reference city.
	 */
	@SuppressLint("ResourceAsColor") 
	private void initStandardTdoaData() {
		sTdoaAddrName.setText(sTdoa.getCn());
		sTdoaAddrRemarkName.setText(sTdoa.getId());
		sTdoaTime.setText(DateUtil.getFormatDateTime(TdoaAdapter.getCityDate(sTdoa), "HH:mm"));
		sTdoaDate.setText(DateUtil.getFormatDateTime(TdoaAdapter.getCityDate(sTdoa), "yyyy-MM-dd"));
		sTdoaRemarkTime.setVisibility(View.GONE);
		sTdoaAddrName.setTextColor(getResources().getColor(R.color.orange));
		sTdoaAddrRemarkName.setTextColor(getResources().getColor(R.color.orange));
		sTdoaDate.setTextColor(getResources().getColor(R.color.orange));
		tdoaStandardLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tList = new ArrayList<Tdoa>();
		// The reference city must be created before initStandardTdoaData runs, as that method
		// reads sTdoa directly.
		sTdoa = new Tdoa("Beijing", "北京", 8, "1", new Date());
		initStandardTdoaData();
		tList.add(new Tdoa("Washington", "华盛顿", -5, "", new Date()));
		tList.add(new Tdoa("London", "伦敦", 0, "1", new Date()));
		// The reference city is not in tList, so the list shows only the two comparison cities.
		tAdapter = new TdoaAdapter(this,tList, R.layout.layout_tdoa_item);
		listView.setAdapter(tAdapter);
		tAdapter.notifyDataSetChanged();
	}
}
