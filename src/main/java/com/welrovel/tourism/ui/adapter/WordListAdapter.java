/*
 * Shows the example sentences of one dictionary word entry as rows of Chinese and English text.
 * Count, item and view all index the entry's sen list, and the item id is the position.
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.DictResponse;

public class WordListAdapter extends BaseAdapter{
	
	private Context				context;
    private DictResponse.Result.WordEntry	lists;
	
	public final static String TAG = "WordListAdapter";
	
	public WordListAdapter(Context context, DictResponse.Result.WordEntry lists){
		this.lists = lists;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The entry and its sen list must be non-null; an empty list yields no rows.
		return this.lists.sen.size();
	}

	@Override
	public Object getItem(int i) {
		return this.lists.sen.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// Only a null convert view is inflated; a recycled row keeps its views and gets new text.
		if(null == view){
			view = LayoutInflater.from(context).inflate(R.layout.layout_word_item, null);
		}
		
		DictResponse.Sentence sentence = this.lists.sen.get(i);
		
		TextView tChina = (TextView) view.findViewById(R.id.tview_word_china);
		TextView tEnglish = (TextView) view.findViewById(R.id.tview_word_english);
		TextView tRemark = (TextView) view.findViewById(R.id.tview_word_remark);
		
		tChina.setText(sentence.cn);
		tEnglish.setText(sentence.en);
		
		return view;
	}
}
