package com.welrovel.tourism.ui.adapter;

import android.content.Context;

import com.base.android.util.DateUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Tdoa;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One Tdoa per row, bound through CommonAdapter with the layout id given to the constructor.
 */
public class TdoaAdapter extends CommonAdapter<Tdoa>{

	public TdoaAdapter(Context context, List<Tdoa> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Time and date are the city's own, getDate() moved by its offset, split into "HH:mm" and
	 * "yyyy-MM-dd"; the remark line uses DateUtil's default pattern.
	 */
	@Override
	public void convert(CommonViewHolder holder, Tdoa item) {
		Date date = getCityDate(item);
		holder.setText(R.id.tview_tdoa_item_address_name, item.getCn());
		holder.setText(R.id.tview_tdoa_item_address_name_remark, item.getId());
		holder.setText(R.id.tview_tdoa_item_time, DateUtil.getFormatDateTime(date, "HH:mm"));
		holder.setText(R.id.tview_tdoa_item_date, DateUtil.getFormatDateTime(date, "yyyy-MM-dd"));
		holder.setText(R.id.tview_tdoa_item_time_remark, DateUtil.getFormatDateTime(date));
	}
	
	/**
	 * The city's local time at getDate() (getTimeZone() hours from UTC), as a Date that
	 * DateUtil formats in this device's zone.
	 */
	public static Date getCityDate(Tdoa item) {
		long time = item.getDate().getTime();
		return new Date(time + item.getTimeZone() * 3600000L - TimeZone.getDefault().getOffset(time));
	}
	
	private Tdoa sTdoa;
	
	public void setStandardTdoa(Tdoa sTdoa){
		this.sTdoa = sTdoa;
	}

	public void setDataList(List<Tdoa> tList) {
	}
}
