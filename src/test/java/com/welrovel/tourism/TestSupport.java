package com.welrovel.tourism;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

/** What the app's tests share: the backend replacement, and waiting for work that pool threads hand to the main thread. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend replacement of stubs/backend once per JVM; the app reaches it through stubs/hosts. */
	public static void startBackend() {
		backend.BackendServer.start();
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
