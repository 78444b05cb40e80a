/*
 * Tests for the offline phrasebook's main screen (root tabs, category tree, search and language
 * popup), for the tree model OfflineMenuOther, and for the DBArray table store behind OfflineMenu.
 * The screen tests start the activity and wait for the root tab adapter, then tap rows and idle
 * the main looper so the tree redraws. Each table test uses a table name with a nanoTime suffix so
 * tables do not share rows. The exception is offline_menu, a fixed name, which its test empties
 * first.
 */
package com.welrovel.tourism.ui.activity.offline;

import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.expand;
import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.leaf;
import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.showPhrases;
import static com.welrovel.tourism.ui.activity.offline.OfflineDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.welrovel.tourism.database.DBArray;
import com.welrovel.tourism.database.DBRecord;
import com.welrovel.tourism.offline.OfflineMenu;
import com.welrovel.tourism.offline.OfflineMenuOther;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineMainActivityTest {

	private OfflineMainActivity startMain() {
		OfflineMainActivity main = Robolectric.buildActivity(OfflineMainActivity.class).setup().get();
		ListView roots = main.findViewById(R.id.listview_rootmenu_offline);
		// The root tabs fill asynchronously, so nothing is read until the adapter exists.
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
		// Before any tap, the tree shows the children of the first root tab.
		assertEquals(Arrays.asList("问候", "礼貌用语"), texts(tree, R.id.tview_tree_text));

		tap(roots, 1);
		// The second tab replaces the tree. 机场(2) is a node with two children, which the next tap
		// expands.
		assertEquals(Arrays.asList("机场(2)", "出租车", "地铁"), texts(tree, R.id.tview_tree_text));
		tap(tree, 0);
		// Expanding inserts the two children right below their parent.
		assertEquals(Arrays.asList("机场(2)", "值机登机", "行李", "出租车", "地铁"), texts(tree, R.id.tview_tree_text));
		// Position 2 is now 行李, a leaf, so tapping it opens the phrase list instead of expanding.
		tap(tree, 2);

		Intent started = shadowOf(main).getNextStartedActivity();
		// The leaf passes its phrase ids in the ids extra, and the list shows exactly those three
		// phrases.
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
		// The popup is reached through the activity's mPopupWindow field.
		View popup = main.mPopupWindow.getContentView();
		// The Chinese option is hidden in the popup.
		assertEquals(View.GONE, popup.findViewById(R.id.llayout_offline_language_cn).getVisibility());
		popup.findViewById(R.id.llayout_offline_language_jp).performClick();
		assertEquals("Japanese", AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE", ""));
		// Picking a language stores it in the global OFFLINE_ITEM_LANGUAGE and closes the popup.
		assertFalse(main.mPopupWindow != null && main.mPopupWindow.isShowing());

		View row = expand(showPhrases(leaf("[101]")), 0);
		assertEquals("こんにちは", ((TextView) row.findViewById(R.id.tview_offline_item_text_result)).getText().toString());
		// With Japanese chosen, rows show the Japanese translation and hide the speak icon.
		assertEquals(View.GONE, row.findViewById(R.id.iview_offline_item_text_3).getVisibility());
	}

	/** A tree node as dirData.txt gives it. */
	private static OfflineMenuOther node(String id, String pid, String order) {
		OfflineMenuOther node = new OfflineMenuOther();
		node.setId(id);
		node.setPid(pid);
		node.setOrder(order);
		return node;
	}

	/** As OfflineMainActivity opens a root tab. */
	@Test
	public void siblingsWithTheSameOrderAreEachListedOnce() {
		// Nodes 11 and 12 both have order "11", and each must still appear exactly once, in the
		// order 11 then 12.
		OfflineMenuOther root = OfflineMenuOther.getTreeFromList(Arrays.asList(node("1", "0", "1"), node("11", "1", "11"), node("12", "1", "11")));
		OfflineMenuOther menu = root.getOfflineMenuById(root, "1");
		root.doExpand(menu, true);
		List<String> rows = new ArrayList<String>();
		for (OfflineMenuOther row : root.getExpandList(menu)) {
			rows.add(row.getId());
		}
		assertEquals(Arrays.asList("1", "11", "12"), rows);
	}

	/*
	 * The phrasebook's database: DBArray, whose only caller is OfflineMenu, the menu tree kept in the table offline_menu
	 * (OfflineMainActivity reads the same tree from dirData.txt through OfflineMenuOther).
	 */
	private static Map<String, Object> content(String... keyValues) {
		Map<String, Object> content = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			content.put(keyValues[i], keyValues[i + 1]);
		}
		return content;
	}

	private static DBRecord record(String id, String name) {
		// Each test record has type "record" and one content key, name, which names() reads back.
		return new DBRecord(id, "record", content("name", name), null);
	}

	private static List<String> names(List<? extends DBRecord> records) {
		List<String> names = new ArrayList<String>();
		for (DBRecord record : records) {
			names.add(record.getContent("name"));
		}
		return names;
	}

	@Test
	public void databaseRecordSetAgainReplacesItsOldCopyNewestFirst() {
		DBArray table = DBArray.getArrayTableName("phrases" + System.nanoTime());
		// The explicit update times make the newest-first order fixed: hi at +2000 ms, help at
		// +1000 ms.
		table.setWithUpdateTime(record("1", "hello"), new Date(1700000000000L));
		table.setWithUpdateTime(record("2", "help"), new Date(1700000001000L));
		table.setWithUpdateTime(record("1", "hi"), new Date(1700000002000L));
		// Setting id 1 again replaces its row, so the count stays at 2.
		assertEquals(2, table.size());
		assertEquals(Arrays.asList("hi", "help"), names(table.getList()));
	}

	@Test
	public void databaseRecordAddedBeyondTheLoadedPageIsCountedAndReached() {
		String name = "phrases" + System.nanoTime();
		DBArray filler = new DBArray(name);
		// 21 rows go in through one instance, with times one second apart.
		for (int i = 0; i < 21; i++) {
			filler.setWithUpdateTime(record("" + i, "old"), new Date(1700000000000L + i * 1000));
		}
		// A second instance on the same table adds one more row. size and get must reach all 22
		// distinct ids, with the newest at index 0.
		DBArray table = new DBArray(name);
		table.setWithUpdateTime(record("new", "new"), new Date());
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < table.size(); i++) {
			ids.add(table.get(i).getId());
		}
		assertEquals(22, new HashSet<String>(ids).size());
		assertEquals("new", ids.get(0));
	}

	@Test
	public void databaseLookupInAnotherTableLeavesThisOneOnItsOwnTable() {
		long n = System.nanoTime();
		DBArray menus = DBArray.getArrayTableName("menus" + n);
		DBArray.getArrayTableName("items" + n).setWithUpdateTime(record("7", "item"), new Date());
		// Passing a table name reads from that table.
		assertEquals("item", menus.getFromId("items" + n, "7").getContent("name"));
		// Without a table name the lookup stays on menus, where id 7 does not exist.
		assertNull(menus.getFromId("7"));
		menus.setWithUpdateTime(record("1", "menu"), new Date());
		// A fresh instance on menus sees the single row, so the earlier lookup did not move this
		// instance to the other table.
		assertEquals(1, new DBArray("menus" + n).size());
	}

	@Test
	public void databaseMenuRootsAreTheTopLevelRecordsEachOnce() {
		// Rows of type OfflineMenu are read back as OfflineMenu once that type is registered.
		AB.setClass("OfflineMenu", OfflineMenu.class);
		DBArray table = new DBArray("offline_menu");
		// offline_menu is a fixed name shared across runs, so it is emptied first.
		table.removeAll();
		table.setWithUpdateTime(new OfflineMenu("1", content("id", "1", "pid", "0", "order", "1", "name", "基本用语"), null), new Date(1700000000000L));
		table.setWithUpdateTime(new OfflineMenu("2", content("id", "2", "pid", "0", "order", "1", "name", "交通出行"), null), new Date(1700000001000L));
		table.setWithUpdateTime(new OfflineMenu("11", content("id", "11", "pid", "1", "order", "0", "name", "问候"), null), new Date(1700000002000L));
		// Only the two rows with pid "0" are roots, listed once each; the child 问候 is left out.
		assertEquals(Arrays.asList("基本用语", "交通出行"), names(OfflineMenu.getMenuRootList()));
	}
}
