/*
 * Tests for the phrase list shown for leaves of the category tree: searching, expanding a row to
 * its translation and speaking it, and the enlarged view. The static helpers are shared with the
 * other offline tests. leaf builds the intent carrying the ids extra, showPhrases starts the list
 * and waits for its adapter, texts reads one view from each attached row, and expand taps a row
 * and returns its view.
 */
package com.welrovel.tourism.ui.activity.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineDetailActivityTest {

	/** The phrase list as a leaf of the category tree opens it. */
	static Intent leaf(String ids) {
		// ids lists leaf ids in brackets, for example "[101,128]".
		return new Intent(RuntimeEnvironment.getApplication(), OfflineDetailActivity.class).putExtra("ids", ids);
	}

	/** Starts the phrase list and waits until its phrases are shown. */
	static OfflineDetailActivity showPhrases(Intent intent) {
		OfflineDetailActivity detail = Robolectric.buildActivity(OfflineDetailActivity.class, intent).setup().get();
		ListView list = detail.findViewById(R.id.listview_offline_detail);
		TestSupport.waitFor("phrases", () -> list.getAdapter() != null);
		return detail;
	}

	/** The text of the given view in each row the list shows. */
	static List<String> texts(ListView list, int id) {
		// Idling first runs pending layout work. Only rows attached to the list are read, not
		// every adapter item.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Taps a phrase row, which opens its translation and buttons. */
	static View expand(OfflineDetailActivity detail, int position) {
		ListView list = detail.findViewById(R.id.listview_offline_detail);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		// A child index equals the adapter position only while the list shows its first row at the
		// top.
		return list.getChildAt(position);
	}

	private void search(OfflineDetailActivity detail, String keyword) {
		((EditText) detail.findViewById(R.id.etext_comm_search)).setText(keyword);
		TestSupport.click(detail.findViewById(R.id.tview_search));
	}

	@Test
	public void searchBoxFindsPhrasesWithEveryWordAndAMissShowsToast() {
		OfflineDetailActivity detail = showPhrases(leaf("[101,128]"));
		ListView list = detail.findViewById(R.id.listview_offline_detail);

		search(detail, "where is");
		// "where is" matches four phrases across the two leaves, and both words must be present.
		TestSupport.waitFor("search", () -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("登机口在哪里？", "行李提取处在哪里？", "地铁站在哪里？", "最近的医院在哪里？"),
				texts(list, R.id.tview_offline_text));

		search(detail, "where xyz");
		// A miss hides the list and shows the no-result toast.
		TestSupport.waitFor("no result", () -> list.getVisibility() == View.GONE);
		assertEquals(UIUtil.getString(R.string.toast_common_search_no_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowShowsTranslationAndSpeaksIt() {
		OfflineDetailActivity detail = showPhrases(leaf("[101,128]"));
		View row = expand(detail, 1);

		assertEquals("救命！", ((TextView) row.findViewById(R.id.tview_offline_text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.llayout_offline_show).getVisibility());
		assertEquals("Help!", ((TextView) row.findViewById(R.id.tview_offline_item_text_result)).getText().toString());
		row.findViewById(R.id.iview_offline_item_text_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The speak icon logs the translation it speaks, so the first log entry for the tag shows
		// what was spoken.
		assertEquals("speaking: Help!", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
	}

	@Test
	public void enlargeShowsPhraseLargeAndATapClosesIt() {
		OfflineDetailActivity detail = showPhrases(leaf("[101,128]"));
		// The second icon on an expanded row opens the phrase large.
		expand(detail, 0).findViewById(R.id.iview_offline_item_text_2).performClick();

		Intent started = shadowOf(detail).getNextStartedActivity();
		OfflineDetailItemActivity big = Robolectric.buildActivity(OfflineDetailItemActivity.class, started).setup().get();
		assertEquals("Hello", ((TextView) big.findViewById(R.id.tview_offline_item_text_result)).getText().toString());
		// A tap on the enlarged text closes that screen.
		TestSupport.click(big.findViewById(R.id.llayout_offline_item_text));
		assertTrue(big.isFinishing());
	}
}
