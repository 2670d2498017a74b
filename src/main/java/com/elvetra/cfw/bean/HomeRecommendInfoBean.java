/*
 * Holds one recommended item's detail, its HTML content and a contact phone, with status and
 * message from ErrorBean.
 */
package com.elvetra.cfw.bean;

public class HomeRecommendInfoBean extends ErrorBean {

    /**
     * HTML; image paths may be relative ("/Upload/image/...").
     */
    private String content;
    /**
     * Kept as a String, so leading zeros and separators survive as sent.
     */
    private String phone;

    public String getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "HomeRecommendInfoBean{" +
                "content='" + content + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
