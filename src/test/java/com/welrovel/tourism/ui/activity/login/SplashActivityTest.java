package com.welrovel.tourism.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.base.android.ab.AB;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent startAfterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void nobodyLoggedInLandsOnLogin() {
		assertEquals(LoginActivity.class.getName(), startAfterSplash().getComponent().getClassName());
	}

	@Test
	public void loggedInLandsOnTranslate() {
		AB.setGlobalVar("ISLOGIN", "true");
		assertEquals(TranslateActivity.class.getName(), startAfterSplash().getComponent().getClassName());
	}
}
