package com.welrovel.tourism;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

	/** Drags a finger over the view from (x0, y0) to (x1, y1) in ten moves 10 ms apart, then lifts it. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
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
