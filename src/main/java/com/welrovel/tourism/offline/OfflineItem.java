/*
 * Database record stored under the fixed name "OfflineItem", whose four getters read the cn, en,
 * jp and ko entries of its content.
 */
package com.welrovel.tourism.offline;

import com.welrovel.tourism.database.DBRecord;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * @Description: 离线词句表
 *
 */
public class OfflineItem extends DBRecord implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public OfflineItem() {
		super();
	}

	/**
	 * The record name is fixed here, so callers pass only the id, the content map and the time.
	 */
	public OfflineItem(String id, Map<String, Object> map, Date time) {
		super(id, "OfflineItem", map, time);
	}
	
	public String getCN(){
		return this.getContent("cn");
	}

	public String getEN(){
		return this.getContent("en");
	}
	
	public String getJP(){
		return this.getContent("jp");
	}
	
	public String getKO(){
		return this.getContent("ko");
	}

}
