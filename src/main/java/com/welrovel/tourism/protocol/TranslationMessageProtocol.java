/*
 * Looks up one translation by GET with the three named query parameters and parses the reply into
 * MessageReply. isCallOK reports success only when the base call succeeds and
 * AjaxGetTranslationbyIdResult carries error 0. Otherwise it copies that result's message into
 * errorMessage.
 */
package com.welrovel.tourism.protocol;

import com.base.android.util.JsonUtil;
import com.welrovel.tourism.bean.MessageReply;

public class TranslationMessageProtocol extends BaseProtocol<MessageReply>{

	public TranslationMessageProtocol(Object... mParameters) {
		putParameters(false, mParameters);
		putParametersMethod("tokenring","id","isMedia");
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
		return "AjaxTran/AjaxGetTranslationbyId";
	}

	@Override
	protected MessageReply parseJson(String result) {
		MessageReply message = JsonUtil.readValue(result, MessageReply.class);
		setT(message);
		return getT();
	}

	@Override
	protected String getPostTitle() {
		return null;
	}

	@Override
	public boolean isCallOK() {
		
		boolean callOK=false;
		if (super.isCallOK()) {
			MessageReply message=getT();
			
			// Zero is the only code treated as success; every other value falls through to the
			// server's message.
			int statusCode = message.getAjaxGetTranslationbyIdResult().getError();
			if (statusCode == 0) {
				callOK=true;
			}else{
				setErrorMessage(message.getAjaxGetTranslationbyIdResult().getMessage());
			}
			
		}
		
		return callOK;
	}

}
