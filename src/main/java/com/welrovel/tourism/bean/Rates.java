/*
 * Holds one exchange-rate entry: an id, names in four languages, a sort order, a Float rate, a
 * type and a timestamp. It can be flattened into an Android Parcel and rebuilt through CREATOR,
 * and instances sort by timestamp alone.
 */
package com.welrovel.tourism.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.android.util.StringUtil;

import java.util.Date;

//汇率
public class Rates implements Parcelable, Comparable {
	
	public static final Parcelable.Creator<Rates> CREATOR = 
			new Parcelable.Creator<Rates>() {
		@Override
		public Rates createFromParcel(Parcel in) {
			return new Rates(in);
		}

		@Override
		public Rates[] newArray(int size) {
			return new Rates[size];
		}
	};
	
	private String id;
	private String cn;
	private String en;
	private String jp;
	private String ko;
	private int order;
	private Float rate;
	/**
	 * Defaults to the moment of construction, so an object from the no-argument constructor is
	 * comparable at once; the eight-argument constructor replaces it with whatever is passed,
	 * including null.
	 */
	private Date time = new Date();
	private String type;
	
	public Rates() {
	}
	
	/**
	 * Reads fields in exactly the sequence writeToParcel writes them; a Parcel has no field names,
	 * so reordering either side shifts every later value.
	 */
	public Rates(Parcel in) {		
		id = in.readString();
		cn = in.readString();
		en = in.readString();
		jp = in.readString();
		ko = in.readString();
		order = in.readInt();
		// readValue pairs with writeValue, which records the value's type and so carries a null
		// rate through; the null loader means the default class loader.
		rate = (Float) in.readValue(null);
		type = in.readString();
		time = (Date) in.readSerializable();
	}
	
	/**
	 * order is not a parameter and stays 0.
	 */
	public Rates(String id, String cn, String en, String jp, String ko, Float rate,
			String type, Date time) {
		this.id = id;
		this.cn = cn;
		this.en = en;
		this.jp = jp;
		this.ko = ko;
		this.rate = rate;
		this.type = type;
		this.time = time;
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
	public Float getRate() {
		return rate;
	}
	public void setRate(Float rate) {
		this.rate = rate;
	}	
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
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
		parcel.writeValue(rate);
		parcel.writeString(type);
		parcel.writeSerializable(time);
	}

	@Override
	public int compareTo(Object another) {
		// Casting the argument means a non-Rates object throws ClassCastException, and a null time
		// on either side throws NullPointerException; any sign from Date.compareTo is clamped to
		// -1, 0 or 1.
		int comp = time.compareTo(((Rates)another).time);
		if(comp>0){
			return 1;
		}else if(comp<0){
			return -1;
		}
		return 0;
	}
}
