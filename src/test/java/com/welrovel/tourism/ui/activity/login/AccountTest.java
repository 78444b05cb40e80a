/*
 * Each test builds a fresh LoginActivity and reaches the register and find-password screens by
 * clicking its links, then building the started Intent as a new activity. Results are read from
 * toasts, from whether a screen is finishing, and from the global vars kept in AB (ISLOGIN,
 * USER_NAME, NICK_NAME, USER_ID and EMAIL). Account names carry System.nanoTime, so every test
 * works with its own account on the shared backend.
 */
package com.welrovel.tourism.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and find password (jobs J2-J4), driven from the login screen against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static String newName() {
		// The name is unique on each call, so runs against the same backend never hit an existing
		// account.
		return "u" + System.nanoTime() + "@mail.com";
	}

	private static void click(Activity screen, int id) {
		TestSupport.click(screen.findViewById(id));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Opens the screen a click on the login screen starts. */
	private <T extends Activity> T open(int link, Class<T> screen) {
		click(login, link);
		// Taking the intent off the shadow's queue means later checks see only the starts that
		// come after it.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the screen is built from the recorded
		// one.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private RegisterActivity register(String name, String pwd, String pwdAgain) {
		RegisterActivity register = open(R.id.tview_Login_register, RegisterActivity.class);
		type(register, R.id.etext_register_name, name);
		type(register, R.id.etext_register_nickname, "Traveller");
		type(register, R.id.etext_register_pwd, pwd);
		type(register, R.id.etext_register_pwd2, pwdAgain);
		click(register, R.id.btn_register);
		return register;
	}

	private void logIn(String name, String pwd) {
		type(login, R.id.etext_login_user, name);
		type(login, R.id.etext_login_pwd, pwd);
		click(login, R.id.btn_login);
	}

	private static void waitForToast(String text) {
		// Toasts appear only after a pool thread's reply is handled on the main thread, which is
		// why this waits for them.
		TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerThenLogIn() {
		String name = newName();
		RegisterActivity register = register(name, "secret1", "secret1");
		// The register screen finishes only when the backend accepts the account, so finishing
		// marks a successful reply.
		TestSupport.waitFor("register", register::isFinishing);
		assertEquals(login.getString(R.string.toast_register_namef), ShadowToast.getTextOfLatestToast());

		logIn(name, "secret1");
		// ISLOGIN holds the string "true" once the login reply has been handled, and the other
		// vars are read only after that.
		TestSupport.waitFor("login", () -> "true".equals(AB.getGlobalVar("ISLOGIN")));
		assertEquals(name, AB.getGlobalVar("USER_NAME"));
		assertEquals("Traveller", AB.getGlobalVar("NICK_NAME"));
		// USER_ID is stored as a string, and the backend gives it a positive number.
		assertTrue(Integer.parseInt(AB.getGlobalVar("USER_ID")) > 0);
		assertEquals(TranslateActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() {
		String name = newName();
		TestSupport.waitFor("register", register(name, "secret1", "secret1")::isFinishing);
		logIn(name, "secret2");
		waitForToast(login.getString(R.string.toast_longin_nameb));
		// A refused login leaves ISLOGIN unset and starts no screen.
		assertNull(AB.getGlobalVar("ISLOGIN"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void differentPasswordsAreNotSent() {
		RegisterActivity register = register(newName(), "secret1", "secret2");
		// The mismatch is caught on the screen before any request, so the toast is there at once
		// without waiting.
		assertEquals(login.getString(R.string.toast_register_namee), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // the progress dialog shows only while a request is out
		assertFalse(register.isFinishing());
	}

	@Test
	public void findPasswordOfRegisteredEmailReturnsToLogin() {
		String name = newName();
		TestSupport.waitFor("register", register(name, "secret1", "secret1")::isFinishing);
		FindPassWordActivity find = open(R.id.tview_login_forget_pwd, FindPassWordActivity.class);
		type(find, R.id.etext_findpwd_email, name);
		click(find, R.id.btn_find_pwd);
		TestSupport.waitFor("find password", find::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		// Returning to the login screen leaves the entered email in the EMAIL global var.
		assertEquals(name, AB.getGlobalVar("EMAIL"));
	}

	@Test
	public void findPasswordOfUnknownEmailIsRefused() {
		FindPassWordActivity find = open(R.id.tview_login_forget_pwd, FindPassWordActivity.class);
		type(find, R.id.etext_findpwd_email, newName());
		click(find, R.id.btn_find_pwd);
		waitForToast(find.getString(R.string.toast_findpassword_nameb));
		assertFalse(find.isFinishing());
	}

	@Test
	public void errorPageForAnAnswerIsToldAsAFailedRequest() {
		// With this property set, the backend answers every request with this HTML page instead of
		// its normal reply. Each of the three screens must then show the generic failure toast,
		// close its progress dialog and stay open.
		System.setProperty("stubs.backend.page", "<html><body>502 Bad Gateway</body></html>");
		try {
			String failed = login.getString(R.string.toast_longin_namec);
			RegisterActivity register = register(newName(), "secret1", "secret1");
			waitForToast(failed);
			assertFalse(register.isFinishing());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Resetting the toasts keeps the next wait from matching the toast that is already
			// shown.
			ShadowToast.reset();
			logIn(newName(), "secret1");
			waitForToast(failed);
			assertNull(AB.getGlobalVar("ISLOGIN"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			ShadowToast.reset();
			FindPassWordActivity find = open(R.id.tview_login_forget_pwd, FindPassWordActivity.class);
			type(find, R.id.etext_findpwd_email, newName());
			click(find, R.id.btn_find_pwd);
			waitForToast(failed);
			assertFalse(find.isFinishing());
		} finally {
			// The property is cleared in finally so that a failed assertion cannot leave the error
			// page switched on for later tests.
			System.clearProperty("stubs.backend.page");
		}
	}
}
