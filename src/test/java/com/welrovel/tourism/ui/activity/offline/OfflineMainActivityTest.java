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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineMainActivityTest {

	private OfflineMainActivity startMain() {
		OfflineMainActivity main = Robolectric.buildActivity(OfflineMainActivity.class).setup().get();
		ListView roots = main.findViewById(R.id.listview_rootmenu_offline);
		TestSupport.waitFor("root tabs", () -> roots.getAdapter() != null);
		return main;
	}

	private void tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browseRootTabExpandNodeAndOpenLeafPhrases() {
		OfflineMainActivity main = startMain();
		ListView roots = main.findViewById(R.id.listview_rootmenu_offline);
		ListView tree = main.findViewById(R.id.listview_menu_offline);
		assertEquals(Arrays.asList("基本用语", "交通出行", "餐饮购物", "紧急求助"), texts(roots, R.id.tview_offline_rootmenu_text));
		assertEquals(Arrays.asList("问候", "礼貌用语"), texts(tree, R.id.tview_tree_text));

		tap(roots, 1);
		assertEquals(Arrays.asList("机场(2)", "出租车", "地铁"), texts(tree, R.id.tview_tree_text));
		tap(tree, 0);
		assertEquals(Arrays.asList("机场(2)", "值机登机", "行李", "出租车", "地铁"), texts(tree, R.id.tview_tree_text));
		tap(tree, 2);

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("[113,114,115]", started.getStringExtra("ids"));
		ListView phrases = showPhrases(started).findViewById(R.id.listview_offline_detail);
		assertEquals(Arrays.asList("我的行李丢了", "行李提取处在哪里？", "这件行李超重了吗？"), texts(phrases, R.id.tview_offline_text));
	}

	@Test
	public void searchShowsPhrasesHoldingEveryCharacter() {
		OfflineMainActivity main = startMain();
		((EditText) main.findViewById(R.id.etext_comm_search)).setText("哪里 地铁");
		TestSupport.click(main.findViewById(R.id.tview_search));

		ListView phrases = showPhrases(shadowOf(main).getNextStartedActivity()).findViewById(R.id.listview_offline_detail);
		assertEquals(Arrays.asList("地铁站在哪里？"), texts(phrases, R.id.tview_offline_text));
	}

	@Test
	public void popupSetsThePhrasebookLanguage() {
		OfflineMainActivity main = startMain();
		TestSupport.click(main.findViewById(R.id.flayout_top_two_remark));
		View popup = main.mPopupWindow.getContentView();
		assertEquals(View.GONE, popup.findViewById(R.id.llayout_offline_language_cn).getVisibility());
		popup.findViewById(R.id.llayout_offline_language_jp).performClick();
		assertEquals("Japanese", AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE", ""));
		assertFalse(main.mPopupWindow != null && main.mPopupWindow.isShowing());

		View row = expand(showPhrases(leaf("[101]")), 0);
		assertEquals("こんにちは", ((TextView) row.findViewById(R.id.tview_offline_item_text_result)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.iview_offline_item_text_3).getVisibility());
	}
}
