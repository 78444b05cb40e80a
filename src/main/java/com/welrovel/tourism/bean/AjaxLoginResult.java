package com.welrovel.tourism.bean;

/**
 * Login result; Data carries the visitor.
 */
public class AjaxLoginResult extends BaseBean {
	private UserBean Data;

	public UserBean getData() {
		return Data;
	}
}
