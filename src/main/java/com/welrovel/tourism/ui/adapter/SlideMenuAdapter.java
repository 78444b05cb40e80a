/*
 * Binds slide-menu rows to maps holding an icon resource under "img" and a label under "name".
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;

import com.welrovel.tourism.R;

import java.util.List;
import java.util.Map;

public class SlideMenuAdapter extends CommonAdapter<Map<String, Object>> {
	
	public SlideMenuAdapter(Context context, List<Map<String, Object>> data,
			int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void convert(CommonViewHolder helper, Map<String, Object> item) {
		// The casts throw ClassCastException if a map holds another type under either key.
		helper.setImageResource(R.id.iview_left_menu_item_icon, (Integer) item.get("img"));
		helper.setText(R.id.tview_left_menu_item_name, (String) item.get("name"));
	}
}
