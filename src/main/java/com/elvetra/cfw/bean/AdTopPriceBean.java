package com.elvetra.cfw.bean;

public class AdTopPriceBean extends ErrorBean {

    /**
     * Sent as text; the screen parses it with toFloat(), e.g. "12.5".
     */
    private String price;

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "AdTopPriceBean{" +
                "price='" + price + '\'' +
                '}';
    }
}
