/*
 * Database record with the fixed name "OfflineItemIndex", built from an id, a content map and a
 * time, with no accessors of its own.
 */
package com.welrovel.tourism.offline;

import com.welrovel.tourism.database.DBRecord;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * @Description: 离线词句表索引
 *
 */
public class OfflineItemIndex extends DBRecord implements Serializable{

	private static final long serialVersionUID = 1L;

	public OfflineItemIndex() {
		super();
	}

	public OfflineItemIndex(String id, Map<String, Object> map, Date time) {
		super(id, "OfflineItemIndex", map, time);
	}

}
