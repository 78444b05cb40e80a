package com.welrovel.tourism.ui.activity.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.android.server.ServerEngine;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.bean.Rates;
import com.welrovel.tourism.constant.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatesActivityTest {

	private static final String URL = "http://travel.example:20005/TravelApplyService/AjaxTran/AjaxGetCeuRate";

	@Test
	public void cachedReplyGivesWayToTheServersList() throws InterruptedException {
		TestSupport.startBackend();
		// A new start: nothing in memory, and a reply of an earlier day, with two currencies, in the URL cache.
		Constant.RATESTRING = null;
		ServerEngine.writeDataToCache(URL, "{\"AjaxGetCeuRateResult\":{\"Error\":0,\"Data\":["
				+ "{\"Key\":\"CNY\",\"Value\":{\"cn\":\"人民币\",\"order\":1,\"rate\":1.0,\"type\":\"0\"}},"
				+ "{\"Key\":\"USD\",\"Value\":{\"cn\":\"美元\",\"order\":2,\"rate\":6.9,\"type\":\"0\"}}]}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatesActivity.class)
				.putStringArrayListExtra("rateSelected", new ArrayList<>(Collections.singletonList("CNY")));
		// The screen's background task runs on an executor of the test's, so the test knows when the
		// cached reply has been parsed and handed on; the server's reply may come before or after it.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		RatesActivity picker = Robolectric.buildActivity(RatesActivity.class, intent).setup().get();
		background.shutdown();
		assertTrue(background.awaitTermination(15, TimeUnit.SECONDS));
		TestSupport.waitFor("the server's currencies", () -> picker.findViewById(R.id.tview_rates_grid_text) != null
				&& ((GridView) ((View) picker.findViewById(R.id.tview_rates_grid_text).getParent()).getParent()).getCount() > 2);
		GridView grid = (GridView) ((View) picker.findViewById(R.id.tview_rates_grid_text).getParent()).getParent();
		assertEquals(15, grid.getCount());
		assertEquals("GBP 英镑", ((TextView) grid.getChildAt(6).findViewById(R.id.tview_rates_grid_text)).getText().toString());
	}

	/**
	 * An error reply in the URL cache while the server can't be reached leaves nothing to choose, so confirming keeps
	 * the converter's list; the reply is not kept, so a later opening asks the server.
	 */
	@Test
	public void errorReplyIsNotKeptForLaterOpenings() throws InterruptedException {
		TestSupport.startBackend();
		Constant.RATESTRING = null;
		ServerEngine.writeDataToCache(URL, "{\"AjaxGetCeuRateResult\":{\"Error\":1,\"Message\":\"busy\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatesActivity.class)
				.putStringArrayListExtra("rateSelected", new ArrayList<>(Collections.singletonList("CNY")));
		System.setProperty("stubs.backend.down", "true");
		try {
			ExecutorService background = Executors.newSingleThreadExecutor();
			ShadowPausedAsyncTask.overrideExecutor(background);
			RatesActivity picker = Robolectric.buildActivity(RatesActivity.class, intent).setup().get();
			background.shutdown();
			assertTrue(background.awaitTermination(15, TimeUnit.SECONDS));
			ShadowPausedAsyncTask.overrideExecutor(null);
			TestSupport.waitFor("the failure toast",
					() -> picker.getString(R.string.toast_request_error_name_c).equals(ShadowToast.getTextOfLatestToast()));
			TestSupport.click(picker.findViewById(R.id.flayout_vextview_top_two_remark));
			assertTrue(picker.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		} finally {
			System.clearProperty("stubs.backend.down");
		}
		RatesActivity later = Robolectric.buildActivity(RatesActivity.class, intent).setup().get();
		TestSupport.waitFor("the server's currencies", () -> later.findViewById(R.id.tview_rates_grid_text) != null
				&& ((GridView) ((View) later.findViewById(R.id.tview_rates_grid_text).getParent()).getParent()).getCount() == 15);
	}

	@Test
	public void ratesOfOneTimeKeepTheirOrderWhenSorted() {
		Date time = new Date();
		List<Rates> rates = new ArrayList<>(Arrays.asList(new Rates("USD", "美元", "", "", "", 7.12f, "0", time),
				new Rates("EUR", "欧元", "", "", "", 7.74f, "0", time)));
		Collections.sort(rates);
		assertEquals("USD", rates.get(0).getId());
	}

	/** The picker hands its choice on in a parcel; a currency whose rate was never set goes through too. */
	@Test
	public void rateNeverSetCrossesAParcel() {
		Rates rates = new Rates();
		rates.setId("XAU");
		Parcel parcel = Parcel.obtain();
		rates.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Rates back = Rates.CREATOR.createFromParcel(parcel);
		assertEquals("XAU", back.getId());
		assertNull(back.getRate());
	}
}
