/*
 * Pairs an integer AllCount with a list of DataStrId entries in Data, on top of BaseBean, reached
 * only through plain getters and setters.
 */
package com.welrovel.tourism.bean;

import java.util.List;

public class AjaxGetHistoryTranslationsPagingResult extends BaseBean {
	public int getAllCount() {
		return AllCount;
	}

	public void setAllCount(int allCount) {
		AllCount = allCount;
	}

	public List<DataStrId> getData() {
		return Data;
	}

	public void setData(List<DataStrId> data) {
		Data = data;
	}

	private int AllCount;
	private List<DataStrId> Data;
}
