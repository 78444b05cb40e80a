/*
 * Checks the translator grid: it shows six entries and tapping one moves the selection mark to it.
 * Confirming then stores that translator's code name, voice, sex and icon as globals and closes
 * the screen.
 */
package com.welrovel.tourism.ui.activity.menuset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseTranslatorActivityTest {

	@Test
	public void confirmingATranslatorStoresItsPrefs() {
		ChooseTranslatorActivity activity = Robolectric.buildActivity(ChooseTranslatorActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gview_choose_translator);
		assertEquals(6, grid.getChildCount());
		// performItemClick fires the grid's listener for position 2; the idle then lets the
		// adapter's refresh lay out the marks.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.iview_choose_translator_grid_add).getVisibility());
		// The mark leaving position 0 shows that only one entry is marked at a time.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iview_choose_translator_grid_add).getVisibility());

		TestSupport.click(activity.findViewById(R.id.flayout_vextview_top_two_remark));
		// The stored values are those of the entry at position 2.
		assertEquals("fanfan", AB.getGlobalVar("HEADCODENAME"));
		assertEquals("xiaoyu", AB.getGlobalVar("TRANS_VOICER"));
		assertEquals("0", AB.getGlobalVar("VOICE_SEX"));
		// Only checks that an icon string was stored, not its content.
		assertTrue(AB.getGlobalVar("TRANSHEADICONSTR").length() > 0);
		assertTrue(activity.isFinishing());
	}
}
