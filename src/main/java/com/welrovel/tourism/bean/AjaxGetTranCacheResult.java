/*
 * Carries an integer Status and a list of DataStrId entries in Data on top of BaseBean; toString
 * prints the list through the list's own toString.
 */
package com.welrovel.tourism.bean;

import java.util.List;

/**
 * AJAX 客人加入聊天
 */
public class AjaxGetTranCacheResult extends BaseBean {
	private int Status;
	private List<DataStrId> Data;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public List<DataStrId> getData() {
		return Data;
	}

	public void setData(List<DataStrId> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "AjaxGetTranCacheResult [Status=" + Status + ", Data=" + Data
				+ "]";
	}
}
