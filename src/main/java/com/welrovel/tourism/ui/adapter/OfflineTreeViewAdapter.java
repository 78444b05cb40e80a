/*
 * Binds a flattened menu tree to list rows, indenting each node by its level and marking nodes
 * that have children with a plus or minus icon and a child count. The plus and minus bitmaps are
 * decoded once in the constructor and shared by every row. setMenuId must be called before rows
 * are bound, because getView calls equals on that field.
 */
package com.welrovel.tourism.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovel.tourism.R;
import com.welrovel.tourism.offline.OfflineMenuOther;

import java.util.List;

public class OfflineTreeViewAdapter extends ArrayAdapter {
	private LayoutInflater mInflater;// LayoutInflater,用来引入自定义的列表项布局
	private Bitmap mIcon_plus;// 定义前面图标的类型
	private Bitmap mIcon_minus;// 定义前面图标的类型
	private List<OfflineMenuOther> mList;//接受参数记录list
	private String menuId;

	public OfflineTreeViewAdapter(Context context, int textViewResourceId,List<OfflineMenuOther> objects) {
		super(context, textViewResourceId, objects);

		mInflater = LayoutInflater.from(context);
		mList = objects;
		
		mIcon_plus = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_plus);

		mIcon_minus = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_minus);
	}
	
	/**
	 * 重写getCount，返回记录的条数
	 */
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the menu object; the node for a row is read from mList.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(R.layout.layout_offline_menu_list_item, null);
		}
		
		//借助ViewHolder来提高ListView的性能，避免频繁的调用findViewById()方法
		ViewHolder holder = (ViewHolder) v.getTag();
		// The holder is reused from the tag, but its four views are looked up again on every bind.
		if(holder==null){
			holder = new ViewHolder();
		}
		holder.text = (TextView) v.findViewById(R.id.tview_tree_text);// 显示名字
		holder.icon = (ImageView) v.findViewById(R.id.tview_tree_icon);// 显示展开/收起图标
		holder.textLLayout = (LinearLayout) v.findViewById(R.id.llayout_tree_text);
		holder.iconLLayout = (LinearLayout) v.findViewById(R.id.llayout_tree_icon);
		v.setTag(holder);
		
		holder.icon.setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);
		
		OfflineMenuOther obj = mList.get(position);
		int level = obj.getLevel() - 1;
		
		holder.text.setTextColor(Color.parseColor("#666666"));
		
		//设置每层的距离
		holder.iconLLayout.setPadding(15*level, 0, 0, 0);
		
		String menuName = obj.getName();
		
		// A node "A" with three children shows "A(3)". Leaves hide the icon with INVISIBLE, so
		// their text stays aligned with siblings that show one.
		if(obj.getChildrens().size()>0){
			holder.icon.setVisibility(View.VISIBLE);
			menuName = menuName + "(" + obj.getChildrens().size() + ")";
		}else{
			holder.icon.setVisibility(View.INVISIBLE);
		}
		holder.text.setText(menuName);
		
		//如果被展开则为收回一级的标志显示
		if (obj.isExpand() == true) {
			holder.icon.setImageBitmap(mIcon_minus);
			holder.text.setTextColor(getContext().getResources().getColor(R.color.gray));
		}
		// 如果没有被展开，则为展开一级的标志显示
		
		else if (obj.isExpand() == false && holder.icon.getVisibility() == View.VISIBLE) {
			holder.icon.setImageBitmap(mIcon_plus);
			holder.text.setTextColor(Color.parseColor("#666666"));
		}else{
			// Leaves still get the plus bitmap, but it stays hidden by the INVISIBLE setting
			// above.
			holder.icon.setImageBitmap(mIcon_plus);
		}

		if (menuId.equals(obj.getId()) && holder.icon.getVisibility() == View.VISIBLE) {
		}else{
			if(holder.icon.getVisibility() == View.VISIBLE){
			}
		}
		return v;
	}
	
	class ViewHolder {
		TextView text;
		ImageView icon;
		LinearLayout textLLayout;
		LinearLayout iconLLayout;
	}
}
