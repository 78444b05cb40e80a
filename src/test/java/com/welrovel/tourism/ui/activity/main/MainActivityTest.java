/*
 * Tests MainActivity's touch selection on its content text view, its start and stop media buttons,
 * and the release of the player when the screen is torn down. A further smoke test takes
 * PicTranslateActivity through its lifecycle. The playback tests first register a 5000 ms media
 * entry for the test file path with ShadowMediaPlayer, because the shadow only prepares sources it
 * has info for. Without that registration, as in the missing-file test, start leaves mMediaPlayer
 * null.
 */
package com.welrovel.tourism.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Sends one single-pointer event at (10, 10) with down time and event time both now; three
	 * calls make a down-move-up gesture that never leaves that point.
	 */
	private static void touch(TextView view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void touchHighlightsAndCopiesCharactersThreeToEight() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView content = activity.findViewById(R.id.main_content);
		String text = content.getText().toString();
		touch(content, MotionEvent.ACTION_DOWN);
		touch(content, MotionEvent.ACTION_MOVE);
		touch(content, MotionEvent.ACTION_UP);
		Spanned shown = (Spanned) content.getText();
		ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(Color.RED, spans[0].getForegroundColor());
		// The span covers 3 inclusive to 8 exclusive, five characters, the same range that
		// substring(3, 8) takes for the copy view.
		assertEquals(3, shown.getSpanStart(spans[0]));
		assertEquals(8, shown.getSpanEnd(spans[0]));
		assertEquals(text.substring(3, 8), ((TextView) activity.findViewById(R.id.main_content_copy)).getText().toString());
	}

	@Test
	public void startPlaysTheTestFileAndStopReleasesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MediaInfo(5000, 0) is a 5000 ms duration with no preparation delay, so start can prepare
		// and play at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("/sdcard/test/test.aac")),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		TestSupport.click(activity.findViewById(R.id.main_btn_start));
		assertTrue(activity.mMediaPlayer.isPlaying());
		TestSupport.click(activity.findViewById(R.id.main_btn_stop));
		// Stop must release the player and null the field, not just pause it.
		assertNull(activity.mMediaPlayer);
	}

	@Test
	public void startWithTheTestFileMissingPlaysNothing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.click(activity.findViewById(R.id.main_btn_start));
		assertNull(activity.mMediaPlayer);
	}

	@Test
	public void leavingTheScreenWhilePlayingReleasesThePlayer() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(controller.get(), Uri.parse("/sdcard/test/test.aac")),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		TestSupport.click(controller.get().findViewById(R.id.main_btn_start));
		MediaPlayer player = controller.get().mMediaPlayer;
		// The reference is kept before teardown because the activity is expected to drop it; END
		// is the state ShadowMediaPlayer enters once release has been called.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void picTranslateOpensAndCloses() {
		// Passes if create, resume, pause, stop and destroy all run without throwing.
		assertTrue(Robolectric.buildActivity(PicTranslateActivity.class).setup().pause().stop().destroy().get().isDestroyed());
	}
}
