/*
 * Adds three fields to BaseBean: Data and Tran strings and an integer TranStatus, filled through
 * the setters; toString prints all three.
 */
package com.welrovel.tourism.bean;

/**
 * 客人发送信息json解析类
 */
public class AjaxAddTranslationResult extends BaseBean {
	private String Data;
	private int TranStatus;
	private String Tran;
	
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}
	public int getTranStatus() {
		return TranStatus;
	}
	public void setTranStatus(int tranStatus) {
		TranStatus = tranStatus;
	}
	public String getTran() {
		return Tran;
	}
	public void setTran(String tran) {
		Tran = tran;
	}
	
	@Override
	public String toString() {
		return "AjaxAddTranslationResult [Data=" + Data + ", TranStatus="
				+ TranStatus + ", Tran=" + Tran + "]";
	}
}
