package com.elvetra.cfw.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

/**
 * Holds one string: a city name in the address filter, or an image URL as an XBanner model.
 */
public class TestBean implements BaseBannerInfo {

    private String a;

    public TestBean(String a) {
        this.a = a;
    }

    public String getA() {
        return a;
    }

    @Override
    public String getXBannerUrl() {
        return a;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }

    @Override
    public String toString() {
        return "TestBean{" +
                "a='" + a + '\'' +
                '}';
    }
}
