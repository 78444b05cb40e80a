/*
 * Sends a GET to the collect-set method with the tokenring and id values and parses the reply into
 * Collect. Success needs both the base transport check and an error field of 0 in
 * AjaxTranCollectSetResult. Otherwise the server's message is copied into errorMessage.
 */
package com.welrovel.tourism.protocol;

import com.base.android.util.JsonUtil;
import com.welrovel.tourism.bean.Collect;

public class TranslationCollectProtocol extends BaseProtocol<Collect> {


	public TranslationCollectProtocol(Object... mParameters) {
		putParameters(false, mParameters);
		// Exactly two values must be passed to the constructor, in this order, or the query
		// builder rejects the call.
		putParametersMethod("tokenring", "id");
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
		return "AjaxTran/AjaxTranCollectSet";
	}

	@Override
	protected Collect parseJson(String json) {
		
		Collect collect = JsonUtil.readValue(json, Collect.class);
		setT(collect);
		return getT();
	}

	@Override
	protected String getPostTitle() {
		return null;
	}

	@Override
	public boolean isCallOK() {

		boolean isCallOK = false;
		if (super.isCallOK()) {

			Collect collect = getT();
			int statusCode = collect.getAjaxTranCollectSetResult().getError();
			if (statusCode == 0) {
				isCallOK=true;
			}else{
				setErrorMessage(collect.getAjaxTranCollectSetResult().getMessage());
			}
		}

		return isCallOK;
	
	}

}
