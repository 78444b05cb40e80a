/*
 * Wraps one AjaxGetHistoryTranslationsPagingResult and nothing else; the field takes its type's
 * name, so the unqualified name in the setter assigns the field, not a type.
 */
package com.welrovel.tourism.bean;

public class TranslationHistory {
	
	private AjaxGetHistoryTranslationsPagingResult AjaxGetHistoryTranslationsPagingResult;

	public AjaxGetHistoryTranslationsPagingResult getAjaxGetHistoryTranslationsPagingResult() {
		return AjaxGetHistoryTranslationsPagingResult;
	}

	public void setAjaxGetHistoryTranslationsPagingResult(
			AjaxGetHistoryTranslationsPagingResult ajaxGetHistoryTranslationsPagingResult) {
		AjaxGetHistoryTranslationsPagingResult = ajaxGetHistoryTranslationsPagingResult;
	}
	
}
