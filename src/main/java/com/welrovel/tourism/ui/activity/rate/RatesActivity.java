/*
 * Shows currency rates as a paged grid the user can tick, and hands the ticked rates back to the
 * calling screen as the activity result. findView wires the header and calls initData. initData
 * loads rates in the background, either from the reply kept in Constant.RATESTRING or from the
 * server. A server reply goes to mHandler, which parses it with convertData and rebuilds the pages
 * through updateRatesList and loadMenuItems. The ticked ids live in mSelected, seeded from the
 * caller's "rateSelected" extra. getSelectedRates turns them into Rates objects when the header's
 * right button is pressed.
 */
package com.welrovel.tourism.ui.activity.rate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.server.ServerCallback;
import com.base.android.server.ServerEngine;
import com.base.android.util.AsyncTaskUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Rates;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.RatesItemAdapter;
import com.welrovel.tourism.ui.adapter.RatesPagerAdapter;
import com.welrovel.tourism.ui.customview.CustomViewPager;
import com.welrovel.tourism.ui.customview.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**汇率换算
 */
public class RatesActivity extends BaseActivity {
	/**
	 * These are the what codes for mHandler; the two negative ones mirror the error values the
	 * server callback checks.
	 */
	private static final int MSG_CONVERT = 1;
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_REQUEST_ERROR = -2;
	
	/**
	 * The sorted list the pages are built from; it stays null until the first load delivers a
	 * list, and getSelectedRates filters it.
	 */
	private List<Rates> rList;

	private LinearLayout  returnLL;
	private FrameLayout topRightFL,topRightTextViewFL;
	private CustomViewPager viewPager;
	private int pageNum = 0;
	/**
	 * These defaults only apply when isPage is true; otherwise loadMenuItems overwrites them with
	 * 300 per page and 3 or 4 columns.
	 */
	private int pageSize = 16;
	private int numEachRow = 4;
	/**
	 * Pixel gap between grid cells, also used as the page's side padding and half of it as the
	 * grid's top padding.
	 */
	private int padding = 20;
	public boolean isPage = false;
	private RatesPagerAdapter pagerAdapter = null;
	private ArrayList<View> pagerContents = null;
	/**
	 * One-based page number; loadMenuItems opens page pagerIndex - 1, so the first page.
	 */
	private int pagerIndex = 1;
	private RatesItemAdapter riAdapter = null;
	/**
	 * Filled by item clicks, but rebuilt from rList and mSelected by getSelectedRates before it is
	 * returned.
	 */
	private List<Rates> mRatesSelected = new ArrayList<Rates>();
	private List<String> mSelected = new ArrayList<String>();
	@Override
	protected int addContentView() {
		return R.layout.activity_rates;
	}
	
	@Override
	protected void findView(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tview_top_two_title)).setText(R.string.menu_rate);
		topRightFL = (FrameLayout) findViewById(R.id.flayout_top_two_remark);
		topRightFL.setVisibility(View.GONE);
		topRightTextViewFL = (FrameLayout) findViewById(R.id.flayout_vextview_top_two_remark);
		topRightTextViewFL.setVisibility(View.VISIBLE);
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The caller's id list becomes the live selection set, which item clicks then edit in
		// place.
		mSelected = getIntent().getStringArrayListExtra("rateSelected");
		new AsyncTaskUtil(this,UIUtil.getString(R.string.toast_common_loading)){

			@Override
			protected Object doInBackgroundExecute(Object... params) {
				List<Rates> list = new ArrayList<Rates>();
				if(Constant.RATESTRING == null){
					ProgressDialogUtil.showProgress(RatesActivity.this, UIUtil.getString(R.string.toast_common_loading));
					// The returned string is parsed here straight away, while the callback passes
					// the reply to mHandler, so a list can reach the screen by both routes.
					String cacheData = ServerEngine.serverCall("http://travel.example:20005/TravelApplyService/AjaxTran/AjaxGetCeuRate",ServerEngine.Method.GET, new ServerCallback() {
						@Override
						public boolean serverCallback(String url, final boolean success, final int error, final String statusmsg,final String data) {
							if(success && data != null){
								mHandler.sendMessage(mHandler.obtainMessage(MSG_CONVERT, data));
							} else {
								// Error codes other than -1 and -2 post nothing, so no toast is
								// shown.
								if (error == -1){
									mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_ERROR));
								}else if(error == -2){
									mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_ERROR));
								}
							}
							return true;
						}
					}, true);
					// A blank string leaves the list empty, and updateRatesList then draws
					// nothing.
					if(!StringUtil.isBlank(cacheData)) {
						list = convertData(cacheData);
					}
				}else{
					list = convertData(Constant.RATESTRING);
				}
				return list;
			}

			@Override
			protected void doInBackgroundResult(Object result) {
				// The server's list can come in before the cached reply is parsed; it is kept then.
				if(rList == null){
					rList = (List<Rates>) result;
					updateRatesList();
				}
			}
			
		};
	}
	
	/**
	 * 把返回数据封装到实体类并排序
	 * @param result 要封装的原数据
	 * @return 排序后的list
	 */
	private List<Rates> convertData(String result){
		Map<String,Object> rates = JsonUtil.json2map(result);
		Map<String,Object> resultMap = rates == null ? null : (Map<String, Object>) rates.get("AjaxGetCeuRateResult");
		// Expected shape: {"AjaxGetCeuRateResult":{"Data":[{"Key":...,"Value":{...}}]}}. Each
		// Value object becomes one Rates. A reply without it, such as an error, gives null.
		List<Map<String,Object>> datas = resultMap == null ? null : (List<Map<String, Object>>) resultMap.get("Data");
		if(datas == null){
			return null;
		}
		List<Rates> list = new ArrayList<Rates>();
		for (Map<String, Object> map : datas) {
			String id = (String) map.get("Key");
			Map<String, Object> valueMap = (Map<String, Object>) map.get("Value");
			//把Key添加到Value中
			valueMap.put("id", id);
			// Round-trips the map through JSON so readValue can fill a Rates from its fields, the
			// added id included.
			Rates rate = JsonUtil.readValue(JsonUtil.map2json(valueMap), Rates.class);
			list.add(rate);
		}
		// The raw response is kept once it has been parsed, so the next opening of this screen can
		// skip the request.
		Constant.RATESTRING = result;
		ProgressDialogUtil.dismissProgressDialog();
		// Sorts ascending by getOrder, so a rate with order 1 comes before one with order 3.
		Collections.sort(list, new CommonComparator());
		return list;
	}

	/**
	 * 刷新数据
	 */
	private void updateRatesList() {
		// A null or empty list leaves the screen unchanged. Every load builds the pages anew, so a
		// fresh server list replaces the cached one the pages were built from.
		if(rList != null && rList.size() > 0){
			loadMenuItems(rList);
		}
	}

	/**
	 * Compares instead of subtracting the two orders, so large values can't overflow. Ties give 0,
	 * and the stable Collections.sort then keeps the server's order among them.
	 */
	private class CommonComparator implements Comparator {
		@Override
		public int compare(Object first, Object second) {
			int resA = ((Rates) first).getOrder();
			int resB = ((Rates) second).getOrder();
			return resA > resB ? 1 : (resA < resB ? -1 : 0);
		}
	}

	
	@Override
	protected void addListener() {
		// Both header buttons share one listener, which tells them apart by view id.
		returnLL.setOnClickListener(onClickAvoidForceListener);
		topRightTextViewFL.setOnClickListener(onClickAvoidForceListener);
	}
	
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch(v.getId()){
			case R.id.llayout_top_two_return:
				finish();
				break;
			case R.id.flayout_vextview_top_two_remark:
				// With no list loaded nothing could be chosen, so the converter keeps its own.
				if(rList == null || rList.isEmpty()){
					finish();
					break;
				}
				Intent intent = new Intent();
				// The result lists the chosen rates in rList's sorted order, not in click order.
				intent.putParcelableArrayListExtra("ratesSelected", (ArrayList<? extends Parcelable>) getSelectedRates());
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Builds one LinearLayout holding a DragGridView for each page, each grid showing a slice of
	 * list, then installs the pages in viewPager. With isPage false, a page holds 300 rates in 3
	 * columns, or 4 when the screen is at least 720 px wide or denser than 300 dpi.
	 */
	private void loadMenuItems(final List<Rates> list) {
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int width = dm.widthPixels;
		int dpi = dm.densityDpi;
		if(isPage == false){
			pageSize = 300;
			numEachRow = 3;
			if(width >= 720  || dpi > 300){
				numEachRow = 4;
			}
		}
		viewPager = (CustomViewPager)findViewById(R.id.viewpager_rates);
		if(viewPager == null){
			return;
		}
		viewPager.setHorizontalScrollBarEnabled(false);
		viewPager.removeAllViews();
		pagerContents = new ArrayList<View>();
		pagerContents.clear();
		pageNum = list.size() /pageSize;//pageNum表示分成几页
		// Ceiling division: 35 rates at 16 per page give 35/16 = 2, and 32 < 35 adds a third page.
		pageNum = pageNum * pageSize < list.size() ? pageNum + 1 : pageNum;//当总数不能完全被整除时需要多加一页
		
		for (int i = 0; i < pageNum; i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setTag(i);
			DragGridView mGrid = new DragGridView(this);
			
			//单页实际数量。当总数不够分成整（由阀值决定）页时默认为剩余数量
			int mcount = pageSize;
			// Only the last page of an uneven split is short: continuing the example, page 2 gets
			// 35 - 32 = 3 rates.
			if (pageNum * pageSize > list.size() && i == pageNum - 1) {
				mcount = list.size() - pageSize * i;
			}
			
			//初始化Adapter
			riAdapter = new RatesItemAdapter(this,list,null,i * pageSize,mcount);
			riAdapter.setSelectedList(mSelected);
			mGrid.setSelector(new ColorDrawable(0));
			mGrid.setAdapter(riAdapter);
			//数据填充满的格式
			mGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			mGrid.setGravity(Gravity.CENTER);
			mGrid.setPadding(0, padding / 2, 0, 0);
			
			mGrid.setNumColumns(numEachRow);
			mGrid.setVerticalSpacing(padding);
			mGrid.setHorizontalSpacing(padding);
			mGrid.setHorizontalScrollBarEnabled(false);
			mGrid.setVerticalScrollBarEnabled(false);
			mGrid.setSelector(new ColorDrawable(0));
			mGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				@SuppressLint("ResourceAsColor") 
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					// Maps the cell back to the full list: page 1, position 2, 16 per page gives
					// index 18.
					Rates ratesItem = list.get(viewPager.getCurrentItem()
							* pageSize + position);
					String typeId = ratesItem.getId();
					ImageView addImg = (ImageView) view.findViewById(R.id.iview_rates_grid_add);
					// A click toggles the rate's id. Adding also stamps the current time on the
					// rate, and the add icon on the clicked cell is shown or hidden directly.
					if (mSelected.contains(typeId)) {
						mSelected.remove(typeId);
						mRatesSelected.remove(ratesItem);
						addImg.setVisibility(View.GONE);
					} else {
						mSelected.add(typeId);
						ratesItem.setTime(new Date());
						mRatesSelected.add(ratesItem);
						addImg.setVisibility(View.VISIBLE);
					}
					riAdapter.notifyDataSetChanged();
				}
			});
			mGrid.setHorizontalScrollBarEnabled(false);
			layout.setHorizontalScrollBarEnabled(false);
			layout.setPadding(padding, 0, padding, 0);
			layout.addView(mGrid,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			pagerContents.add(layout);
		}
		// Publishes the page size used here in the shared constant.
		Constant.PAGESIZE = pageSize;
		pagerAdapter = new RatesPagerAdapter(this,pagerContents,pageNum,viewPager);
		pagerAdapter.isPage(isPage);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pagerAdapter);
		viewPager.setCurrentItem(pagerIndex - 1, false);
		pagerAdapter.notifyDataSetChanged();

	}
	
	/**
	 * @return 已选中的常用汇率
	 */
	private List<Rates> getSelectedRates(){
		// Rebuilds the list from rList, keeping each rate whose id is ticked. Ids with no matching
		// rate are dropped.
		mRatesSelected.clear();
		for(Rates rate : rList){
			if(mSelected.contains(rate.getId()))
				mRatesSelected.add(rate);
		}
		return mRatesSelected;
	}
	
	/**
	 * Runs on the thread that created the activity, so parsing and redrawing happen there. The two
	 * error codes map to different toast texts.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CONVERT:
				String result = (String)msg.obj;
				// A reply that can't be read keeps the list already shown.
				List<Rates> list = convertData(result);
				if(list != null){
					rList = list;
					updateRatesList();
				}
				break;
			case MSG_NETWORK_ERROR:
				ToastUtil.showToast(RatesActivity.this, UIUtil.getString(R.string.toast_request_error_name_c));
				break;
			case MSG_REQUEST_ERROR:
				ToastUtil.showToast(RatesActivity.this, UIUtil.getString(R.string.toast_request_error_name_a));
				break;
			default:
				break;
			}
		};
	};


}
