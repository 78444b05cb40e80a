/*
 * Shows the user's saved collection items, read from a per-user cache file, in a swipeable list.
 * An item can be opened in a detail screen, read aloud, or removed. initData reads the file on a
 * background task, parses each stored value into a CollectItem and sorts the result. It then wraps
 * each item in a CollectSlideItem and either creates the adapter or refreshes it. collectList and
 * collectSlideList stay index-aligned, so one position removes the same entry from both. Speech
 * playback reports start and stop to mHandler, which animates the tapped horn image, and onStop
 * halts speech.
 */
package com.welrovel.tourism.ui.activity.offline;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.AsyncTaskUtil;
import com.base.android.util.FileUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.CollectSlideItem;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.offline.CollectItem;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.OfflineCollectionAdapter;
import com.welrovel.tourism.ui.customview.listview.SlideListView;
import com.welrovel.tourism.ui.customview.listview.SlideView;
import com.welrovel.tourism.util.SpeechUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineCollectActivity extends BaseActivity implements
		OfflineCollectionAdapter.OnClickPlayListener, OfflineCollectionAdapter.OnClickCancelCollectionListener {

	private static final String TAG = "OfflineCollectActivity";
	// 返回按钮
	private LinearLayout returnLL;
	// 列表
	private SlideListView slideListView;
	private FrameLayout topRightFL;
	/**
	 * Stays null until the first non-empty load. initData uses it to decide between creating the
	 * adapter and refreshing its data.
	 */
	private OfflineCollectionAdapter fcAdapter;
	// path
	private String path = "";
	// 收藏的集合
	List<CollectItem> collectList; // 数据
	List<CollectSlideItem> collectSlideList; // 数据
	// 播放语音图片
	private ImageView hornBtn;
	// 动画显示
	private AnimationDrawable anim;

	@Override
	protected int addContentView() {
		return R.layout.activity_offline_collection;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		TextView titleTv = (TextView) findViewById(R.id.tview_top_two_title);
		titleTv.setText(R.string.menu_collecte);
		topRightFL = (FrameLayout) findViewById(R.id.flayout_top_two_remark);
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);
		slideListView = (SlideListView) findViewById(R.id.listview_offline_collection);
		// Reads and removals both use this path. It is built from the cache base path and the
		// "USER_ID" global, which falls back to "0".
		path = Constant.BASE_FILE_CACHE_PATH + AB.getGlobalVar("USER_ID", "0")
				+ "/" + "itemcollecte.txt";
		// Loading starts once, during findView.
		initData();

	}

	@SuppressWarnings("unchecked")
	private void initData() {

		new AsyncTaskUtil(OfflineCollectActivity.this, UIUtil.getString(R.string.toast_common_loading)) {
			@Override
			protected Object doInBackgroundExecute(Object... params) {
				List<CollectItem> list = new ArrayList<CollectItem>();
				// Each map value holds one CollectItem as JSON. The keys are used only to look the
				// values up, and the order in which they come back is undone by the sort below.
				Map<String, Object> map = FileUtil.readMap(path, "");
				Set<Map.Entry<String, Object>> set = map.entrySet();
				for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
						.hasNext();) {
					Map.Entry<String, Object> entry = it
							.next();
					String key = entry.getKey();
					CollectItem item = JsonUtil.readValue(
							map.get(key).toString(), CollectItem.class);
					list.add(item);
				}
				return list;
			}

			@Override
			protected void doInBackgroundResult(Object result) {
				collectList = (List<CollectItem>) result;
				// There are three cases: the first non-empty load builds the adapter, a later
				// non-empty load swaps its data, and a null or empty result shows a toast and
				// hides the list.
				if (collectList != null && collectList.size() > 0
						&& fcAdapter == null) {
					// Collections.sort uses CollectItem's natural ordering, so the list order
					// follows its compareTo.
					Collections.sort(collectList);
					collectSlideList = getCollectSlideList(collectList);
					loadItems(collectSlideList);
				} else if (collectList != null && collectList.size() > 0
						&& fcAdapter != null) {
					Collections.sort(collectList);
					collectSlideList = getCollectSlideList(collectList);
					fcAdapter.setDataList(collectSlideList);
					fcAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(OfflineCollectActivity.this,
							UIUtil.getString(R.string.collect_item_no_data));
					slideListView.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * 载入列表
	 */
	private void loadItems(List<CollectSlideItem> list) {
		// The activity itself serves as both the play listener and the cancel listener.
		fcAdapter = new OfflineCollectionAdapter(OfflineCollectActivity.this,
				list);
		fcAdapter.setOnClickPlayListener(OfflineCollectActivity.this);
		fcAdapter
				.setOnClickCancelCollectionListener(OfflineCollectActivity.this);
		slideListView.setAdapter(fcAdapter);
		slideListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void addListener() {
		slideListView.setOnItemClickListener(onItemClickListener);
		returnLL.setOnClickListener(onClickAvoidForceListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The detail screen opens only if isMoveClick is false and close() returns true. Both
			// this row's slide view and the adapter's current slide view must also have scrollX 0.
			SlideView slideView = ((CollectSlideItem) fcAdapter.getItem(position)).slideView;
			if (!slideView.isMoveClick()) {
				if (slideView.close()) {
					if (slideView.getScrollX() == 0
							&& (fcAdapter.getSlideView() == null || fcAdapter
									.getSlideView().getScrollX() == 0)) {
						// 跳转
						Bundle bundle = new Bundle();
						bundle.putParcelable("item", ((CollectSlideItem) fcAdapter
								.getItem(position)).collectItem);
						Intent intent = new Intent();
						// The detail activity receives flag 1 and the tapped CollectItem as the
						// Parcelable extra "item".
						intent.putExtra("flag", 1);
						intent.putExtras(bundle);
						intent.setClass(OfflineCollectActivity.this,
								OfflineDetailItemActivity.class);
						startActivity(intent);
					}
				}
			}
		}
	};

	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.llayout_top_two_return:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		// Stopping synthesis and recognition here keeps speech started on this screen from running
		// on after it is hidden.
		super.onStop();
		// 停止合成和识别
		SpeechUtil.getInstance(OfflineCollectActivity.this)
				.stopSpeechSynthesizer();
		SpeechUtil.getInstance(OfflineCollectActivity.this)
				.stopSpeechRecognizer();
	}

	/**
	 * 语音
	 * 
	 * @param view
	 * @param text
	 */
	@Override
	public void onClickPlay(View view, String text) {
		// Remembers the tapped view so mHandler animates that view. This happens even when the
		// text is empty and no speech starts.
		hornBtn = (ImageView) view;

		if (!TextUtils.isEmpty(text)) {
			SpeechUtil.getInstance(OfflineCollectActivity.this)
					.startSpeechSynthesizer(text.trim(), mHandler);
		}
	}

	/**
	 * 取消收藏
	 * 
	 * @param pos
	 * @param id
	 */
	@Override
	public void onClickCancelCollection(int pos, String id) {
		// Both lists change only if the entry was removed from the file. Because collectSlideList
		// was built from collectList in the same order, removing pos 2 drops the third entry from
		// each list.
		if (FileUtil.removeProperties(path, id)) {
			collectList.remove(pos);
			collectSlideList.remove(pos);
			fcAdapter.setDataList(collectSlideList);
			fcAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取收藏SlideItem
	 * 
	 * @param collectlist
	 * @return
	 */
	private List<CollectSlideItem> getCollectSlideList(
			List<CollectItem> collectlist) {
		// Replaces the collectSlideList field directly. The size check reads the collectList
		// field, which is the same list both callers pass in.
		collectSlideList = new ArrayList<CollectSlideItem>();
		if (collectList != null && collectList.size() > 0) {
			for (CollectItem item : collectlist) {
				CollectSlideItem slideitem = new CollectSlideItem();
				slideitem.collectItem = item;
				collectSlideList.add(slideitem);
			}
		}
		return collectSlideList;
	}

	/**
	 * 动画的Handler
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 stops the animation and restores the static horn image. Message 1 swaps in
			// the animation list and starts it. Each message acts only once a horn view has been
			// tapped.
			case 0:
				// 停止动画
				if (anim != null) {
					if (hornBtn != null) {
						anim.stop();
						hornBtn.setBackgroundResource(R.drawable.laba_03);
					}
				}
				break;
			case 1:
				// 开始动画
				if (hornBtn != null) {
					anim = null;
					hornBtn.setBackgroundResource(R.anim.animation_horn);
					Drawable drawable = hornBtn.getBackground();
					if (drawable != null) {
						// 创建动画对象
						anim = (AnimationDrawable) drawable;
						// AnimationDrawable.start has no effect while the animation is running, so
						// stopping it first makes the animation restart.
						anim.stop();
						anim.start();
					}
				}
				break;
			}
		}
	};

}
