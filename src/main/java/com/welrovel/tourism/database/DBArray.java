/*
 * Keeps a list of DBRecord rows in one SQLite table per array name, all held in a single database
 * file. Each row stores an id, a type, an update_time string and the record's content as JSON.
 * Rows are read in pages of preload_count, sorted by update_time and then by id. size() reports
 * the whole table, while record_array holds only the pages read so far; get(index) reads the next
 * page once index passes that point. The static caches map shares one instance per table name. The
 * static db handle is opened lazily by getDB, and many operations close it again straight
 * afterwards.
 */
package com.welrovel.tourism.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.android.ab.AB;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBArray {
	/**
	 * The file name is appended to AB.getDataPath() in getDB.
	 */
	private static String db_name = "DBArray.db";
	/**
	 * Page size: the number of rows each preload call reads.
	 */
	private static final int preload_count = 20;
	/**
	 * One handle shared by every instance; it is null after closeDB, and getDB reopens it on
	 * demand.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Filled by getArrayTableName; the desc flag only takes effect when the entry is first
	 * created.
	 */
	private static Map<String, DBArray> caches = new HashMap<String, DBArray>();
	
	private String array_name;
	/**
	 * The row count read at load and then adjusted by append and remove; this is what size()
	 * returns.
	 */
	private int table_count = 0;
	/**
	 * Counts the records in record_array and also serves as the OFFSET of the next preload page.
	 */
	private int mem_count = 0;
	private boolean desc = true;
	/**
	 * When true, createTable, load, append and remove skip SQL, so records live only in memory.
	 */
	private boolean memMode = false;
	private Map<String, DBRecord> record_map = new HashMap<String, DBRecord>();
	private List<DBRecord> record_array = new ArrayList<DBRecord>();
	
	public DBArray(String table_name) {
		this.setMemMode(false);
		this.setDesc(true);
		array_name = table_name;
		this.load();
	}
	
	public DBArray(String table_name, boolean desc) {
		this.setMemMode(false);
		this.setDesc(desc);
		array_name = table_name;
		this.load();
	}
	
	/**
	 * memMode has to be set before load(), because load skips the database entirely when it is on.
	 */
	public DBArray(String table_name, boolean desc, boolean memMode) {
		this.setMemMode(memMode);
		this.setDesc(desc);
		array_name = table_name;
		this.load();
	}
	
	public static DBArray getArrayTableName(String table_name) { return getArrayTableName(table_name, true); }
	/**
	 * A cached instance is returned as it is, even if it was built with a different desc.
	 */
	public static DBArray getArrayTableName(String table_name, boolean desc) {
		DBArray array = caches.get(table_name);
		if (array == null) {
			array = new DBArray(table_name, desc);
			caches.put(table_name, array);
		}
		return array;
	}
	
	public static DBRecord getRecord(String table_name, String id) {
		DBArray array = getArrayTableName(table_name);
		return array.getFromId(id);
	}
	
	/**
	 * If the statement fails, it is retried once after a 200 ms pause.
	 */
	private void createTable() {
		if (!this.isMemMode()) {
			String sql = "create table if not exists "+array_name+"(id varchar primary key,type varchar,"
				+"update_time datetime,content varchar)";
			try {
				getDB().execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					getDB().execSQL(sql);
				} catch (Exception e1) {
					e.printStackTrace();
				}
			} finally {
				closeDB();
			}
		}
	}

	/**
	 * Memory is reset first. If the count query fails, for example because the table is missing,
	 * createTable runs, table_count stays 0 and the first page is still read.
	 */
	public void load() {
		this.clear();
		if (!this.isMemMode()) {
			boolean exception = false;
			String sql = "select count(*) as count from "+array_name;
			Cursor cursor = null;
			try {
				cursor = getDB().rawQuery(sql, null);
				while (cursor.moveToNext()) {
					table_count = cursor.getInt(cursor.getColumnIndex("count"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					createTable();
				} catch (Exception e1) {
					e.printStackTrace();
					try {
						Thread.sleep(500);
						createTable();
					} catch (Exception e2) {
						e.printStackTrace();
						exception = true;
					}
				}
			} finally {
				closeDB();
				if (null != cursor) {
					cursor.close();
				}
			}
			if (exception == false) {
				preload();
			}
		}
	}

	private void preload() {
		// With mem_count 20 and preload_count 20 this reads "limit 20,20", the 21st to 40th rows.
		// Sorting by id as well keeps page boundaries stable among rows with equal times.
		String sql = "select * from "+array_name+" order by update_time "+(desc?"desc":"asc")+",id desc limit "+mem_count+","+preload_count;
		Cursor cursor = null;
		try {
			cursor = getDB().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String update_time = cursor.getString(cursor.getColumnIndex("update_time"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				Map<String, Object> content_map = JsonUtil.json2map(content);
				// A record already fetched by getFromId is reused, so the list and the map share
				// one object.
				DBRecord record = record_map.get(id);
				if (record == null) {
					record = DBRecord.createRecord(id, type, content_map, update_time);
				}
				
				// createRecord gives null for a blank id or a failed subclass build; such rows are
				// skipped and not counted in mem_count.
				if (record != null) {
					record_array.add(record);
					record_map.put(id, record);
					mem_count++;
				} else {
					LogUtil.i("mira", "preload read record fail");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("mira", "preload read record fail");
		} finally {
			closeDB();
			if (null != cursor)
				cursor.close();
		}
	}

	/**
	 * Checks the map first, then queries by id. A row found there is cached in record_map only,
	 * not in record_array, so paging offsets are unchanged. Returns null when the row is absent or
	 * the query fails.
	 */
	public DBRecord getFromId(String id) {
		DBRecord record = record_map.get(id);
		if (record == null) {
			if(StringUtil.isBlank(array_name)){
				return null;
			}
			String sql = "select * from "+array_name+" where id=?";
			Cursor cursor = null;
			try {
				cursor = getDB().rawQuery(sql, new String[] { String.valueOf(id) });
				while (cursor.moveToNext()) {
					String _id = cursor.getString(cursor.getColumnIndex("id"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					String update_time = cursor.getString(cursor.getColumnIndex("update_time"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					Map<String, Object> content_map = JsonUtil.json2map(content);
					record = DBRecord.createRecord(_id, type, content_map, update_time);
					record_map.put(id, record);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
				if (null != cursor)
					cursor.close();
			}
		}
		return record;
	}
	
	/**
	 * Ignores this instance and goes through the static cache for table_name.
	 */
	public DBRecord getFromId(String table_name, String id) {
		return DBArray.getRecord(table_name, id);
	}

	/**
	 * Substring search over the stored JSON text, always in ascending time order. Any % or _
	 * inside str also acts as a LIKE wildcard. Returns null on a query failure but an empty list
	 * when nothing matches.
	 */
	public static List<DBRecord> queryFromContent(String table_name, String str) {
		List<DBRecord> ret = new ArrayList<DBRecord>();
		
		String sql = "select * from "+table_name+" where content like ? order by update_time asc";
		Cursor cursor = null;
		try {
			cursor = getDB().rawQuery(sql, new String[] { "%"+str+"%" });
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String update_time = cursor.getString(cursor.getColumnIndex("update_time"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				Map<String, Object> content_map = JsonUtil.json2map(content);
				DBRecord record = DBRecord.createRecord(id, type, content_map, update_time);
				ret.add(record);
			}
		} catch (Exception e) {
			ret = null;
		} finally {
			closeDB();
			if (null != cursor)
				cursor.close();
		}
		
		return ret;
	}

	/**
	 * Walks through get(), which may preload every remaining page, so the cost grows with the
	 * table size.
	 */
	public DBRecord getFromIdType(String id, String type) {
		int i;
		DBRecord record;
		for (i = 0; i < this.size(); i++) {
			record = this.get(i);
			if (record.getId().equals(id) && record.getType().equals(type)) {
				return record;
			}
		}
		return null;
	}

	public int size() {
		return table_count;
	}

	/**
	 * With mem_count 20, get(20) triggers a preload that fills indexes 20 to 39. Returns null past
	 * the end of the table.
	 */
	public DBRecord get(int index) {
		if (index >= mem_count) {
			preload();
		}
		if (index >= record_array.size())
			return null;
		return record_array.get(index);
	}

	/**
	 * Works as an upsert: an existing row with the same id is deleted and then re-inserted with
	 * the new time, so its position changes. Returns false if that delete fails.
	 */
	public boolean setWithUpdateTime(DBRecord record, Date update_time) {
		if (record == null) {
			return false;
		}
		
		DBRecord old_record = this.getFromId(record.getId());
		if (old_record == null) {
			record.setUpdateTime(update_time);
			return this.append(record);
		} else {
			if (this.remove(old_record)) {
				record.setUpdateTime(update_time);
				return this.append(record);
			}
		}
		return false;
	}

	private boolean append(DBRecord record) {
		if (!this.isMemMode()) {
			// Time is stored to the second, in the same pattern DBRecord parses. The primary key
			// rejects a duplicate id, which is why setWithUpdateTime removes the old row first.
			String content = JsonUtil.map2json(record.getContent());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ContentValues values = new ContentValues(5);
			values.put("id", record.getId());
			values.put("type", record.getType());
			values.put("update_time", df.format(record.getUpdateTime()));
			values.put("content", content);
			long rowID = getDB().insert(array_name, null, values);
			// A failed insert creates the table and retries once.
			if (rowID < 0) {
				createTable();
				rowID = getDB().insert(array_name, null, values);
				if (rowID < 0) {
					return false;
				}
			}
		}
		
		// Added to memory at the front in newest-first order, where a row set now is the table's
		// first, and at the end when every row is already loaded. Otherwise a later preload page
		// picks it up from the table.
		if (table_count == mem_count || desc) {
			record_array.add(desc ? 0 : record_array.size(), record);
			record_map.put(record.getId(), record);
			mem_count++;
		}
		// Counted even when the record stays out of memory, so size() matches the table.
		table_count++;
		return true;
	}

	/**
	 * Returns the live list of loaded records, not every row in the table.
	 */
	public List<DBRecord> getList() {
		return record_array;
	}

	public boolean remove(DBRecord record) {
		if (record != null) {
			String sql = "id=?";
			// In memMode no SQL runs, and removal always counts as success.
			if (this.isMemMode() || getDB().delete(array_name, sql, new String[] { String.valueOf(record.getId()) }) > 0) {
				// Only a loaded record leaves the page. One fetched by id alone was never counted
				// there.
				if (record_array.remove(record_map.remove(record.getId()))) {
					mem_count--;
				}
				table_count--;
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty where clause deletes every row. If the table was already empty, this returns false
	 * and memory is left untouched.
	 */
	public boolean removeAll() {
		if (getDB().delete(array_name, "", null) > 0) {
			clear();
			closeDB();
			return true;
		}
		closeDB();
		return false;
	}
	
	/**
	 * Only evicts the instance; the next getArrayTableName reloads it from the database.
	 */
	public static void clearCache(String table_name) {
		caches.remove(table_name);
	}
	
	public static void removeArrayTableName(String table_name) {
		DBArray.clearCache(table_name);
		String sql = "DROP TABLE IF EXISTS " + table_name;
		getDB().execSQL(sql);
		closeDB();
	}
	
	/**
	 * Opens lazily and retries once if opening throws.
	 */
	private static SQLiteDatabase getDB() {
		if (db == null) {
			String db_path = AB.getDataPath();
			db_path += db_name;
			try {
				db = AB.getApplicationContext().openOrCreateDatabase(db_path, Context.MODE_PRIVATE, null);
			} catch (Exception e) {
				e.printStackTrace();
				db = AB.getApplicationContext().openOrCreateDatabase(db_path, Context.MODE_PRIVATE, null);
			}
		}
		return db;
	}
	
	/**
	 * Closes the one shared handle, which affects every instance.
	 */
	public static void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * Resets memory only; table rows are untouched.
	 */
	public void clear() {
		table_count = 0;
		mem_count = 0;
		record_array.clear();
		record_map.clear();
	}

	public void setMemMode(boolean memMode) {
		this.memMode = memMode;
	}

	public boolean isMemMode() {
		return memMode;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}
}
