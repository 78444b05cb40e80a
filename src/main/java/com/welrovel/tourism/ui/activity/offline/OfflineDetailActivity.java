/*
 * Shows offline phrase items in a list, loaded either from an id list passed in the intent or from
 * a keyword search run in the background, and lets each row expand in place when tapped. Both
 * loading paths put the result in itemList and pass it to loadListViewItems, which uses listView
 * being null as the sign that the adapter has not been built yet. isSelectedItem holds the ids of
 * expanded rows. A popup stores the chosen target language in the OFFLINE_ITEM_LANGUAGE global var
 * and collapses every row. Stopping the activity halts speech synthesis and recognition.
 */
package com.welrovel.tourism.ui.activity.offline;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.AsyncTaskUtil;
import com.base.android.util.FileUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.google.gson.Gson;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.offline.OfflineItemOther;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.OfflineDetailAdapter;
import com.welrovel.tourism.util.SpeechUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class OfflineDetailActivity extends BaseActivity {
	

	
	private LinearLayout returnLL;
	
	private FrameLayout topRightFL;
	
	private TextView topTitle;
	
	private RelativeLayout searchRl;
	private EditText searchET;
	private TextView searchBtn;
	
	private ListView listView = null;
	
	private OfflineDetailAdapter fdAdapter = null;
	
	
	/**
	 * Built lazily by showPopwindow. dismissPopupWindow sets it back to null, so the next
	 * showPopwindow inflates and wires a new popup.
	 */
	public PopupWindow mPopupWindow;

	
	/**
	 * Maps item id to item. intentExpand reads it to pass the item on, so an id must be put here
	 * before its detail screen can be opened with that item.
	 */
	private Map<String,Object> contentMap = new HashMap<String,Object>();
	
	/**
	 * Handles the back button, the top-right button that opens OfflineCollectActivity, and the
	 * search button.
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

	    @Override
	    public void onClickAvoidForce(View v) {
	        switch (v.getId()) {
	        case R.id.llayout_top_two_return:
	            finish();
	            break;
	            
	        case R.id.flayout_top_two_remark:
	        	Intent intent = new Intent();
	        	intent.setClass(OfflineDetailActivity.this, OfflineCollectActivity.class);
	        	startActivity(intent);
	        	break;
	        case R.id.tview_search:
	        	// A search runs only when the trimmed text is not blank, so tapping search on an
	        	// empty or all-space box does nothing.
	        	if(!StringUtil.isBlank(searchET.getText().toString().trim())) {
	        		doSearch();
	        	}
	        	break;
	        }
	    }
	};
	
	//存储选中的item
	private HashSet<String> isSelectedItem;
	
	/**
	 * Raw "ids" extra. The literal "[]" counts as non-empty in initData but yields no items, and
	 * doSearch sets it to "[]" after the first keyword-only search.
	 */
	private String ids;
	
	/**
	 * Raw "keyword" extra. It is used for a search only when ids is empty.
	 */
	private String keywordStr;
	
	/**
	 * The last result shown. Both initData and doSearch assign it before calling
	 * loadListViewItems.
	 */
	private List<OfflineItemOther> itemList;
	
	@Override
	protected int addContentView() {
		return R.layout.activity_offline_detail;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		topTitle = (TextView)findViewById(R.id.tview_top_two_title);
		topRightFL = (FrameLayout)findViewById(R.id.flayout_top_two_remark);
		topRightFL.setVisibility(View.VISIBLE);
		ImageView remarkIV = (ImageView)findViewById(R.id.iview_top_two_remark);
		remarkIV.setImageResource(R.drawable.dict1);
		returnLL = (LinearLayout)findViewById(R.id.llayout_top_two_return);
		topRightFL.setVisibility(View.VISIBLE);
		
		topTitle.setText(R.string.menu_offline);
		
		
		searchRl = (RelativeLayout)findViewById(R.id.llayout_comm_search);
		searchRl.setVisibility(View.VISIBLE);
		
		searchET = (EditText)findViewById(R.id.etext_comm_search);
		
		searchBtn = (TextView)findViewById(R.id.tview_search);
		
		// Both extras may be missing. StringUtil.deNull results are compared with "" in initData
		// and doSearch, so a missing extra follows the same path as an empty one.
		ids = getIntent().getStringExtra("ids");
		
		keywordStr = getIntent().getStringExtra("keyword");
		
		initData();
	}
	
	private void initData() {
		// Loads by ids unless ids is empty and a keyword is present. For example, ids absent and
		// keyword "x" puts "x" in the search box and searches. With ids absent and keyword absent,
		// the id path runs with nothing to load.
		if(!"".equals(StringUtil.deNull(ids)) || "".equals(StringUtil.deNull(keywordStr))) {
			new AsyncTaskUtil(this, UIUtil.getString(R.string.toast_common_loading)){

				@Override
				protected Object doInBackgroundExecute(Object... params) {
					List<OfflineItemOther> list = new ArrayList<OfflineItemOther>();
					// An empty or "[]" id string returns the empty list, which makes
					// loadListViewItems show the no-result toast and hide the list.
					if(!"".equals(StringUtil.deNull(ids)) && !"[]".equals(StringUtil.deNull(ids))) {
						list = OfflineItemOther.getMenuItemList(OfflineDetailActivity.this, ids);
					}
					return list;
				}

				@Override
				protected void doInBackgroundResult(Object result) {
					// The result is cast back to the list that doInBackgroundExecute returned.
					itemList = (List<OfflineItemOther>)result;
					loadListViewItems(itemList);
				}
				
			};
		}else {
			this.searchET.setText(keywordStr);
			doSearch();
		}
	}
	
	/**
	 * First-load setup: binds a new adapter to the list view and starts an empty expanded-id set.
	 * Because loadListViewItems only calls this while listView is null, the adapter and set are
	 * created once per list view.
	 */
	private void loadItems(List<OfflineItemOther> list) {
		listView = (ListView) findViewById(R.id.listview_offline_detail);
		fdAdapter = new OfflineDetailAdapter(OfflineDetailActivity.this);
		fdAdapter.setDataList(list);
		listView.setAdapter(fdAdapter);
	    isSelectedItem=new HashSet<>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llayout_offline_show);
				OfflineItemOther item = (OfflineItemOther) fdAdapter.getItem(position);
				// Toggles the row's llayout_offline_show view and keeps isSelectedItem in step, so
				// a second tap on the same item collapses what the first tap opened.
				if(isSelectedItem.contains(item.getId())) {
					//如果为true则布局可见,点击按钮隐藏布局,删除id,不添加布局
					linearLayout.setVisibility(View.GONE);
					isSelectedItem.remove(item.getId());
				}else{
					//如果为false则布局不可见,点击按钮显示当前item布局,添加id
					linearLayout.setVisibility(View.VISIBLE);
			    	isSelectedItem.add(item.getId());
				}
			}
		});
		listView.setVisibility(View.VISIBLE);
	}
	
	private void addItemView(View view,int position) {
        LinearLayout linearLayout=(LinearLayout)fdAdapter.getItemLayout(position);
        final OfflineItemOther item = (OfflineItemOther) fdAdapter.getItem(position);
        final String path = Constant.BASE_FILE_CACHE_PATH+AB.getGlobalVar("USER_ID", "0")+"/"+"itemcollecte.txt";
		FileUtil.readProperties(path, item.getId(), "");
	    
		if(isSelectedItem.contains(item.getId())) {
			//如果为true则布局可见,点击按钮隐藏布局,删除id,不添加布局
			linearLayout.setVisibility(View.GONE);
			isSelectedItem.remove(item.getId());
		} else if(linearLayout.getChildCount()>0) {
			//如果为false则布局不可见,点击按钮显示当前item布局,添加id
			linearLayout.setVisibility(View.VISIBLE);		
			isSelectedItem.add(item.getId());
		} else {
			View v = LayoutInflater.from(this).inflate(R.layout.layout_offline_detail_item_content, null);
			TextView textView1 = (TextView)v.findViewById(R.id.tview_offline_item_text_original);
			TextView textView2 = (TextView)v.findViewById(R.id.tview_offline_item_text_result);
	        TextView textView3 = (TextView)v.findViewById(R.id.tview_offline_item_text_result_remark);
	        LinearLayout llayoutText = (LinearLayout)v.findViewById(R.id.llayout_offline_item_text);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			
			final ImageView imageView1 = (ImageView)v.findViewById(R.id.iview_offline_item_text_1);
			final ImageView imageView2 = (ImageView)v.findViewById(R.id.iview_offline_item_text_2);
			final ImageView imageView3 = (ImageView)v.findViewById(R.id.iview_offline_item_text_3);
			
			final String offlineLanguage = AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
			if(offlineLanguage.equals("Chinese")){
				textView1.setText(item.getCn());
				imageView3.setVisibility(View.VISIBLE);
			}else if(offlineLanguage.equals("English")){
				textView1.setText(item.getEn());
				imageView3.setVisibility(View.VISIBLE);
			}else if(offlineLanguage.equals("Japanese")){
				textView1.setText(item.getJp());
				imageView3.setVisibility(View.GONE);
			}else if(offlineLanguage.equals("Korean")){
				textView1.setText(item.getKo());
				imageView3.setVisibility(View.GONE);
			}
			
			contentMap.put(item.getId(), item);
			
			linearLayout.removeAllViews();
			linearLayout.addView(v);
			linearLayout.setVisibility(View.VISIBLE);
			fdAdapter.setItemLayout(item.getId(), linearLayout);
			isSelectedItem.add(item.getId());
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String value_new = FileUtil.readProperties(path, item.getId(), "");
					if(!StringUtil.isBlank(value_new)){
						ToastUtil.showToast(OfflineDetailActivity.this,UIUtil.getString(R.string.toast_answer_namen));
					}else{
						Gson gson = new Gson();
						String str = gson.toJson(item);
						if(FileUtil.writeProperties(path, item.getId(), str, "collecte")){
							ToastUtil.showToast(OfflineDetailActivity.this,UIUtil.getString(R.string.toast_answer_nameb));
						}
					}
				}
			});
			imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentExpand(item.getId());
				}
			});
			imageView3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hornBtn = imageView3;
					String content = "";
					if(offlineLanguage.equals("Chinese")){
						content = item.getCn();
					}else if(offlineLanguage.equals("English")){
						content = item.getEn();
					}
					if (!TextUtils.isEmpty(content)) {
						SpeechUtil.getInstance(OfflineDetailActivity.this).startSpeechSynthesizer(content.trim(),mHandler);
					}
				}
			});
			llayoutText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentExpand(item.getId());
				}
			});
		}
	}

	
	/**
	 * Each language option stores its choice, collapses all rows and closes the popup.
	 * OfflineDetailItemActivity reads the same OFFLINE_ITEM_LANGUAGE value for the translated
	 * line.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.llayout_offline_language_cn:
				AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Chinese");
				removeSelectedItem();
				dismissPopupWindow();
				break;
			case R.id.llayout_offline_language_en:
				AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
				removeSelectedItem();
				dismissPopupWindow();
				break;
			case R.id.llayout_offline_language_jp:
				AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Japanese");
				removeSelectedItem();
				dismissPopupWindow();
				break;
			case R.id.llayout_offline_language_ko:
				AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Korean");
				removeSelectedItem();
				dismissPopupWindow();
				break;
			}
		}
	};
	
	/**
	 * Sends the mapped item as the Parcelable "item" extra with no "flag" extra.
	 * OfflineDetailItemActivity therefore reads its flag as 0 and treats the extra as an
	 * OfflineItemOther.
	 */
	private void intentExpand(String itemId){
		Bundle bundle = new Bundle();
		bundle.putParcelable("item", (Parcelable)contentMap.get(itemId));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(OfflineDetailActivity.this, OfflineDetailItemActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void addListener() {
		returnLL.setOnClickListener(onClickAvoidForceListener);
		searchBtn.setOnClickListener(onClickAvoidForceListener);
		topRightFL.setOnClickListener(onClickAvoidForceListener);
	}
	
	/**
	 * Searches in the background and shows the result through loadListViewItems, the same path
	 * initData uses.
	 */
	private void doSearch() {
		new AsyncTaskUtil(this, UIUtil.getString(R.string.toast_common_search_waiting)){

			@Override
			protected void doInBackgroundResult(Object result) {
				itemList = (List<OfflineItemOther>)result;
				loadListViewItems(itemList);
			}

			@Override
			protected Object doInBackgroundExecute(Object... params) {
				String ids_key;
				// Only the first search of an activity opened with a keyword and no ids uses
				// keywordStr. Setting ids to "[]" makes every later search use the text in the
				// search box. For example, opening with keyword "x" searches "x", then typing "y"
				// and tapping search looks up "y".
				if("".equals(StringUtil.deNull(ids)) && !"".equals(StringUtil.deNull(keywordStr))){
					ids_key = OfflineItemOther.getMenuItemIdsByKeyword(OfflineDetailActivity.this, keywordStr);
					ids = "[]";
				}else{
					ids_key = OfflineItemOther.getMenuItemIdsByKeyword(OfflineDetailActivity.this, searchET.getText().toString());
				}
				// The keyword lookup returns an id string, which is resolved to items the same way
				// initData resolves the "ids" extra.
				return OfflineItemOther.getMenuItemList(OfflineDetailActivity.this, ids_key);
			}
			
		};
	}
	
	/**
	 * Three cases. A non-empty list with no list view builds the adapter. A non-empty list with an
	 * existing list view swaps the data and refreshes. Anything else shows a no-result toast and
	 * hides the list.
	 */
	private void loadListViewItems(List<OfflineItemOther> list) {
		if(null != list && list.size() > 0 && listView == null) {
			loadItems(list);
		} else if(list.size() > 0 && null != list){
			listView.setVisibility(View.VISIBLE);
			fdAdapter.setDataList(list);
			fdAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToast(OfflineDetailActivity.this, UIUtil.getString(R.string.toast_common_search_no_result));
			if(null == listView) {
				// The view is looked up only so it can be hidden. Resetting the field to null
				// afterwards means the next non-empty result still goes through loadItems and gets
				// an adapter.
				listView = (ListView) findViewById(R.id.listview_offline_detail);
				listView.setVisibility(View.GONE);
				listView = null;
			} else {
				listView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The speaker icon that mHandler animates. It must be set before synthesis starts, or the
	 * handler has nothing to update.
	 */
	private ImageView hornBtn;
	
	
    private AnimationDrawable anim;
	
	
    /**
     * Receives speech synthesis progress. what 1 starts the horn animation and what 0 stops it and
     * restores the static icon.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 合成结束，停止动画
                case 0: {
                    if (anim != null && hornBtn != null) {
                    	anim.stop();
                        hornBtn.setBackgroundResource(R.drawable.laba_03);
                    }
                }
                break;
                // 开始合成，播放动画
                case 1: {
                    if (hornBtn != null) {
						// Clearing anim first means a failed background lookup leaves it null, so
						// the later end message skips the stop.
						anim = null;
						// Setting the animation-list resource as background and reading it back
						// gives the AnimationDrawable to drive. Calling stop before start restarts
						// it from its first frame if it was already running.
						hornBtn.setBackgroundResource(R.anim.animation_horn);
						Drawable   background = hornBtn.getBackground();
						if (background  !=   null)   {
							anim = (AnimationDrawable)background;
							anim.stop();
							anim.start();
						}
                    }
                    
                }
                break;
                default:
                    break;
            }
        }
    };
    
	
	/**
	 * Builds the language popup on first use and hides the option that matches the LANGUAGE global
	 * var (default "Chinese"), then shows it below the given view.
	 */
	public void showPopwindow(View v){
		if(mPopupWindow==null){
			View contentView=LayoutInflater.from(OfflineDetailActivity.this).inflate(R.layout.layout_popup_offline_top, null);
			LinearLayout offlineLanguage_cn=(LinearLayout) contentView.findViewById(R.id.llayout_offline_language_cn);
			LinearLayout offlineLanguage_en=(LinearLayout) contentView.findViewById(R.id.llayout_offline_language_en);
			LinearLayout offlineLanguage_jp=(LinearLayout) contentView.findViewById(R.id.llayout_offline_language_jp);
			LinearLayout offlineLanguage_ko=(LinearLayout) contentView.findViewById(R.id.llayout_offline_language_ko);
			String language = AB.getGlobalVar("LANGUAGE", "Chinese");
			if(language.equals("Chinese")){
				offlineLanguage_cn.setVisibility(View.GONE);
				contentView.findViewById(R.id.layout_offline_language_cn_line).setVisibility(View.GONE);
			}else if(language.equals("English")){
				offlineLanguage_en.setVisibility(View.GONE);
				contentView.findViewById(R.id.layout_offline_language_en_line).setVisibility(View.GONE);
			}else if(language.equals("Japanese")){
				offlineLanguage_jp.setVisibility(View.GONE);
				contentView.findViewById(R.id.layout_offline_language_jp_line).setVisibility(View.GONE);
			}else if(language.equals("Korean")){
				offlineLanguage_ko.setVisibility(View.GONE);
				contentView.findViewById(R.id.layout_offline_language_jp_line).setVisibility(View.GONE);
			}
			mPopupWindow=new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			offlineLanguage_cn.setOnClickListener(onClickListener);
			offlineLanguage_en.setOnClickListener(onClickListener);
			offlineLanguage_jp.setOnClickListener(onClickListener);
			offlineLanguage_ko.setOnClickListener(onClickListener);
		}	
		// A background drawable together with focus lets the popup close on an outside touch or
		// the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(v, 0, 0);
	}
	
	/**
	 * Closes the popup only if it is showing and then drops it, so the next showPopwindow builds
	 * it again.
	 */
	public void dismissPopupWindow(){
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}
	}
	
	//language 改变时，把选中的收起
	private void removeSelectedItem() {
	    // Assumes a list has been loaded, since it uses fdAdapter.
	    this.isSelectedItem.clear();
	    int itemCount = this.fdAdapter.getCount();
	    // Empties each row's content layout as well as hiding it, so text inflated under the
	    // previous language is not shown again when the row is next expanded.
	    for(int i = 0;i<itemCount;i++) {
	        LinearLayout linearLayout = (LinearLayout) this.fdAdapter.getItemLayout(i);
	        if(linearLayout != null) {
	            if(linearLayout.getChildCount() > 0) {
	                linearLayout.removeAllViews();
                }
	            linearLayout.setVisibility(View.GONE);
	        }
	    }
	}
    /**
     * Stops both synthesis and recognition when the screen is no longer visible, so speech does
     * not continue after the user leaves.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SpeechUtil.getInstance(this).stopSpeechSynthesizer();
    	SpeechUtil.getInstance(this).stopSpeechRecognizer();
    }
}
