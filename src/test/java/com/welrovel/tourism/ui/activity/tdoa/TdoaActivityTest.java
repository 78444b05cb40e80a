package com.welrovel.tourism.ui.activity.tdoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.customview.listview.CustomListViewHeader;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Tdoa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TdoaActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Name, time and date of a row as shown. */
	private static String shown(View row) {
		return text(row, R.id.tview_tdoa_item_address_name) + " " + text(row, R.id.tview_tdoa_item_time) + " "
				+ text(row, R.id.tview_tdoa_item_date);
	}

	/**
	 * The screen takes the time once per city with new Date() (the JDK's clock, which Robolectric does not fix) and
	 * keeps it in each Tdoa: the test sets one fixed instant on them and shows them again. This device's zone is
	 * none of the three cities.
	 */
	@Test
	public void eachCityShowsItsOwnTime() {
		TimeZone deviceZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			TdoaActivity activity = Robolectric.buildActivity(TdoaActivity.class).setup().get();
			Date fixed = new Date(1705293000000L); // 2024-01-15 04:30 UTC
			((Tdoa) ReflectionHelpers.getField(activity, "sTdoa")).setTime(fixed);
			ReflectionHelpers.callInstanceMethod(activity, "initStandardTdoaData");
			ListView list = activity.findViewById(R.id.listview_tdoa);
			BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				((Tdoa) adapter.getItem(i)).setTime(fixed);
			}
			adapter.notifyDataSetChanged();
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals("北京 12:30 2024-01-15", shown(activity.findViewById(R.id.include_tdoa_standard)));
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < list.getChildCount(); i++) {
				if (list.getChildAt(i).findViewById(R.id.tview_tdoa_item_time) != null) {
					rows.add(shown(list.getChildAt(i)));
				}
			}
			assertEquals("[华盛顿 23:30 2024-01-14, 伦敦 04:30 2024-01-15]", rows.toString());
		} finally {
			TimeZone.setDefault(deviceZone);
		}
	}

	@Test
	public void citiesOfOneMomentKeepTheirOrderWhenSorted() {
		Date now = new Date();
		List<Tdoa> cities = new ArrayList<>(Arrays.asList(new Tdoa("Washington", "华盛顿", -5, "", now),
				new Tdoa("London", "伦敦", 0, "1", now)));
		Collections.sort(cities);
		assertEquals("Washington", cities.get(0).getId());
	}

	/** The screen sets no refresh listener, so a long pull down on the city list closes its header again. */
	@Test
	public void pullDownWithoutRefreshClosesTheHeader() {
		TdoaActivity activity = Robolectric.buildActivity(TdoaActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview_tdoa);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 5 + 60 * i, 0));
		}
		CustomListViewHeader header = (CustomListViewHeader) list.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.getVisibleHeight() > 0);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 605, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, header.getVisibleHeight());
	}
}
