/*
 * Keeps one String, reqstr, which getSign and setSign read and write directly; it is null until
 * setSign is called.
 */
package com.elvetra.cfw.bean;

public class OrderInfoBean extends ErrorBean {

    private String reqstr;

    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "reqstr='" + reqstr + '\'' +
                '}';
    }

    public String getSign() {
        return reqstr;
    }

    public void setSign(String reqstr) {
        this.reqstr = reqstr;
    }

}
