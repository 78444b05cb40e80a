/*
 * Binds offline phrase items to list rows, each showing the phrase in the app's LANGUAGE and in
 * the OFFLINE_ITEM_LANGUAGE target, with buttons to save the pair, open its detail screen or speak
 * it. getView fills the texts and hands the row to addOtherView, which registers the item in
 * contentMap and wires the click listeners. intentExpand later reads contentMap by item id. The
 * speak button records itself in hornBtn before starting synthesis, and mHandler uses that field
 * to start and stop the horn animation as messages arrive. setDataList must be called before the
 * list asks for its count.
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.util.FileUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.offline.CollectItem;
import com.welrovel.tourism.offline.OfflineItemOther;
import com.welrovel.tourism.ui.activity.offline.OfflineDetailItemActivity;
import com.welrovel.tourism.util.SpeechUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDetailAdapter extends BaseAdapter {
	
	private List<OfflineItemOther> list;
	private Context context;
	/**
	 * Keeps the first row layout seen for each item id; later bindings of the same id leave the
	 * stored entry in place.
	 */
	private Map<String, Object> llayoutMap = new HashMap<String, Object>();
	private LayoutInflater mInflater;
	/**
	 * Maps item id to item. It is filled on every bind and read by intentExpand to build the
	 * detail intent; a repeated id overwrites the earlier entry.
	 */
	private Map<String, Object> contentMap = new HashMap<String, Object>();

	/**
	 * The horn icon most recently clicked. The click listener and mHandler share it, so the
	 * animation plays on that icon.
	 */
	private ImageView hornBtn;
	private AnimationDrawable anim;// 动画

	public OfflineDetailAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setDataList(List<OfflineItemOther> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Object getItemLayout(int position){
		return llayoutMap.get(((OfflineItemOther) getItem(position)).getId());
	}
	
	public void setItemLayout(String itemId, Object object){
		llayoutMap.put(itemId, object);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.layout_offline_detail_item,null);
		}
		
		TextView text = (TextView) convertView.findViewById(R.id.tview_offline_text);
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.llayout_offline_show);
		
		OfflineItemOther item = (OfflineItemOther) getItem(position);
		String language = AB.getGlobalVar("LANGUAGE", "Chinese");
		if(language.equals("Chinese")){
			text.setText(item.getCn());
		}else if(language.equals("English")){
			text.setText(item.getEn());
		}else if(language.equals("Japanese")){
			text.setText(item.getJp());
		}else if(language.equals("Korean")){
			text.setText(item.getKo());
		}
		
		// Read back from the view so it holds whichever language branch just set it; it is saved
		// as the source text when the pair is collected.
		String original = text.getText().toString();
		
		if(getItemLayout(position) == null){
			setItemLayout(item.getId(), layout);
		}
		
      	addOtherView(convertView, item, original);
      	
		return convertView;
	}
	
	private void addOtherView(View convertView, OfflineItemOther item, String original){
		// One properties file per user, under a folder named by USER_ID (default "0"), with
		// entries keyed by item id.
		final String path = Constant.BASE_FILE_CACHE_PATH + AB.getGlobalVar("USER_ID", "0")+"/" + "itemcollecte.txt";
		
		TextView textView = (TextView) convertView.findViewById(R.id.tview_offline_item_text_result);
		LinearLayout llayoutText = (LinearLayout) convertView.findViewById(R.id.llayout_offline_item_text);
		ImageView iviewText1 = (ImageView) convertView.findViewById(R.id.iview_offline_item_text_1);
		ImageView iviewText2 = (ImageView) convertView.findViewById(R.id.iview_offline_item_text_2);
		ImageView iviewText3 = (ImageView) convertView.findViewById(R.id.iview_offline_item_text_3);
		// Only Chinese and English keep the speaker icon visible, matching the click handler
		// below, which builds speech text for those two only.
		final String offlineLanguage = AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
		if(offlineLanguage.equals("Chinese")){
			textView.setText(item.getCn());
			iviewText3.setVisibility(View.VISIBLE);
		}else if(offlineLanguage.equals("English")){
			textView.setText(item.getEn());
			iviewText3.setVisibility(View.VISIBLE);
		}else if(offlineLanguage.equals("Japanese")){
			textView.setText(item.getJp());
			iviewText3.setVisibility(View.GONE);
		}else if(offlineLanguage.equals("Korean")){
			textView.setText(item.getKo());
			iviewText3.setVisibility(View.GONE);
		}
		final String resultStr = textView.getText().toString();
		
		contentMap.put(item.getId(), item);
		
		iviewText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// A non-blank stored value means this id was already saved, so a notice is shown
	        	// instead of writing again. Otherwise the source text, result text, target
	        	// language and current time are stored as JSON, and the success toast appears only
	        	// when the write reports success.
	        	String value_new = FileUtil.readProperties(path, item.getId(), "");
		      	if(!StringUtil.isBlank(value_new)){
		      		ToastUtil.showToast(context, UIUtil.getString(R.string.toast_answer_namen));
		      	}else{
		      		CollectItem collectItem = new CollectItem(item.getId(),original,resultStr,offlineLanguage,new Date());
		      		if(FileUtil.writeProperties(path, item.getId(), JsonUtil.getJson(collectItem), "collecte")){
		      			ToastUtil.showToast(context, UIUtil.getString(R.string.toast_answer_nameb));
		      		}
		      	}
			}
		});
		iviewText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentExpand(item.getId());
			}
		});
		iviewText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before synthesis starts so the handler's messages animate this icon,
				// not one from an earlier click.
				hornBtn = iviewText3;
				String content = "";
				if(offlineLanguage.equals("Chinese")){
					content = item.getCn();
				}else if(offlineLanguage.equals("English")){
					content = item.getEn();
				}
				if (!TextUtils.isEmpty(content)) {
					SpeechUtil.getInstance(context).startSpeechSynthesizer(content.trim(),mHandler);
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
	
	private void intentExpand(String itemId) {
        Bundle bundle = new Bundle();
        // The stored item is cast to Parcelable so the detail activity receives it under "item",
        // with "flag" set to 0.
        bundle.putParcelable("item", (Parcelable) contentMap.get(itemId));
		Intent intent = new Intent();
		intent.putExtra("flag", 0);
		intent.putExtras(bundle);
		intent.setClass(context, OfflineDetailItemActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that built the
	 * adapter. Message 1 starts the horn animation and message 0 stops it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//停止喇叭动画
				if (anim != null && hornBtn != null) {
					anim.stop();
					// Stopping leaves the animation on its current frame, so the static horn image
					// is restored explicitly.
					hornBtn.setBackgroundResource(R.drawable.laba_03);
				}
				break;
			case 1:
				//播放喇叭动画
				if (hornBtn != null) {
					anim = null;
					// The animation resource becomes the background and is then cast to
					// AnimationDrawable. Stopping before starting makes it replay from its first
					// frame, since start has no effect on a running animation.
					hornBtn.setBackgroundResource(R.anim.animation_horn);
					Drawable background = hornBtn.getBackground();
					if (background != null) {
						anim = (AnimationDrawable) background;
						anim.stop();
						anim.start();
					}
				}
				break;
			default:
				break;
			}
		};
	};
}
