/*
 * Wraps one AjaxGetTranCacheResult in a field spelled like its type, so the setter's bare name
 * assigns the field.
 */
package com.welrovel.tourism.bean;

public class TranCacheTran {
	
	private AjaxGetTranCacheResult AjaxGetTranCacheResult;

	public AjaxGetTranCacheResult getAjaxGetTranCacheResult() {
		return AjaxGetTranCacheResult;
	}

	public void setAjaxGetTranCacheResult(
			AjaxGetTranCacheResult ajaxGetTranCacheResult) {
		AjaxGetTranCacheResult = ajaxGetTranCacheResult;
	}

}
