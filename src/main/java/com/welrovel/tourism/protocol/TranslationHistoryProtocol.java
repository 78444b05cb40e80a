/*
 * Requests one page of translation history by GET, with seven query parameters, and parses the
 * reply into TranslationHistory. isCallOK first runs the base transport and parse step, then
 * treats any non-zero error in AjaxGetHistoryTranslationsPagingResult as a failure and shows the
 * server's message.
 */
package com.welrovel.tourism.protocol;

import com.base.android.util.JsonUtil;
import com.welrovel.tourism.bean.TranslationHistory;

public class TranslationHistoryProtocol extends BaseProtocol<TranslationHistory> {

	public TranslationHistoryProtocol(Object... mParameters) {
		putParameters(false, mParameters);
		// The constructor's values must match these seven names in count and order; a mismatch
		// makes getUrlParameters throw, and isCallOK then returns false.
		putParametersMethod("tokenring", "visitorId", "pageindex", "pagesize", "isMedia", "isDesc", "types");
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
		return "AjaxTran/AjaxGetHistoryTranslationsPaging";
	}

	@Override
	protected TranslationHistory parseJson(String json) {
		
		TranslationHistory translationHistory = JsonUtil.readValue(json, TranslationHistory.class);
		
		setT(translationHistory);
		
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

			TranslationHistory translationHistory = getT();
			int statusCode = translationHistory.getAjaxGetHistoryTranslationsPagingResult().getError();
			if (statusCode == 0) {
				isCallOK=true;
			}else{
				setErrorMessage(translationHistory.getAjaxGetHistoryTranslationsPagingResult().getMessage());
			}
		}

		return isCallOK;
	
	}

}
