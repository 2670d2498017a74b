package com.elvetra.cfw.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

/**
 * Holds one string: a city name in the address filter, or an image URL as an XBanner model.
 */
public class TextItemBean implements BaseBannerInfo {

    private String text;

    public TextItemBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getXBannerUrl() {
        return text;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }

    @Override
    public String toString() {
        return "TextItemBean{" +
                "text='" + text + '\'' +
                '}';
    }
}
