/*
 * Holds the seven values a payment call needs, each as a String with a pass-through getter and
 * setter. Nothing here signs, checks or reformats them, so each value reaches the caller exactly
 * as it was stored. Every field starts as null.
 */
package com.renmeren.comeonhealth.bean.pay;

/**
 * WeChat app-pay parameters, copied one by one into a PayReq.
 */
public class ExamOrderTenPayAppResponse {
    /**
     * appId : wx...
     * mchId : ...
     * prepay_id : wx...
     * packageValue : Sign=WXPay
     * nonceStr : ...
     * timeStamp : 1519...
     * paySign : ...
     */

    private String appId;
    private String mchId;
    /**
     * The field keeps the underscore from its sample key, prepay_id, unlike the camelCase fields
     * around it. Its accessors are therefore getPrepay_id and setPrepay_id, and the field name
     * must still match the key after any rename.
     */
    private String prepay_id;
    private String packageValue;
    private String nonceStr;
    /**
     * Kept as text rather than a long, so no numeric parsing or overflow happens here, and the
     * digits pass on exactly as stored.
     */
    private String timeStamp;
    private String paySign;

    /**
     * Every value, paySign included, is printed in full, so logging this object writes all seven
     * fields into the log.
     */
    @Override
    public String toString() {
        return "ExamOrderTenPayAppResponse{" +
                "appId='" + appId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", paySign='" + paySign + '\'' +
                '}';
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
