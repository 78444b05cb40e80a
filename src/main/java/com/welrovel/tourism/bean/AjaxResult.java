package com.welrovel.tourism.bean;

/**
 * Unwrapped result of AjaxFindPwd and AjaxChangePwd: {"Error", "Message", "Data"}.
 */
public class AjaxResult extends BaseBean {
	private String Data;

	public String getData() {
		return Data;
	}
}
