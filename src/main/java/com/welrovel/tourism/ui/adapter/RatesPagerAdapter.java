package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.customview.CustomViewPager;

import java.util.List;

/**
 * Pages of the currency picker, one prepared grid page each. The selected page is published in
 * Constant.PAGENUMHOW, next to the Constant.PAGESIZE that RatesActivity sets.
 */
public class RatesPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private List<View> mPages;
	private int mPageNum;
	private boolean mIsPage;

	public RatesPagerAdapter(Context context, List<View> pages, int pageNum, CustomViewPager viewPager) {
		mPages = pages;
		mPageNum = pageNum;
		Constant.PAGENUMHOW = 0;
	}

	public void isPage(boolean isPage) {
		mIsPage = isPage;
	}

	@Override
	public int getCount() {
		return mPageNum;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		Constant.PAGENUMHOW = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
