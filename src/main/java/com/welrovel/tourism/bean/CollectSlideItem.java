/*
 * Pairs a SlideView with a CollectItem in public fields, left null by the empty constructor until
 * they are assigned directly.
 */
package com.welrovel.tourism.bean;

import com.welrovel.tourism.offline.CollectItem;
import com.welrovel.tourism.ui.customview.listview.SlideView;

/**
 * 收藏；滑动删除
 */
public class CollectSlideItem {
	public SlideView slideView;
	public CollectItem collectItem;
	
	public CollectSlideItem(){}
}
