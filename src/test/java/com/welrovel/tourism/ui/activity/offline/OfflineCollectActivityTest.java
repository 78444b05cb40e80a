/*
 * Tests for the list of collected phrases: collecting one from the phrase list, listing and
 * opening it large, removing entries by sliding a row open or by the collect icon, and the empty
 * state. freshUser gives each test its own USER_ID, so the per-user collection file starts empty.
 * collectedEarlier writes entries straight into that file, and showCollection starts the list and
 * waits for its adapter. The phrase-list helpers come from OfflineDetailActivityTest.
 */
package com.welrovel.tourism.ui.activity.offline;

import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.expand;
import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.leaf;
import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.showPhrases;
import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.util.FileUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.offline.CollectItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineCollectActivityTest {

	/**
	 * This is the collection file of the current test's user, set before each test.
	 */
	private String path;

	@Before
	public void freshUser() {
		// The nanoTime suffix makes a new user per test, so no entry is left over from another
		// test.
		String user = "collector" + System.nanoTime();
		AB.setGlobalVar("USER_ID", user);
		path = Constant.BASE_FILE_CACHE_PATH + user + "/itemcollecte.txt";
	}

	/** An entry collected an hour ago, as the collect icons store it. */
	private void collectedEarlier(String id, String original, String result) {
		// 3600000 ms is one hour, so this entry is older than anything collected during the test.
		CollectItem item = new CollectItem(id, original, result, "English", new Date(System.currentTimeMillis() - 3600000));
		// Each entry is a JSON string under its id, so removing an entry empties that key.
		FileUtil.writeProperties(path, id, JsonUtil.getJson(item), "collecte");
	}

	private ListView showCollection(Intent intent) {
		OfflineCollectActivity collect = Robolectric.buildActivity(OfflineCollectActivity.class, intent).setup().get();
		ListView list = collect.findViewById(R.id.listview_offline_collection);
		TestSupport.waitFor("collection", () -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void collectedPhraseComesFirstAndOpensLarge() {
		collectedEarlier("120", "一张票多少钱？", "How much is one ticket?");
		OfflineDetailActivity detail = showPhrases(leaf("[101]"));
		View collectIcon = expand(detail, 0).findViewById(R.id.iview_offline_item_text_1);
		// The icon is clicked twice and each click shows its own toast; after both clicks the
		// phrase is still listed.
		collectIcon.performClick();
		assertEquals(UIUtil.getString(R.string.toast_answer_nameb), ShadowToast.getTextOfLatestToast());
		collectIcon.performClick();
		assertEquals(UIUtil.getString(R.string.toast_answer_namen), ShadowToast.getTextOfLatestToast());

		TestSupport.click(detail.findViewById(R.id.flayout_top_two_remark));
		ListView list = showCollection(shadowOf(detail).getNextStartedActivity());
		// 你好 was collected just now and the other phrase an hour ago, so the newer entry is
		// expected first.
		assertEquals(Arrays.asList("你好", "一张票多少钱？"), texts(list, R.id.tview_offline_item_text_original));
		assertEquals(Arrays.asList("Hello", "How much is one ticket?"), texts(list, R.id.tview_offline_item_text_result));
		assertFalse(texts(list, R.id.tview_offline_item_text_time).get(0).isEmpty());

		shadowOf(list).performItemClick(0);
		// The enlarged view is started from the application context, so its intent is read from
		// the application's shadow.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		OfflineDetailItemActivity big = Robolectric.buildActivity(OfflineDetailItemActivity.class, started).setup().get();
		assertEquals("Hello", ((TextView) big.findViewById(R.id.tview_offline_item_text_result)).getText().toString());
	}

	@Test
	public void rowSlidOpenOrItsCollectIconRemovesIt() {
		collectedEarlier("101", "你好", "Hello");
		collectedEarlier("128", "救命！", "Help!");
		ListView list = showCollection(new Intent(RuntimeEnvironment.getApplication(), OfflineCollectActivity.class));
		// Both entries are collected within moments of each other, so the test records which one
		// is shown first instead of assuming it.
		View row = list.getChildAt(0);
		String first = ((TextView) row.findViewById(R.id.tview_offline_item_text_original)).getText().toString();

		// The vertical middle of the first row, so every touch stays on that row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The swipe goes right to left in 20 px steps. With a width of 480 it goes down at 470,
		// moves 450, 430 and so on down to 30, then lifts at 10.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		for (int x = list.getWidth() - 30; x > 10; x -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		// A second of idle time lets the row finish sliding open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View holder = row.findViewById(R.id.right_holder);
		// A scroll equal to the holder's width means the row is fully open.
		assertEquals(holder.getWidth(), row.getScrollX());
		holder.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The removed id reads back as the default "", and the other entry stays.
		assertEquals("", FileUtil.readProperties(path, "你好".equals(first) ? "101" : "128", ""));

		// The collect icon on the remaining row removes it as well, so both the list and the file
		// end up empty.
		list.getChildAt(0).findViewById(R.id.iview_offline_item_text_1).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, FileUtil.readMap(path, "").size());
	}

	@Test
	public void emptyCollectionShowsToast() {
		// The fresh user has no file, so the list reports no data.
		OfflineCollectActivity collect = Robolectric.buildActivity(OfflineCollectActivity.class).setup().get();
		TestSupport.waitFor("empty toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(UIUtil.getString(R.string.collect_item_no_data), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, collect.findViewById(R.id.listview_offline_collection).getVisibility());
	}
}
