/*
 * Holds one stored item: an id, a type name, a content map and an update time. Records can be
 * built from JSON, from a map or from a Parcel, and compareTo orders them by time and then by id.
 * createRecord is the factory DBArray uses: it parses string times with the shared df pattern and
 * can build a subclass looked up from the type.
 */
package com.welrovel.tourism.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.android.ab.AB;
import com.base.android.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DBRecord implements Parcelable, Comparable {
	
	/**
	 * The same pattern DBArray writes into update_time.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private String id = "";
	private String type = "";
	private Map<String,Object> content = new HashMap<String, Object>();
	private Date updateTime = new Date();
	
	public DBRecord(){}
	
	/**
	 * Expects the keys id, type, content and update_time. A missing or unparseable time keeps the
	 * construction time.
	 */
	public DBRecord(String jsonString) {
		Map<String,Object> map = JsonUtil.json2map(jsonString);
		id = (String)map.get("id");
		type = (String)map.get("type");
		content = (Map)map.get("content");
		try {
			updateTime = df.parse((String)map.get("update_time"));
		} catch (Exception e) {
		}
	}
	
	public DBRecord(String id, String type, Map<String, Object> content, Date updateTime) {
		this.id = id;
		this.type = type;
		this.content = content;
		this.updateTime = updateTime;
	}
	
	public DBRecord(Map<String,Object> map) {
		id = (String)map.get("id");
		type = (String)map.get("type");
		content = (Map)map.get("content");
		try {
			updateTime = df.parse((String)map.get("update_time"));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads fields in the order writeToParcel writes them. It goes through createRecord, so a
	 * blank id yields null and the type can select a subclass.
	 */
	public static final Parcelable.Creator<DBRecord> CREATOR = new Creator<DBRecord>(){
		@Override
		public DBRecord createFromParcel(Parcel source) {
			return DBRecord.createRecord(source.readString(), source.readString(),
					(Map<String, Object>)source.readHashMap(Map.class.getClassLoader()), (Date)source.readSerializable());
		}
		@Override
		public DBRecord[] newArray(int size) {
			return new DBRecord[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeMap(content);
		dest.writeSerializable(updateTime);
	}
	
	/**
	 * Equal times fall back to comparing ids as strings, so with the same time "a" sorts before
	 * "b".
	 */
	@Override
	public int compareTo(Object arg0) {
		int ret = updateTime.compareTo(((DBRecord)arg0).updateTime);
		if (ret == 0)
			ret = id.compareTo(((DBRecord)arg0).id);
		return ret;
	}
	
	/**
	 * updateTime may be a Date or a String; a string that fails to parse becomes the current time.
	 */
	public static DBRecord createRecord(String id, String type, Map<String, Object> content, Object updateTime) {
		if (id == null || id.length() == 0) {
			return null;
		}
		
		if (updateTime instanceof String) {
			try {
				updateTime = df.parse((String)updateTime);
			} catch (Exception e1) {
				updateTime = new Date();
			}
		}
		
		// a type naming a registered subclass is built through its (String, Map, Date) constructor
		Class cls = DBRecord.getClassFromType(type);
		if (cls != null) {
			try {
				return (DBRecord)cls.getConstructor(String.class, Map.class, Date.class)
						.newInstance(id, content, updateTime);
			} catch (Exception e) {
			}
			// If the subclass constructor fails, null is returned rather than a plain DBRecord.
			return null;
		}
		return new DBRecord(id, type, content, (Date)updateTime);
	}
	
	/**
	 * When AB.getClass returns null, createRecord builds a plain DBRecord.
	 */
	public static Class getClassFromType(String type){
		return AB.getClass(type);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, Object> getContent() {
		return content;
	}
	
	/**
	 * Casts to String, so a value of another type throws ClassCastException.
	 */
	public String getContent(String key){
		return (String)(content.get(key));
	}

	public void setContent(Map<String, Object> content) {
		this.content = content;
	}

	/**
	 * Writes into the current map in place, so it is visible to anyone holding that map.
	 */
	public void setContent(String key, Object value) {
		content.put(key, value);
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
