/*
 * Shows one page of a currency grid in which each of count cells maps to rList at startIndex plus
 * its position. Each cell shows the flag, a name in the current LANGUAGE, and a marker when the id
 * is in the selected list. Cells past the end of the data stay invisible but keep their place.
 * setSelectedList must be called before binding, because getView calls contains on it.
 */
package com.welrovel.tourism.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.util.KeywordChecker;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Rates;

import java.util.List;
import java.util.Map;

public class RatesItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<Rates> rList;
	private List<String> sList;
	private Map<String, Integer> countMap;
	
	private int count = 0;
    private int startIndex = 0;
    private boolean isShowIcon = true;
	
	/**
	 * count is the number of cells in the page, not the size of rList; sIndex is the data index of
	 * the first cell.
	 */
	public RatesItemAdapter(Context context,List<Rates> rList,Map<String, Integer> map,int sIndex,int count){
		super();
		this.count = count;
		this.startIndex = sIndex;
		mContext = context;
		
		this.rList = rList;
		countMap = map;
	}
	public int getStartIndex(){
		return startIndex;
	}
	public void setDataList(List<Rates> list){
		rList = list;
	}
	public void setSelectedList(List<String> sList){
		this.sList = sList;
	}
	
	/**
	 * Orders the two indices so the lower one is written first, then swaps the entries and
	 * rebinds. The indices are positions in rList itself.
	 */
	public void exchange(int startPosition, int endPosition){
		if(startPosition > endPosition){
			int backup = endPosition;
			endPosition = startPosition;
			startPosition = backup;
		}
		Object endObject = getItem(endPosition);
		Object startObject = getItem(startPosition);
		rList.set(startPosition,(Rates) endObject);
		rList.set(endPosition,(Rates) startObject);
		notifyDataSetChanged();
	}
	
	public void setIsShowIcon(boolean showicon){
		this.isShowIcon = showicon;
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		return rList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_rates_grid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A cell past the end of the list stays blank.
		if(startIndex+position>=rList.size()){
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			Rates rates = rList.get(startIndex+position);
			int rIcon = 0;
			String rateId = rates.getId().toLowerCase();
			// An id accepted by KeywordChecker.doCheck gets "_1" appended before its drawable is
			// looked up by name. A result of 0 from getIdentifier means pictures_no is used.
			if (KeywordChecker.doCheck(rateId)) {
				rateId = rateId + "_1";
			}
			rIcon = mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/" + rateId, null, null);
			if(rIcon == 0){
				rIcon = R.drawable.pictures_no;
			}
			if(isShowIcon){
				holder.icon.setImageResource(rIcon);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
			// Starts with the bare Chinese name, which is used only when LANGUAGE matches none of
			// the four values; each matched branch prefixes the id.
			String name = rates.getCn();
			String language = AB.getGlobalVar("LANGUAGE", "Chinese");
			if(language.equals("Chinese")){
				name = rates.getId() + " " + rates.getCn();
			}else if(language.equals("English")){
				name = rates.getId() + " " + rates.getEn();
			}else if(language.equals("Japanese")){
				name = rates.getId() + " " + rates.getJp();
			}else if(language.equals("Korean")){
				name = rates.getId() + " " + rates.getKo();
			}
			holder.text.setText(name);
			// Ids in the selected list show the marker image; all others hide it with GONE.
			if(sList.contains(rates.getId())){
				holder.addImg.setVisibility(View.VISIBLE);
			}else{
				holder.addImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView text;
		ImageView addImg;
		
		ViewHolder(View convertView){
			icon = (ImageView) convertView.findViewById(R.id.iview_rates_grid_pic);
			text = (TextView) convertView.findViewById(R.id.tview_rates_grid_text);
			addImg = (ImageView)convertView.findViewById(R.id.iview_rates_grid_add);
		}
	}

}
