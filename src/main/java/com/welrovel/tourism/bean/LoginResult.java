/*
 * Wraps one AjaxLoginResult in a field named like its type; toString prints it inside a Login
 * [...] label instead of the class name.
 */
package com.welrovel.tourism.bean;

/**
 * 登陆json解析
 */
public class LoginResult {
    private AjaxLoginResult AjaxLoginResult;

    public AjaxLoginResult getAjaxLoginResult() {
        return AjaxLoginResult;
    }

    public void setAjaxLoginResult(AjaxLoginResult ajaxLoginResult) {
        AjaxLoginResult = ajaxLoginResult;
    }

    @Override
    public String toString() {
        return "Login [AjaxLoginResult=" + AjaxLoginResult + "]";
    }

}
