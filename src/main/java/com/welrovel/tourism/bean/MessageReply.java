/*
 * Wraps one AjaxGetTranslationbyIdResult, which carries a single DataStrId, in a field named
 * exactly like its type.
 */
package com.welrovel.tourism.bean;

public class MessageReply {
    private AjaxGetTranslationbyIdResult AjaxGetTranslationbyIdResult;

    public AjaxGetTranslationbyIdResult getAjaxGetTranslationbyIdResult() {
        return AjaxGetTranslationbyIdResult;
    }

    public void setAjaxGetTranslationbyIdResult(AjaxGetTranslationbyIdResult ajaxGetTranslationbyIdResult) {
        AjaxGetTranslationbyIdResult = ajaxGetTranslationbyIdResult;
    }
}
