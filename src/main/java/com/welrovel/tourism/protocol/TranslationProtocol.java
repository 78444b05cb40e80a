/*
 * Submits a new translation by POST. The values given to the constructor are paired with fifteen
 * field names and wrapped under "trandata" in a JSON body. The reply is parsed into Translation,
 * and isCallOK accepts it only when the base call succeeds and AjaxAddTranslationResult reports
 * error 0. Otherwise the server's message becomes the error text.
 */
package com.welrovel.tourism.protocol;

import com.base.android.util.JsonUtil;
import com.welrovel.tourism.bean.Translation;

public class TranslationProtocol extends BaseProtocol<Translation> {

	public TranslationProtocol(Object... mParameters) {
		putParameters(true, mParameters);
		// The constructor's values are paired by position with these fifteen names when the JSON
		// body is built, so their order must match this list.
		putParametersMethod("tokenring", "source", "type", "lat", "lng", "position", "visitorid", "visitorname", "osid",
				"media", "path", "appname","mediatime","accounttype","langType");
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
		return "AjaxTran/AjaxAddTranslation";
	}

	@Override
	protected Translation parseJson(String result) {
		
		Translation translation = JsonUtil.readValue(result, Translation.class);
		setT(translation);
		
		return getT();
	}

	@Override
	protected String getPostTitle() {
		return "trandata";
	}

	@Override
	public boolean isCallOK() {

		boolean isCallOK = false;
		if (super.isCallOK()) {

			Translation translation = getT();
			int statusCode = translation.getAjaxAddTranslationResult().getError();
			if (statusCode == 0) {
				isCallOK=true;
			}else{
				setErrorMessage(translation.getAjaxAddTranslationResult().getMessage());
			}
		}

		return isCallOK;
	
	}

}
