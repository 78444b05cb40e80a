/*
 * Tests the search box of BaseDrawerActivity. Each search types a keyword and clicks the search
 * link through TestSupport.click, which sleeps first to get past the click guard. It then takes
 * the next started Intent from the activity's shadow and checks it.
 */
package com.welrovel.tourism.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.ui.activity.offline.OfflineDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {

	/**
	 * JUnit builds a new instance of this class for every test method, so each test gets its own
	 * set-up activity.
	 */
	private final BaseDrawerActivity activity = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();

	private Intent search(String keyword) {
		((EditText) activity.findViewById(R.id.etext_comm_search)).setText(keyword);
		TestSupport.click(activity.findViewById(R.id.tview_search));
		// This is null when the click started nothing, and reading it removes it from the shadow's
		// queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void searchOpensOfflineDetailWithTrimmedKeyword() {
		assertEquals(activity.getString(R.string.menu_offline),
				((TextView) activity.findViewById(R.id.tview_top_two_title)).getText().toString());
		// The spaces around the keyword must be trimmed away before it goes into the keyword
		// extra.
		Intent intent = search("  机场 ");
		assertEquals(OfflineDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("机场", intent.getStringExtra("keyword"));
	}

	@Test
	public void blankKeywordOpensNothing() {
		// A keyword made only of spaces counts as empty, so no screen is started.
		assertNull(search("   "));
	}
}
