/*
 * Holds one time-difference entry: an id, names in four languages, a sort order, an integer
 * time-zone value, a type and a date. It can be written to a Parcel and rebuilt through CREATOR,
 * and instances sort by date alone.
 */
package com.welrovel.tourism.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.android.util.StringUtil;

import java.util.Date;

//时差
public class Tdoa implements Parcelable, Comparable {
	
	public static final Parcelable.Creator<Tdoa> CREATOR = 
			new Parcelable.Creator<Tdoa>() {
		@Override
		public Tdoa createFromParcel(Parcel in) {
			return new Tdoa(in);
		}

		@Override
		public Tdoa[] newArray(int size) {
			return new Tdoa[size];
		}
	};

	private String id;
	private String cn;
	private String en;
	private String jp;
	private String ko;
	private int order;
	private int timeZone;
	/**
	 * Starts as the construction time; both field-setting constructors overwrite it with their
	 * argument, which may be null.
	 */
	private Date date = new Date();
	private String type;
	
	public Tdoa() {
	}
	
	/**
	 * Field order here must match writeToParcel: order, then timeZone, then type, then date as a
	 * Serializable; a mismatch misreads every later field.
	 */
	public Tdoa(Parcel in) {
		id = in.readString();
		cn = in.readString();
		en = in.readString();
		jp = in.readString();
		ko = in.readString();
		order = in.readInt();
		timeZone = in.readInt();
		type = in.readString();
		date = (Date) in.readSerializable();
	}
	
	/**
	 * Leaves en, jp and ko null and order 0; the getters for those names still pass through
	 * StringUtil.deNull.
	 */
	public Tdoa(String id, String cn, int timeZone, String type, Date date) {
		this.id = id;
		this.cn = cn;
		this.timeZone = timeZone;
		this.type = type;
		this.date = date;
	}
	
	/**
	 * Sets every field except order, which stays 0.
	 */
	public Tdoa(String id, String cn, String en, String jp, String ko, int timeZone,
			String type, Date date) {
		this.id = id;
		this.cn = cn;
		this.en = en;
		this.jp = jp;
		this.ko = ko;
		this.timeZone = timeZone;
		this.type = type;
		this.date = date;
	}

	public String getId() {
		return StringUtil.deNull(id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCn() {
		return StringUtil.deNull(cn);
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
	public String getEn() {
		return StringUtil.deNull(en);
	}
	public void setEn(String en) {
		this.en = en;
	}
	public String getJp() {
		return StringUtil.deNull(jp);
	}
	public void setJp(String jp) {
		this.jp = jp;
	}
	public String getKo() {
		return StringUtil.deNull(ko);
	}
	public void setKo(String ko) {
		this.ko = ko;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public int getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}
	public Date getDate() {
		return date;
	}
	/**
	 * Writes the date field that getDate returns and compareTo uses.
	 */
	public void setTime(Date time) {
		this.date = time;
	}
	public String getType() {
		return StringUtil.deNull(type);
	}
	public void setType(String type) {
		this.type = type;
	}
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(cn);
		parcel.writeString(en);
		parcel.writeString(jp);
		parcel.writeString(ko);
		parcel.writeInt(order);
		parcel.writeInt(timeZone);
		parcel.writeString(type);
		parcel.writeSerializable(date);
	}
	
	@Override
	public int compareTo(Object another) {
		// Orders by date only and clamps the result to -1, 0 or 1; a non-Tdoa argument throws
		// ClassCastException and a null date throws NullPointerException.
		int comp = date.compareTo(((Tdoa)another).date);
		if(comp>0){
			return 1;
		}else if(comp<0){
			return -1;
		}
		return 0;
	}
}
