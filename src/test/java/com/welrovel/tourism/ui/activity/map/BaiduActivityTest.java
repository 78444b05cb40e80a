/*
 * Checks that the map screen can be created, resumed, paused, stopped and destroyed without
 * throwing.
 */
package com.welrovel.tourism.ui.activity.map;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduActivityTest {

	@Test
	public void opensAndCloses() {
		assertTrue(Robolectric.buildActivity(BaiduActivity.class).setup().pause().stop().destroy().get().isDestroyed());
	}
}
