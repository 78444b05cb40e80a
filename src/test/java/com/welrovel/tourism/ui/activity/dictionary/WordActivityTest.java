/*
 * Tests WordActivity's dictionary lookup against the backend replacement. A keyword is either
 * typed and sent with the send button or handed over in the wordStr extra. The tests read the
 * result views once the progress dialog has closed. System properties switch the stubs:
 * stubs.speech.heard sets the dictated text and stubs.backend.down makes requests fail. tearDown
 * clears both so that they cannot leak into later tests.
 */
package com.welrovel.tourism.ui.activity.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

	/**
	 * The controller is kept so that a test can drive the screen through pause, stop and destroy.
	 */
	private ActivityController<WordActivity> screen;
	private WordActivity activity;

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		System.clearProperty("stubs.speech.heard");
		System.clearProperty("stubs.backend.down");
	}

	private void open(String wordStr) {
		Intent intent = new Intent().putExtra("wordStr", wordStr);
		screen = Robolectric.buildActivity(WordActivity.class, intent).setup();
		activity = screen.get();
	}

	private void search(String keyword) {
		((EditText) activity.findViewById(R.id.etext_content)).setText(keyword);
		TestSupport.click(activity.findViewById(R.id.tview_send));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String shownWhenDone(int id) {
		// The latest dialog is the progress dialog that shows while the request is out, so this
		// needs a search to have shown one first.
		TestSupport.waitFor("the dictionary's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		return text(id);
	}

	@Test
	public void knownWordShowsTwoReadingsFourSensesAndSentences() {
		open(null);
		search("行");
		// Each reading shows on its own line in the first view, and the senses show in the second
		// view.
		assertEquals("xíng\nháng", shownWhenDone(R.id.tview_minci1));
		assertEquals("v. walk; go\nv. travel\nadj. capable; competent\nn. line; row (háng)", text(R.id.tview_minci2));
		ListView list = activity.findViewById(R.id.clview_word);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llayout_word).getVisibility());
		// Two example sentences are listed, and row 1 is the second of them.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("这家银行几点开门？", ((TextView) row.findViewById(R.id.tview_word_china)).getText().toString());
		assertEquals("What time does this bank open?", ((TextView) row.findViewById(R.id.tview_word_english)).getText().toString());
	}

	/** Volley's network threads, of every request queue started. */
	private static Set<Thread> volleyThreads() {
		Set<Thread> threads = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Volley's dispatcher threads are NetworkDispatcher instances, so they are found by
			// type among all the live threads.
			if (t instanceof NetworkDispatcher) {
				threads.add(t);
			}
		}
		return threads;
	}

	@Test
	public void searchesShareOneRequestQueueThatEndsWithTheScreen() throws InterruptedException {
		Set<Thread> before = volleyThreads();
		open(null);
		search("行");
		shownWhenDone(R.id.tview_minci1);
		Set<Thread> first = volleyThreads();
		// Removing the threads that were alive before the screen opened leaves only those started
		// for it.
		first.removeAll(before);
		search("谢谢");
		shownWhenDone(R.id.tview_minci1);
		Set<Thread> both = volleyThreads();
		both.removeAll(before);
		// Equal sets mean the second search reused the first queue and started no new dispatchers.
		assertEquals(first, both);
		screen.pause().stop().destroy();
		for (Thread t : first) {
			// Each dispatcher is given up to 5 s after destroy to end, and the test then requires
			// it to be dead.
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	public void unknownWordShowsNoResults() {
		open(null);
		// nanoTime makes the word unique, so no dictionary entry can match it.
		search("zzqx" + System.nanoTime());
		assertEquals(activity.getString(R.string.word_no_results), shownWhenDone(R.id.tview_minci1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llayout_minci).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llayout_word).getVisibility());
	}

	@Test
	public void keywordOfOnlySpecialCharactersShowsToastAndSendsNothing() {
		open(null);
		search(" ？！…");
		assertEquals(activity.getString(R.string.toast_longin_namea), ShadowToast.getTextOfLatestToast());
		// With no dialog ever shown, no request went out.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedRequestShowsQueryFailed() {
		System.setProperty("stubs.backend.down", "true");
		open(null);
		search("hello");
		// The failure is reported after a pool thread's reply reaches the main thread, so the
		// toast is polled instead of read once.
		TestSupport.waitFor("the failure toast", () -> activity.getString(R.string.toast_word_query_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wordHandedOverIsLookedUpAtOnce() {
		// The lookup starts during setup with the handed-over word, without any click.
		open("谢谢！");
		assertEquals("谢谢！", text(R.id.etext_content));
		assertEquals("xiè xie", shownWhenDone(R.id.tview_minci1));
		assertEquals("v. thank\nint. thanks; thank you", text(R.id.tview_minci2));
	}

	@Test
	public void dictationFillsTheKeyword() {
		System.setProperty("stubs.speech.heard", "机场");
		open(null);
		TestSupport.click(activity.findViewById(R.id.iview_speak));
		// The speak icon opens a popup window, and its centre button starts dictation, which the
		// stub answers with the heard property.
		View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		TestSupport.click(popup.findViewById(R.id.iview_popup_center));
		assertEquals("机场", text(R.id.etext_content));
	}
}
