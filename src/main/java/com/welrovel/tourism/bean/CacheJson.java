/*
 * Serializable holder for a cached JSON string, the time it was cached as a long, and a flag
 * recording whether an update exists.
 */
package com.welrovel.tourism.bean;

import java.io.Serializable;

/**
 * 描述:缓存类
 */
public class CacheJson implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after edits that leave
	 * the fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isHaveUpdate;
	/*String 数据*/private String json;
	/*long 缓存日期*/private long cacheTime;

	public boolean isHaveUpdate() {
		return isHaveUpdate;
	}

	public void setHaveUpdate(boolean isHaveUpdate) {
		this.isHaveUpdate = isHaveUpdate;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	@Override
	public String toString() {
		return "CacheJson [isHaveUpdate=" + isHaveUpdate + ", json=" + json
				+ ", cacheTime=" + cacheTime + "]";
	}
}
