/*
 * Sends a POST whose JSON body, wrapped under "entity", pairs the six names listed in the
 * constructor with the values passed in, by position. parseJson yields null, so the base class
 * judges success by HTTP status alone.
 */
package com.welrovel.tourism.protocol;

public class PersonalInfoModifyProtocol extends BaseProtocol<Object> {

	public PersonalInfoModifyProtocol(Object... mParameters) {
		putParameters(true,mParameters);
		putParametersMethod("tokenring","id","headiconstr", "nickname",  "sex", "signature");
	}

	@Override
	protected String getHttpGetBaseUrl() {
		return "http://service-host.example:20005/MainService/";
	}

	@Override
	protected String getHttpPostBaseUrl() {
		return "http://service-host.example:20005/MainService/";
	}

	@Override
	protected String getMethod() {
		return "AjaxVisitor/AjaxChangeVisitor";
	}

	@Override
	protected Object parseJson(String result) {
		
		return null;
	}

	@Override
	protected String getPostTitle() {
		return "entity";
	}

	@Override
	public boolean isCallOK() {
		return super.isCallOK();
	}
	
}
