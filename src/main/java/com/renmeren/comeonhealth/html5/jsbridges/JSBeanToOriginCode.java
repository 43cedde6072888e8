/*
 * Holds the error code and the name of the failing function that the page's script reports as
 * JSON, parsed into this bean by JSBridgeMain.toOriginCode.
 */
package com.renmeren.comeonhealth.html5.jsbridges;

public class JSBeanToOriginCode {

    /**
     * errorCode : 错误码
     * errorFunc :：那个函数抛的401错误
     */

    private String errorCode;
    private String errorFunc;

    public String getErrorFunc() {
        return errorFunc;
    }

    public void setErrorFunc(String errorFunc) {
        this.errorFunc = errorFunc;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
