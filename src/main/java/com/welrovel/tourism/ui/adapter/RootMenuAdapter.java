/*
 * Lists top-level offline menus by name, painting the row whose id equals menuId orange and the
 * rest gray. setMenuId must be called before rows are bound, because getView calls equals on it.
 */
package com.welrovel.tourism.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovel.tourism.R;
import com.welrovel.tourism.offline.OfflineMenuOther;

import java.util.List;

public class RootMenuAdapter extends BaseAdapter {

	private Context mContext;
	private String menuId;
	private List<OfflineMenuOther> rootMenuList;

	public RootMenuAdapter(Context context, List<OfflineMenuOther> lists) {
		super();
		rootMenuList = lists;
		mContext = context;
	}

	@Override
	public int getCount() {
		return rootMenuList.size();
	}

	@Override
	public OfflineMenuOther getItem(int position) {
		return rootMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setMenuId(String menuId){
		this.menuId = menuId;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_offline_rootmenu_item, null);
		}
		TextView menuNameTv = (TextView) convertView.findViewById(R.id.tview_offline_rootmenu_text);
		String menuName = getItem(position).getName();
		menuNameTv.setText(getRootName(menuName));
		
		// A recycled row is repainted on every bind, so a highlight never carries over to another
		// item.
		if(menuId.equals(getItem(position).getId())){
			convertView.setBackgroundResource(R.color.orange);
		}else{
			convertView.setBackgroundResource(R.color.gray);
		}

		return convertView;
	}

	private String getRootName(String menuName) {
		//名称为五个字时去掉"与"
		String newName = menuName;
		// Only names of exactly five characters lose every "与"; names of any other length pass
		// through unchanged, so a four-character name keeps it.
		if(menuName.length()==5){
			newName = menuName.replace("与", "");
		}
		return newName;
	}
}
