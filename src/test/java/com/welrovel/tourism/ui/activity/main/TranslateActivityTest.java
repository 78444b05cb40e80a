/*
 * Tests the chat translation screen end to end against the test backend. Each test logs in a fresh
 * user in login(), may seed history through the service with translated(), opens the screen with
 * open(), then sends, drags, broadcasts or taps menus and popups. It reads the outcome through
 * rows(), which flattens the laid-out list children into marked strings. Only rows on screen are
 * seen, hence the tall default screen. close() clears the system properties tests set and tears
 * down the controller if one was opened.
 */
package com.welrovel.tourism.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.ab.HttpClientHelper;
import com.base.android.util.FileUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.bean.ChatMessageTranslate;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.protocol.TranslationHistoryProtocol;
import com.welrovel.tourism.ui.activity.dictionary.WordActivity;
import com.welrovel.tourism.ui.activity.login.LoginActivity;
import com.welrovel.tourism.ui.activity.menuset.FunctionActivity;
import com.welrovel.tourism.ui.activity.menuset.PersonalInfoActivity;
import com.welrovel.tourism.ui.activity.offline.OfflineCollectActivity;
import com.welrovel.tourism.ui.activity.offline.OfflineMainActivity;
import com.welrovel.tourism.ui.activity.rate.RateConvertActivity;
import com.welrovel.tourism.ui.activity.tdoa.TdoaActivity;
import com.welrovel.tourism.ui.adapter.MessageListAdapter;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** On a tall screen, so that the whole chat is in view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TranslateActivityTest {

	/**
	 * Notice row text shown while a sent text waits for a queued answer; compared with the "- "
	 * mark added.
	 */
	private static final String WAITING = "已提交人工翻译，请稍候，上拉即可获取译文";
	/**
	 * Set once per test by login(); used for the cache file name, history seeding and the per-user
	 * collect file.
	 */
	private int userId;
	/**
	 * Stays null until open(), so close() only tears down a screen that was built.
	 */
	private ActivityController<TranslateActivity> controller;
	private TranslateActivity activity;

	/** A fresh user, registered and logged in through the login screen. */
	@Before
	public void login() {
		// The argument is the new user's password, the same one serverSide logs in with elsewhere.
		TestSupport.loginNewUser("abc123");
		// The id is stored as a string global and parsed here for file names and queries.
		userId = Integer.parseInt(AB.getGlobalVar("USER_ID"));
	}

	@After
	public void close() {
		// Cleared here rather than in each test so that a failing assertion cannot leave the
		// backend down or speech failing for the next test.
		System.clearProperty("stubs.backend.down");
		System.clearProperty("stubs.speech.error");
		System.clearProperty("robolectric.validateReceiverExportFlags");
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void open() {
		controller = Robolectric.buildActivity(TranslateActivity.class).setup();
		activity = controller.get();
		// the first history page, once shown, is kept in the app's cache
		TestSupport.waitFor("the history", () -> new File(FileUtil.getCachePath(), "History_" + userId + "_0.ch").exists());
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms, running every task posted for that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.etext_content)).setText(text);
		TestSupport.click(activity.findViewById(R.id.tview_send));
	}

	private ListView list() {
		return activity.findViewById(R.id.clview_answer);
	}

	/** The chat as shown: "> " own text, "< " a reply, "- " a notice. */
	private List<String> rows() {
		// The idle first lets pending adapter updates and layout run before children are read.
		idle(100);
		List<String> rows = new ArrayList<>();
		// Only laid-out children count, not all adapter items; a child adds zero or more entries
		// depending on which of the three text views it holds.
		for (int i = 0; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			add(rows, "> ", row.findViewById(R.id.tview_chat_content_right));
			add(rows, "< ", row.findViewById(R.id.tview_chat_content));
			add(rows, "- ", row.findViewById(R.id.tview_auto_content));
		}
		return rows;
	}

	private static void add(List<String> rows, String mark, View v) {
		if (v != null) {
			// The mark keeps which side a row came from, so "> Hello" and "< Hello" differ in
			// assertions.
			rows.add(mark + ((TextView) v).getText());
		}
	}

	/** The shown row whose text view has this text. */
	private TextView shown(String text) {
		// Called only for its idle, so children are laid out before the search.
		rows();
		for (int i = 0; i < list().getChildCount(); i++) {
			for (int id : new int[] {R.id.tview_chat_content_right, R.id.tview_chat_content, R.id.tview_auto_content}) {
				TextView v = list().getChildAt(i).findViewById(id);
				if (v != null && v.getText().toString().equals(text)) {
					return v;
				}
			}
		}
		// The message carries the whole shown chat to make a mismatch readable.
		throw new AssertionError(text + " not shown in " + rows());
	}

	/** A finger drag on the chat list by dy pixels (down > 0: pull down, < 0: pull up). */
	private void drag(int dy) {
		ListView list = list();
		// Starts at the list's centre so a 600 px drag either way stays inside the list on the
		// tall screen.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		TestSupport.drag(list, x, y, x, y + dy);
		// Lets the list's pull handling run after the gesture.
		idle(10);
	}

	/** Texts this user had translated before (type 1: text). */
	private void translated(String... sources) {
		for (String source : sources) {
			// Adds a type-1 record for this user on the service directly, not through the UI; the
			// source is URL-encoded as UTF-8 so Chinese text survives the query string.
			HttpClientHelper.loadTextFromURL("http://service-host.example:20005/MainService/AjaxTran/AjaxAddTranslation?visitorid="
					+ userId + "&type=1&source=" + URLEncoder.encode(source, StandardCharsets.UTF_8));
		}
	}

	private PopupWindow popup() {
		// Popups are tracked by the application's shadow, so this finds the one opened last by a
		// long press or menu tap.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private String startedScreen() {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Each call consumes one started intent; null means none is left.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void historyOnOpenAndOlderPageOnPullDown() {
		// Seven texts seeded oldest first; the first page begins at the third one, so the
		// pull-down must bring exactly the first two.
		translated("你好", "早上好", "晚上好", "再见", "谢谢", "对不起", "没关系");
		open();
		TestSupport.waitFor("the first page", () -> rows().contains("< It does not matter"));
		assertEquals("> 晚上好", rows().get(0));
		// A positive dy pulls down, which asks for the older page.
		drag(600);
		TestSupport.waitFor("the older page", () -> rows().contains("> 你好"));
		assertEquals(List.of("> 你好", "< Hello", "> 早上好", "< Good morning", "> 晚上好"), rows().subList(0, 5));
	}

	@Test
	@Config(qualifiers = "h470dp")
	public void textSentWhileTheNewestRowsAreOutOfViewStillCompletes() {
		// Three seeded texts on a 470dp screen, short enough that the newest rows scroll out of
		// view.
		translated("早上好", "晚上好", "再见");
		open();
		// 8 is the three texts and their replies plus two further items; each send adds its own
		// row and its reply, so 8 becomes 10.
		TestSupport.waitFor("the history", () -> list().getCount() == 8);
		send("你好");
		TestSupport.waitFor("the reply", () -> list().getCount() == 10);
		// Scrolls the newest rows into view only after the reply arrived while they were off
		// screen.
		list().setSelection(list().getCount() - 2);
		assertEquals(List.of("> 你好", "< Hello"), rows().subList(rows().size() - 2, rows().size()));
		// The sent row's wait spinner is gone even though that row was not laid out when the reply
		// came.
		assertEquals(View.GONE, ((View) shown("你好").getParent()).findViewById(R.id.pbar_chat_wait_right).getVisibility());
	}

	@Test
	public void textAnsweredAtOnceAndReadAloud() {
		open();
		send("你好");
		TestSupport.waitFor("the reply", () -> rows().contains("< Hello"));
		assertEquals(List.of("> 你好", "< Hello"), rows());
		// Reading aloud happens without a tap; the horn test turns VOICE_AUTO off to stop this.
		assertEquals("speaking: Hello", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
	}

	/** Sends two texts the backend queues: each shows the waiting notice. */
	private void sendTwoQueued() {
		open();
		send("我想去机场");
		// Exact equality: the notice directly follows the first text, and nothing else is shown.
		TestSupport.waitFor("the first notice", () -> rows().equals(List.of("> 我想去机场", "- " + WAITING)));
		send("我的行李在哪里");
		// Four rows with the notice last shows the second text also got its own notice.
		TestSupport.waitFor("the second notice", () -> rows().size() == 4 && rows().get(3).equals("- " + WAITING));
	}

	@Test
	public void queuedTextsAnsweredAfterPullUp() {
		sendTwoQueued();
		// A negative dy pulls up, which fetches the queued answers.
		drag(-600);
		TestSupport.waitFor("the answers", () -> !rows().contains("- " + WAITING));
		// Both notices are gone; the answers follow the two sent texts in sending order.
		assertEquals(List.of("> 我想去机场", "> 我的行李在哪里", "< I want go airport", "< my luggage at where"), rows());
	}

	/** As on Android 14 and later, where the app's manifest targets 34: a receiver must say whether other apps may reach it. */
	@Test
	public void pushedAnswersShownOrFetchedById() {
		// Makes Robolectric fail a receiver registration that states no export flag.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		sendTwoQueued();
		// Item positions count the list's header views too; the ids at 2 and 4 are the ones a push
		// names in its Data field.
		String first = ((ChatMessageTranslate) list().getItemAtPosition(2)).getId();
		String second = ((ChatMessageTranslate) list().getItemAtPosition(4)).getId();
		// The first push carries its translation in Tran and is shown as sent; the second names
		// only the id, so its answer is fetched and is the backend's own text.
		activity.sendBroadcast(new Intent("MessageReceive").putExtra("payload",
				"{\"Data\":\"" + first + "\",\"Tran\":\"I would like to go to the airport\"}"));
		// Lets the first broadcast be handled before the second is sent.
		idle(10);
		activity.sendBroadcast(new Intent("MessageReceive").putExtra("payload", "{\"Data\":\"" + second + "\"}"));
		TestSupport.waitFor("the answers", () -> !rows().contains("- " + WAITING));
		assertEquals(List.of("> 我想去机场", "> 我的行李在哪里", "< I would like to go to the airport", "< my luggage at where"), rows());
	}

	@Test
	public void replyReadAloudWithoutTheSpeechComponentOffersItsStorePage() {
		// The stub fails speech with this code; the screen is then expected to open a store page.
		System.setProperty("stubs.speech.error", "21001");
		open();
		send("你好");
		TestSupport.waitFor("the reply", () -> rows().contains("< Hello"));
		// The store page is started from the application context, so the application's shadow
		// holds the intent.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.iflytek.speechcloud", store.getDataString());
	}

	@Test
	public void failedVoiceMessageShownWithItsErrorIcon() {
		open();
		// Unwraps the header adapter to add a message straight to the app's adapter, bypassing
		// sending.
		MessageListAdapter adapter = (MessageListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
		adapter.messages.add(new ChatMessageTranslate(true, 3, "", "", "voice.amr", 2, "/sdcard/voice.amr", 1, new byte[] {1, 2, 3}));
		adapter.notifyDataSetChanged();
		// The entry has no text, so its row shows as the bare "> " mark.
		assertEquals(List.of("> "), rows());
		// Child 0 adds nothing to rows, so the added message is child 1.
		assertEquals(View.VISIBLE, list().getChildAt(1).findViewById(R.id.iview_chat_error_right).getVisibility());
	}

	@Test
	public void failedSendRetriedFromItsErrorIcon() {
		open();
		// Set after open() so the history loads first and only the send fails.
		System.setProperty("stubs.backend.down", "true");
		send("你好");
		// Captured right after the send; child 1 is the sent text's row.
		View error = list().getChildAt(1).findViewById(R.id.iview_chat_error_right);
		TestSupport.waitFor("the error icon", () -> error.getVisibility() == View.VISIBLE);
		// Cleared before the tap so the retry reaches the backend.
		System.clearProperty("stubs.backend.down");
		TestSupport.click(error);
		TestSupport.waitFor("the reply", () -> rows().contains("< Hello"));
		assertEquals(List.of("> 你好", "< Hello"), rows());
		// A successful retry hides the icon again.
		assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.iview_chat_error_right).getVisibility());
	}

	@Test
	public void longPressCopiesCollectsAndLooksUp() {
		open();
		send("你好");
		TestSupport.waitFor("the reply", () -> rows().contains("< Hello"));
		// performLongClick returns true only when a listener handled it; that listener opens the
		// popup the next line reads.
		assertTrue(shown("Hello").performLongClick());
		TestSupport.click(popup().getContentView().findViewById(R.id.tview_content_copy_left));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// A fresh long press before each action, so popup() returns the popup for that action.
		shown("Hello").performLongClick();
		TestSupport.click(popup().getContentView().findViewById(R.id.tview_content_collect_left));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Collected items are stored per user as properties keyed by message id; item 2 is the
		// reply.
		String file = Constant.BASE_FILE_CACHE_PATH + userId + "/itemcollecte.txt";
		assertTrue(FileUtil.readProperties(file, ((ChatMessageTranslate) list().getItemAtPosition(2)).getId(), "").contains("\"result\":\"Hello\""));
		shown("Hello").performLongClick();
		TestSupport.click(popup().getContentView().findViewById(R.id.tview_content_collect_left));
		// Collecting the same message again is refused with a toast and not stored twice.
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());

		shown("Hello").performLongClick();
		TestSupport.click(popup().getContentView().findViewById(R.id.tview_content_dic_left));
		Intent word = shadowOf(activity).getNextStartedActivity();
		assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
		// The dictionary screen gets the reply text in wordStr.
		assertEquals("Hello", word.getStringExtra("wordStr"));
	}

	@Test
	public void playButtonReadsTheReplyWithTheHornAnimating() {
		// Auto reading off, so the only speech comes from the horn tap.
		AB.setGlobalVar("VOICE_AUTO", "OFF");
		open();
		send("你好");
		TestSupport.waitFor("the reply", () -> rows().contains("< Hello"));
		assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").isEmpty());
		View horn = list().getChildAt(2).findViewById(R.id.btn_chat_play_voice);
		horn.performClick();
		// Runs queued tasks one by one, at most ten, so the running animation is caught before
		// speaking ends and swaps it back.
		for (int i = 0; i < 10 && !(horn.getBackground() instanceof AnimationDrawable); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(((AnimationDrawable) horn.getBackground()).isRunning());
		idle(10);
		// Within 10 ms the animation has been replaced, meaning speaking ended.
		assertFalse(horn.getBackground() instanceof AnimationDrawable);
		assertEquals("speaking: Hello", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
	}

	@Test
	public void dictationFillsTheTextBox() {
		// The stub returns this text as what was heard; cleared in finally.
		System.setProperty("stubs.speech.heard", "早上好");
		try {
			open();
			TestSupport.click(activity.findViewById(R.id.iview_speak));
			// Tapping the speak button opens a popup; its centre button starts dictation.
			TestSupport.click(popup().getContentView().findViewById(R.id.iview_popup_center));
			assertEquals("早上好", ((EditText) activity.findViewById(R.id.etext_content)).getText().toString());
			// Dictation ending also closes the popup.
			assertFalse(popup().isShowing());
		} finally {
			System.clearProperty("stubs.speech.heard");
		}
	}

	@Test
	public void menusOpenTheirScreens() {
		open();
		TestSupport.click(activity.findViewById(R.id.llayout_top_two_return));
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// Entries and screens are paired by index.
		int[] entries = {R.id.tview_menu_dic, R.id.tview_menu_offline, R.id.tview_menu_collecte, R.id.tview_menu_rate, R.id.tview_menu_tdoa};
		Class<?>[] screens = {WordActivity.class, OfflineMainActivity.class, OfflineCollectActivity.class, RateConvertActivity.class, TdoaActivity.class};
		for (int i = 0; i < entries.length; i++) {
			TestSupport.click(activity.findViewById(entries[i]));
			// startedScreen consumes the intent, so each step sees only its own start.
			assertEquals(screens[i].getName(), startedScreen());
		}
		TestSupport.click(activity.findViewById(R.id.tview_menu_map));
		assertEquals("未开启", ShadowToast.getTextOfLatestToast());
		// The map entry only shows a toast and starts nothing.
		assertEquals(null, startedScreen());

		TestSupport.click(activity.findViewById(R.id.flayout_top_two_remark));
		TestSupport.click(popup().getContentView().findViewById(R.id.llayout_menu_login));
		assertEquals(PersonalInfoActivity.class.getName(), startedScreen());
		TestSupport.click(activity.findViewById(R.id.flayout_top_two_remark));
		TestSupport.click(popup().getContentView().findViewById(R.id.llayout_menu_function));
		assertEquals(FunctionActivity.class.getName(), startedScreen());
		// Opening the function screen also finishes the chat.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() {
		open();
		TestSupport.click(activity.findViewById(R.id.flayout_top_two_remark));
		TestSupport.click(popup().getContentView().findViewById(R.id.llayout_menu_logout));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
		TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Logout resets both globals as strings, not removing them.
		assertEquals("false", AB.getGlobalVar("ISLOGIN"));
		assertEquals("0", AB.getGlobalVar("USER_ID"));
		assertEquals(LoginActivity.class.getName(), startedScreen());
		assertTrue(activity.isFinishing());
	}

	/** The history request as the chat makes it, with a value holding a space, then with a value missing. */
	@Test
	public void historyRequestSendsValuesEncodedAndFailsOnAMissingOne() {
		translated("你好");
		// Calls the protocol directly; the last argument holds a space that must reach the server
		// encoded. The six-argument form below leaves that value out and must fail with the
		// request error string.
		TranslationHistoryProtocol history = new TranslationHistoryProtocol("", String.valueOf(userId), "1", "5", 1, 1, "1, 2");
		assertTrue(history.getErrorMessage(), history.isCallOK());
		assertEquals("你好", history.getT().getAjaxGetHistoryTranslationsPagingResult().getData().get(0).getSource());
		TranslationHistoryProtocol missing = new TranslationHistoryProtocol("", String.valueOf(userId), "1", "5", 1, 1);
		assertFalse(missing.isCallOK());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_request_error_name_b), missing.getErrorMessage());
	}
}
