/*
 * Tests which screen the splash opens after its delay under Robolectric. The three cases are
 * nobody logged in, a user logged in, and an update offered through a system property.
 * startAfterSplash builds the activity, keeps it in splash for later string and shadow lookups,
 * runs 5 s of main-looper time and returns the first started intent. The update test then answers
 * the offer dialog and runs the clock further.
 */
package com.welrovel.tourism.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SplashActivity splash;

	/**
	 * Runs create through resume, advances the main looper's clock by 5 s so delayed posts fire,
	 * and returns the first activity intent started, or null when none was started in that time.
	 */
	private Intent startAfterSplash() {
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void nobodyLoggedInLandsOnLogin() {
		assertEquals(LoginActivity.class.getName(), startAfterSplash().getComponent().getClassName());
	}

	@Test
	public void loggedInLandsOnTranslate() {
		// The flag is stored as the string "true", not a boolean.
		AB.setGlobalVar("ISLOGIN", "true");
		assertEquals(TranslateActivity.class.getName(), startAfterSplash().getComponent().getClassName());
	}

	@Test
	public void updateOfferWaitsForTheUserThenMovesOn() {
		System.setProperty("stubs.update.version", "2.0");
		try {
			// While the update offer is open, nothing is started within the 5 s: the dialog holds
			// the flow until the user answers.
			assertEquals(null, startAfterSplash());
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(splash.getString(R.string.version_new_remind), shadowOf(offer).getTitle().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// 4 s after the click covers both the 2 s move-on and the 3 s download failure
			// described below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// the app goes on 2 s after the download starts; nothing can be downloaded here, and the failure 3 s in
			// is told without opening the next screen again
			assertEquals(splash.getString(R.string.version_newversion_down_fail), ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// A second read returns null, proving the login screen was started exactly once and
			// not again by the failure.
			assertEquals(null, shadowOf(splash).getNextStartedActivity());
		} finally {
			// Cleared in finally so the property cannot leak into later tests in the same JVM.
			System.clearProperty("stubs.update.version");
		}
	}
}
