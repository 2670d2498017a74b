/*
 * Carries the id of a created order as text, with status and message from ErrorBean.
 */
package com.elvetra.cfw.bean;

public class OrderIdBean extends ErrorBean {

    private String orderid;

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String toString() {
        return "OrderIdBean{" +
                "orderid='" + orderid + '\'' +
                '}';
    }
}
