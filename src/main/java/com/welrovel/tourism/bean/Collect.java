/*
 * Wraps one AjaxTranCollectSetResult in a field named exactly like its type, so the parsed object
 * sits under that name.
 */
package com.welrovel.tourism.bean;

public class Collect {
    private AjaxTranCollectSetResult AjaxTranCollectSetResult;

    public AjaxTranCollectSetResult getAjaxTranCollectSetResult() {
        return AjaxTranCollectSetResult;
    }

    public void setAjaxTranCollectSetResult(AjaxTranCollectSetResult ajaxTranCollectSetResult) {
        AjaxTranCollectSetResult = ajaxTranCollectSetResult;
    }
}
