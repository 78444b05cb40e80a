package com.welrovel.tourism.ui.adapter;

import android.content.Context;

import com.base.android.util.DateUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Tdoa;

import java.util.List;

/**
 * One Tdoa per row, bound through CommonAdapter with the layout id given to the constructor.
 */
public class TdoaAdapter extends CommonAdapter<Tdoa>{

	public TdoaAdapter(Context context, List<Tdoa> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Time and date come from the same getDate() value, split into "HH:mm" and "yyyy-MM-dd"; the
	 * remark line uses DateUtil's default pattern.
	 */
	@Override
	public void convert(CommonViewHolder holder, Tdoa item) {
		item.getTimeZone();
		holder.setText(R.id.tview_tdoa_item_address_name, item.getCn());
		holder.setText(R.id.tview_tdoa_item_address_name_remark, item.getId());
		holder.setText(R.id.tview_tdoa_item_time, DateUtil.getFormatDateTime(item.getDate(), "HH:mm"));
		holder.setText(R.id.tview_tdoa_item_date, DateUtil.getFormatDateTime(item.getDate(), "yyyy-MM-dd"));
		holder.setText(R.id.tview_tdoa_item_time_remark, DateUtil.getFormatDateTime(item.getDate()));
	}
	
	private Tdoa sTdoa;
	
	public void setStandardTdoa(Tdoa sTdoa){
		this.sTdoa = sTdoa;
	}

	public void setDataList(List<Tdoa> tList) {
	}
}
