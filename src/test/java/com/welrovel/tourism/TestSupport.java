package com.welrovel.tourism;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.base.android.ab.HttpClientHelper;
import com.welrovel.tourism.ui.activity.login.LoginActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the app's tests share: the backend replacement, and waiting for work that pool threads hand to the main thread. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend replacement of stubs/backend once per JVM; the app reaches it through stubs/hosts. */
	public static void startBackend() {
		backend.BackendServer.start();
	}

	/** Registers a fresh account on the backend and logs it in through the login screen, which stores the prefs; returns the login name. */
	public static String loginNewUser(String pwd) {
		startBackend();
		String name = "p" + System.nanoTime() + "@test.cn";
		HttpClientHelper.loadTextFromURL("http://tourism-api.example:20005/TravelApplyService/AjaxVisitor/AjaxRegistWithNiName?loginname="
				+ name + "&email=" + name + "&niname=nick&pwd=" + pwd);
		Activity login = logIn(name, pwd);
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		shadowOf(login).getNextStartedActivity();
		return name;
	}

	/** A new login screen with the name and password typed in and log in clicked. */
	public static Activity logIn(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etext_login_user)).setText(name);
		((EditText) login.findViewById(R.id.etext_login_pwd)).setText(pwd);
		click(login.findViewById(R.id.btn_login));
		return login;
	}

	/** Clicks as a user would: OnClickAvoidForceListener drops clicks less than 750 ms (real time) apart. */
	public static void click(View view) {
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper's due tasks until the condition holds (network calls run on pool threads); fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
