/*
 * Extends BaseBean with a single DataStrId in Data, unlike the list-valued result beans.
 */
package com.welrovel.tourism.bean;

public class AjaxGetTranslationbyIdResult extends BaseBean {
    private DataStrId Data;

    public DataStrId getData() {
        return Data;
    }

    public void setData(DataStrId data) {
        Data = data;
    }
}
