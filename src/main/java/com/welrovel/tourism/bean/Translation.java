/*
 * Wraps one AjaxAddTranslationResult; the field shares its type's name, so the setter's bare name
 * assigns the field.
 */
package com.welrovel.tourism.bean;

public class Translation {
    private AjaxAddTranslationResult AjaxAddTranslationResult;

	public AjaxAddTranslationResult getAjaxAddTranslationResult() {
		return AjaxAddTranslationResult;
	}

	public void setAjaxAddTranslationResult(
			AjaxAddTranslationResult ajaxAddTranslationResult) {
		AjaxAddTranslationResult = ajaxAddTranslationResult;
	}
    
}
