/*
 * Read-only carrier for the seven WeChat Pay fields, all kept as strings, the timestamp included,
 * with getters but no setters or constructor.
 */
package com.elvetra.cfw.param;

/**
 * WeChat Pay parameters as the server sends them; PayUtils.weChatPay copies them into the SDK's
 * request.
 */
public class WxPayParam {

    private String timestamp;
    private String paySign;
    private String prepayid;
    private String partnerid;
    private String appid;
    private String noncestr;
    /**
     * Named packageValue because package is a Java keyword and cannot be a field name.
     */
    private String packageValue;

    public String getTimestamp() {
        return timestamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }
}
