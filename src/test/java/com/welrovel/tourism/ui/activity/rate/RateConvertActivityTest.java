/*
 * Tests for the currency converter: conversion at the server's rates, odd amount input, a
 * decimal-comma locale, making a row the standard by long press or double tap, swiping rows away,
 * pull-to-refresh (including after a failed refresh), and choosing currencies in RatesActivity.
 * open starts the backend stub, sets a new user and waits until the USD row shows the server's
 * rate. row renders a row's texts through the adapter, and position finds a currency's list
 * position. System properties named stubs.* change what the backend returns, and each is cleared
 * in a finally block.
 */
package com.welrovel.tourism.ui.activity.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.util.FileUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.bean.Rates;
import com.welrovel.tourism.constant.Constant;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateConvertActivityTest {

	/**
	 * This is kept so the test can build the user's rateslist.txt path.
	 */
	private String userId;

	/** The converter for a new user, once the server's rates (USD 7.12 there, 6.90 in the seed) are shown. */
	private RateConvertActivity open() {
		TestSupport.startBackend();
		// The modulo keeps at most nine digits, and a new id per test means the converter starts
		// from its seed list.
		userId = String.valueOf(System.nanoTime() % 1000000000L);
		AB.setGlobalVar("USER_ID", userId);
		RateConvertActivity activity = Robolectric.buildActivity(RateConvertActivity.class).setup().get();
		// 100 × 7.12 gives "712.0", while the seed's 6.90 would give "690.0", so this waits for
		// the server's rates.
		TestSupport.waitFor("server rates", () -> row(activity, "USD") != null && row(activity, "USD")[2].equals("100USD = 712.0CNY"));
		return activity;
	}

	/** What the row of currency id shows: name, amount, rate; null when it is not listed. */
	private static String[] row(RateConvertActivity activity, String id) {
		ListView list = activity.findViewById(R.id.listview_rate_convert);
		// Header and footer positions are skipped, so every item here can be cast to Rates.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (((Rates) list.getItemAtPosition(i)).getId().equals(id)) {
				// A null convertView makes the adapter build a new row view, so rows scrolled out
				// of view can be read too.
				View v = list.getAdapter().getView(i, null, list);
				return new String[] {text(v, R.id.tview_rate_convert_item_explain),
						text(v, R.id.tview_rate_convert_item_money), text(v, R.id.tview_rate_convert_item_rate)};
			}
		}
		return null;
	}

	/** The standard currency's name, above the list. */
	private static String standard(RateConvertActivity activity) {
		return text(activity.findViewById(R.id.include_rate_standard), R.id.tview_rate_convert_item_explain);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int position(ListView list, String id) {
		for (int i = 0; i < list.getCount(); i++) {
			// The full range includes header and footer positions, hence the type check.
			if (list.getItemAtPosition(i) instanceof Rates && ((Rates) list.getItemAtPosition(i)).getId().equals(id)) {
				return i;
			}
		}
		throw new AssertionError(id + " not listed");
	}

	@Test
	public void typedAmountIsConvertedAtTheServersRates() {
		RateConvertActivity activity = open();
		TextView amount = activity.findViewById(R.id.etext_rate_convert_item_money);
		assertEquals("100", amount.getText().toString());
		amount.setText("50");
		shadowOf(Looper.getMainLooper()).idle();
		// 50 CNY at 7.12 CNY per dollar, and at 0.0478 CNY per yen.
		assertEquals("7.02", row(activity, "USD")[1]);
		assertEquals("JPY 日元", row(activity, "JPY")[0]);
		assertEquals("1046.03", row(activity, "JPY")[1]);
		assertEquals("100JPY = 4.78CNY", row(activity, "JPY")[2]);
	}

	@Test
	public void decimalPointTypedFirstCountsAsZero() {
		RateConvertActivity activity = open();
		((TextView) activity.findViewById(R.id.etext_rate_convert_item_money)).setText(".");
		shadowOf(Looper.getMainLooper()).idle();
		// A lone "." counts as zero, which shows as "0.0".
		assertEquals("0.0", row(activity, "USD")[1]);
	}

	@Test
	public void deviceLanguageWithDecimalCommaStillConverts() {
		Locale deviceLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			RateConvertActivity activity = open();
			// 100 / 7.12 = 14.044 must appear as "14.04" with a point, even though the German
			// locale would print a comma. The locale is restored in finally.
			assertEquals("14.04", row(activity, "USD")[1]);
		} finally {
			Locale.setDefault(deviceLocale);
		}
	}

	@Test
	public void longPressOrDoubleTapMakesTheStandard() {
		RateConvertActivity activity = open();
		ListView list = activity.findViewById(R.id.listview_rate_convert);
		int usd = position(list, "USD");
		// The child index is the list position minus the first visible position.
		list.getChildAt(usd - list.getFirstVisiblePosition()).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("USD 美元", standard(activity));
		// With USD as the standard, 100 USD shows as 712.0 CNY and 100 CNY shows as 14.04 USD.
		assertEquals("712.0", row(activity, "CNY")[1]);
		assertEquals("100CNY = 14.04USD", row(activity, "CNY")[2]);
		assertEquals("91.99", row(activity, "EUR")[1]);
		// 100 USD = 91.99 EUR means 100 EUR = 100 / 0.9199 = 108.71 USD.
		assertEquals("100EUR = 108.71USD", row(activity, "EUR")[2]);

		int eur = position(list, "EUR");
		list.performItemClick(list.getChildAt(eur - list.getFirstVisiblePosition()), eur, eur);
		// Two item clicks in a row form the double tap.
		list.performItemClick(list.getChildAt(eur - list.getFirstVisiblePosition()), eur, eur);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("EUR 欧元", standard(activity));
		assertEquals("100USD = 91.99EUR", row(activity, "USD")[2]);
		// The new standard appears above the list and leaves the rows.
		assertNull(row(activity, "EUR"));
	}

	@Test
	public void swipedRowIsRemovedFromListAndFile() {
		RateConvertActivity activity = open();
		ListView list = activity.findViewById(R.id.listview_rate_convert);
		View eur = list.getChildAt(position(list, "EUR") - list.getFirstVisiblePosition());
		float y = eur.getTop() + eur.getHeight() / 2f;
		// The drag runs left to right across the middle of the EUR row.
		TestSupport.drag(list, 10, y, list.getWidth() - 10, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(row(activity, "EUR"));
		String path = Constant.BASE_FILE_CACHE_PATH + userId + "/rateslist.txt";
		// The swipe also deletes EUR from the user's file and keeps the other currencies.
		assertNull(FileUtil.readProperties(path, "EUR", null));
		assertTrue(FileUtil.readProperties(path, "USD", null) != null);
	}

	/**
	 * Pulls the list down while the server's dollar is at 8 CNY, until the rows show it. The reply waits for the main
	 * thread through a garbage collection, which must not lose it.
	 */
	private static void pullDownWithTheDollarAt8(RateConvertActivity activity, ListView list) throws InterruptedException {
		System.setProperty("stubs.rate.USD", "8.0");
		try {
			// Dragging from the top down to y=600 pulls the list to refresh.
			TestSupport.drag(list, 50, 5, 50, 600);
			// The sleep lets the reply be waiting before the collection runs. Only then is the
			// main looper idled to deliver it.
			Thread.sleep(1000);
			System.gc();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TestSupport.waitFor("refreshed rates", () -> row(activity, "USD")[2].equals("100USD = 800.0CNY"));
		} finally {
			System.clearProperty("stubs.rate.USD");
		}
	}

	@Test
	public void pullDownTakesChangedServerRates() throws InterruptedException {
		RateConvertActivity activity = open();
		pullDownWithTheDollarAt8(activity, activity.findViewById(R.id.listview_rate_convert));
		// 100 / 8.0 = 12.5.
		assertEquals("12.5", row(activity, "USD")[1]);
	}

	@Test
	public void pullDownAfterAFailedOneRefreshesAgain() throws InterruptedException {
		RateConvertActivity activity = open();
		ListView list = activity.findViewById(R.id.listview_rate_convert);
		System.setProperty("stubs.backend.down", "true");
		try {
			TestSupport.drag(list, 50, 5, 50, 600);
			// The pull fails while the backend is down and shows the request error toast. The pull
			// that follows must refresh normally.
			TestSupport.waitFor("the failure toast",
					() -> activity.getString(R.string.toast_request_error_name_c).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("stubs.backend.down");
		}
		pullDownWithTheDollarAt8(activity, list);
	}

	/** Opens the picker from the converter, toggles the given cells and confirms; the converter takes the result. */
	private void choose(RateConvertActivity converter, String... ids) {
		// The picker is started for a result. Its intent is kept so the result can be handed back
		// to the converter.
		TestSupport.click(converter.findViewById(R.id.flayout_top_two_remark));
		Intent intent = shadowOf(converter).getNextStartedActivity();
		RatesActivity picker = Robolectric.buildActivity(RatesActivity.class, intent).setup().get();
		TestSupport.waitFor("currencies", () -> picker.findViewById(R.id.tview_rates_grid_text) != null);
		// The grid is found as the grandparent of the first cell's text view.
		GridView grid = (GridView) ((View) picker.findViewById(R.id.tview_rates_grid_text).getParent()).getParent();
		for (String id : ids) {
			for (int p = 0; p < grid.getChildCount(); p++) {
				// A cell's text begins with the id and a space, as "JPY 日元" does. Each match is
				// toggled, and only attached cells are searched.
				if (text(grid.getChildAt(p), R.id.tview_rates_grid_text).startsWith(id + " ")) {
					grid.performItemClick(grid.getChildAt(p), p, p);
				}
			}
		}
		TestSupport.click(picker.findViewById(R.id.flayout_vextview_top_two_remark));
		assertTrue(picker.isFinishing());
		// The picker's result intent is handed to the converter, as onActivityResult would receive
		// it.
		shadowOf(converter).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chosenCurrenciesBecomeTheList() {
		RateConvertActivity converter = open();
		choose(converter, "GBP", "JPY");
		assertEquals("CNY 人民币", standard(converter));
		// GBP was not listed and is toggled on, showing 9.05 CNY per pound. JPY was listed and is
		// toggled off, and USD stays.
		assertEquals("100GBP = 905.0CNY", row(converter, "GBP")[2]);
		assertNull(row(converter, "JPY"));
		assertTrue(row(converter, "USD") != null);
	}

	@Test
	public void droppedStandardGoesToTheFirstChosen() {
		RateConvertActivity converter = open();
		choose(converter, "CNY");
		// Toggling off CNY, the standard, makes the first chosen currency (USD) the standard, so
		// it leaves the rows and EUR is shown in dollars.
		assertEquals("USD 美元", standard(converter));
		assertNull(row(converter, "CNY"));
		assertNull(row(converter, "USD"));
		assertEquals("100EUR = 108.71USD", row(converter, "EUR")[2]);
	}
}
