/*
 * Wraps one AjaxRegistWithNiNameResult in a field spelled like its type, so the setter's bare name
 * assigns the field.
 */
package com.welrovel.tourism.bean;

public class RegistResult {

	private AjaxRegistWithNiNameResult AjaxRegistWithNiNameResult;

	public AjaxRegistWithNiNameResult getAjaxRegistWithNiNameResult() {
		return AjaxRegistWithNiNameResult;
	}

	public void setAjaxRegistWithNiNameResult(
			AjaxRegistWithNiNameResult ajaxRegistWithNiNameResult) {
		AjaxRegistWithNiNameResult = ajaxRegistWithNiNameResult;
	}
	
}
