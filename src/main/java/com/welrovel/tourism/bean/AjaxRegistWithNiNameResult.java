/*
 * Extends BaseBean with an untyped Data value that callers must cast or inspect.
 */
package com.welrovel.tourism.bean;

public class AjaxRegistWithNiNameResult extends BaseBean {
    private Object Data;

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
