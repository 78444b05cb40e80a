/*
 * Tests the settings screen: the UI language spinner, the language pair spinner and three
 * switches, each stored as a global or preference. The screen is rebuilt in the chosen language.
 * The pair test follows the return button to the chat screen and checks that a translation there
 * answers in the pair's language.
 */
package com.welrovel.tourism.ui.activity.menuset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

	/**
	 * JUnit creates a new instance per test, so each test gets a freshly built activity.
	 */
	private final FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks a row of a spinner's drop-down. */
	private void choose(int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// Spinner selection listeners run from the main looper, so the idle is needed before
		// anything is stored.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the switch that the screen put into the container. */
	private void toggle(int containerId) {
		((ViewGroup) activity.findViewById(containerId)).getChildAt(0).performClick();
	}

	@Test
	public void choosingEnglishStoresItAndRebuildsTheScreenInEnglish() {
		assertEquals("功能设置", text(R.id.tview_top_one_title1));
		// Position 1 is English.
		choose(R.id.spinner_system_language, 1);
		assertEquals("English", AB.getGlobalVar("LANGUAGE"));
		// the offline phrasebook's language moves off the new UI language
		assertEquals("Chinese", AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE"));
		assertEquals("Settings", text(R.id.tview_top_one_title1));
		// The rebuilt screen reads its texts again, so the version line is English too.
		assertEquals("Current version: 1.0", text(R.id.tview_function_current_version));
		assertEquals("English", ((Spinner) activity.findViewById(R.id.spinner_system_language)).getSelectedItem());
	}

	@Test
	public void choosingAPairStoresLangTypeAndTheNextTranslationSendsIt() {
		TestSupport.startBackend();
		// Position 1 stores the pair code "102" as a string.
		choose(R.id.spinner_language_type, 1);
		assertEquals("102", AB.getGlobalVar("LANGTYPE"));

		// Return opens the chat; the test builds that screen itself from the started intent.
		TestSupport.click(activity.findViewById(R.id.llayout_top_one_return));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), next.getComponent().getClassName());
		TranslateActivity chat = Robolectric.buildActivity(TranslateActivity.class, next).setup().get();
		((EditText) chat.findViewById(R.id.etext_content)).setText("你好");
		TestSupport.click(chat.findViewById(R.id.tview_send));
		// the backend answers in the pair's other language: Japanese for 102
		ListView list = chat.findViewById(R.id.clview_answer);
		// Scans the laid-out rows for the reply until it appears.
		TestSupport.waitFor("the Japanese reply", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView reply = list.getChildAt(i).findViewById(R.id.tview_chat_content);
				if (reply != null && reply.getText().toString().equals("こんにちは")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void theSwitchesStoreTheirPrefs() {
		// One tap on each switch; the assertions show the values a single tap stores.
		toggle(R.id.llayout_switch_speech_language);
		toggle(R.id.llayout_switch_text_speech_sex);
		toggle(R.id.llayout_switch_speak_auto);
		// The speech language lives in its own preference file, read with getSpecialVar.
		assertEquals("en_us", AB.getSpecialVar("com.iflytek.setting", "iat_language_preference", ""));
		assertEquals("0", AB.getGlobalVar("VOICE_SEX"));
		assertEquals("OFF", AB.getGlobalVar("VOICE_AUTO"));
	}
}
