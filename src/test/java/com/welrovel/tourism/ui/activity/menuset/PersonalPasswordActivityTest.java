/*
 * Robolectric tests for the change-password screen. They cover a successful change reached from
 * the profile screen, the local checks that reject input before any request is made, and an HTML
 * error page arriving where the server's answer should be. openFromProfile opens the screen with
 * the intent the profile row starts, fills the three fields and presses the change button. The
 * tests observe the result through AB's global USER_PASSWORD, Robolectric's latest toast, the
 * shown dialogs and whether the screen is finishing.
 */
package com.welrovel.tourism.ui.activity.menuset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalPasswordActivityTest {

	private PersonalPasswordActivity openFromProfile(String oldPwd, String newPwd, String repeat) {
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// Clicking the profile row starts the password screen; getNextStartedActivity takes that
		// intent, so the screen is built with whatever extras the profile screen puts on it.
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_pwd));
		Intent intent = shadowOf(info).getNextStartedActivity();
		PersonalPasswordActivity screen = Robolectric.buildActivity(PersonalPasswordActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.etext_modify_oldpwd)).setText(oldPwd);
		((EditText) screen.findViewById(R.id.etext_modify_newpwd)).setText(newPwd);
		((EditText) screen.findViewById(R.id.etext_modify_newpwd2)).setText(repeat);
		// The click only starts the change; the callers wait for its outcome themselves.
		TestSupport.click(screen.findViewById(R.id.btn_modify_pwd));
		return screen;
	}

	@Test
	public void changedPasswordLogsIn() {
		String name = TestSupport.loginNewUser("abc123");
		PersonalPasswordActivity screen = openFromProfile("abc123", "xyz_789", "xyz_789");
		// Finishing is the success path, so waiting for it means the server accepted the change.
		TestSupport.waitFor("password changed", screen::isFinishing);
		assertEquals(screen.getString(R.string.toast_changepassword_namef), ShadowToast.getTextOfLatestToast());
		// The stored password must now be the new one, which the login below then relies on.
		assertEquals("xyz_789", AB.getGlobalVar("USER_PASSWORD"));

		Activity login = TestSupport.logIn(name, "xyz_789");
		// Logging in with the new password succeeds only if the next started activity is the
		// translate screen.
		TestSupport.waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TranslateActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void localChecksShowTheirToastAndSendNothing() {
		AB.setGlobalVar("USER_PASSWORD", "abc123");
		// This is a baseline, so only dialogs shown by the clicks below are counted.
		int dialogs = ShadowDialog.getShownDialogs().size();
		PersonalPasswordActivity screen = Robolectric.buildActivity(PersonalPasswordActivity.class).setup().get();
		// Each row holds the old, new and repeated password. The stored password is abc123, so the
		// cases are a wrong old password, an empty new one, a repeat that differs, a new one equal
		// to the old, and two inputs that share the last toast.
		String[][] cases = { { "abc999", "xyz_789", "xyz_789" }, { "abc123", "", "" }, { "abc123", "xyz_789", "xyz_788" },
				{ "abc123", "abc123", "abc123" }, { "abc123", "9xyz_78", "9xyz_78" }, { "abc123", "xyz", "xyz" } };
		// toasts[i] is the toast expected for cases[i], so both arrays must stay in the same
		// order.
		int[] toasts = { R.string.toast_changepassword_nameb, R.string.toast_changepassword_namea, R.string.toast_changepassword_namec,
				R.string.toast_changepassword_named, R.string.toast_changepassword_namee, R.string.toast_changepassword_namee };
		for (int i = 0; i < cases.length; i++) {
			((EditText) screen.findViewById(R.id.etext_modify_oldpwd)).setText(cases[i][0]);
			((EditText) screen.findViewById(R.id.etext_modify_newpwd)).setText(cases[i][1]);
			((EditText) screen.findViewById(R.id.etext_modify_newpwd2)).setText(cases[i][2]);
			TestSupport.click(screen.findViewById(R.id.btn_modify_pwd));
			// The message joins the inputs, for example "abc123/xyz_789/xyz_788", so a failure
			// names its case.
			assertEquals(String.join("/", cases[i]), screen.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// No new dialog means no progress dialog appeared, so no request was sent for any case.
		assertEquals("no progress, no request", dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(screen.isFinishing());
		assertEquals("abc123", AB.getGlobalVar("USER_PASSWORD"));
	}

	@Test
	public void errorPageForAnAnswerKeepsThePassword() {
		TestSupport.loginNewUser("abc123");
		// This property stays set only inside the try block and is cleared in finally, so later
		// tests get the normal answer.
		System.setProperty("stubs.backend.page", "<html><body>502 Bad Gateway</body></html>");
		try {
			PersonalPasswordActivity screen = openFromProfile("abc123", "xyz_789", "xyz_789");
			// This needs a dialog shown by the click; once it closes, the answer has been handled.
			TestSupport.waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(screen.getString(R.string.toast_longin_namec), ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			// A failed change must leave both the screen and the stored password as they were.
			assertEquals("abc123", AB.getGlobalVar("USER_PASSWORD"));
		} finally {
			System.clearProperty("stubs.backend.page");
		}
	}
}
