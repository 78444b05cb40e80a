/*
 * Value object holding an id, a type, a collection time and either four language texts (cn, en,
 * jp, ko) or an original/result pair, depending on which constructor built it. It travels between
 * Android components as a Parcelable, and compareTo orders items by collection time, newest first.
 */
package com.welrovel.tourism.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 收藏页收藏对象
 *
 */
public class CollectItem implements Parcelable,Comparable{  
	
	private String id;
	
	private String cn;
	
	private String en;
	
	private String jp;
	
	private String ko;
	
	private String type;
	
	private String original;
	
	private String result;
	
	/**
	 * Only the no-argument constructor keeps this default; the other constructors replace it with
	 * their argument, which may be null.
	 */
	private Date collectTime = new Date();
	
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Fills the four language fields and leaves original and result null.
     */
    public CollectItem(String id,String cn,String en,String jp,String ko,String type,Date collectTime) {
    	this.id = id;
    	this.cn = cn;
    	this.en = en;
    	this.jp = jp;
    	this.ko = ko;
    	this.type = type;
    	this.collectTime = collectTime;
    }

    /**
     * Fills original and result and leaves the four language fields null.
     */
    public CollectItem(String id,String original,String result,String type,Date collectTime) {
    	this.id = id;
    	this.original = original;
    	this.result = result;
    	this.type = type;
    	this.collectTime = collectTime;
    }
 
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public CollectItem(Parcel in) {
    	id = in.readString();
    	cn = in.readString();
    	en = in.readString();
    	jp = in.readString();
    	ko = in.readString();
    	type = in.readString();
    	original = in.readString();
    	result = in.readString();
    	collectTime = (Date) in.readSerializable();
    }
    
    public CollectItem(){
    	
    }
    
	/**
	 * Each String getter passes its field through StringUtil.deNull, while the setters store
	 * values unchanged.
	 */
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

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	public String getType() {
		return StringUtil.deNull(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOriginal() {
		return StringUtil.deNull(original);
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getResult() {
		return StringUtil.deNull(result);
	}

	public void setResult(String result) {
		this.result = result;
	}
 
	@Override
	public int compareTo(Object arg0) {
		// Sorts newest first; equal times give 0. A null collectTime on either side throws.
		int comp = collectTime.compareTo(((CollectItem)arg0).collectTime);
		// Example: if this item was collected later than arg0, comp is 1, which is returned as -1,
		// so this item sorts first.
		return comp>0?-1:(comp<0?1:0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
 
    @Override
    public void writeToParcel(Parcel parcel, int i) {
    	parcel.writeString(id);
    	parcel.writeString(cn);
    	parcel.writeString(en);
    	parcel.writeString(jp);
    	parcel.writeString(ko);
    	parcel.writeString(type);
    	parcel.writeString(original);
    	parcel.writeString(result);
    	// The Date is written as a Serializable and read back by the Parcel constructor with
    	// readSerializable and a cast.
    	parcel.writeSerializable(collectTime);
    }
     
    public static final Parcelable.Creator<CollectItem> CREATOR = new Creator<CollectItem>() {
  
        public CollectItem createFromParcel(Parcel source) {
            return new CollectItem(source);
        }
  
        public CollectItem[] newArray(int size) {
            return new CollectItem[size];
        }
     
    };
 
 
}
