/*
 * Fetches a cached translation by GET, using the four query parameters named in the constructor,
 * and parses the reply into TranCacheTran. isCallOK adds a check on top of the transport check:
 * the call succeeds only when the result's error field is 0. Otherwise the server's message
 * becomes the error text.
 */
package com.welrovel.tourism.protocol;

import com.base.android.util.JsonUtil;
import com.welrovel.tourism.bean.TranCacheTran;

public class TranslationAnswerProtocol extends BaseProtocol<TranCacheTran>{

	public TranslationAnswerProtocol(Object... mParameters) {
		putParameters(false, mParameters);
		putParametersMethod("tokenring","visitorId","isMedia","actionIds");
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
		return "AjaxTran/AjaxGetTranCache";
	}

	@Override
	protected String getPostTitle() {
		return null;
	}

	@Override
	protected TranCacheTran parseJson(String result) {
		TranCacheTran tranCacheTran = JsonUtil.readValue(result, TranCacheTran.class);
		setT(tranCacheTran);
		return getT();
	}

	@Override
	public boolean isCallOK() {

		boolean isCallOK = false;
		if (super.isCallOK()) {

			TranCacheTran tranCacheTran = getT();
			// A non-zero code keeps the result false even though the HTTP call and the parsing
			// both succeeded.
			int statusCode = tranCacheTran.getAjaxGetTranCacheResult().getError();
			if (statusCode == 0) {
				isCallOK=true;
			}else{
				setErrorMessage(tranCacheTran.getAjaxGetTranCacheResult().getMessage());
			}
		}

		return isCallOK;
	
	}

}
