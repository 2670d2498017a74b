/*
 * Holds an advertisement list answer: records and a list of DataBean entries. Each entry can be
 * handed straight to an XBanner because DataBean implements BaseBannerInfo. Status and message
 * come from ErrorBean.
 */
package com.elvetra.cfw.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.List;

public class AdvertisementBean extends ErrorBean {

    /**
     * No setter or constructor assigns this or data, so each keeps its Java default (0 or null)
     * unless set reflectively. Nothing here ties records to data.size().
     */
    private int records;
    private List<DataBean> data;

    public int getRecords() {
        return records;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdvertisementBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    /**
     * An XBanner model: the banner shows imgurl and, as title, title.
     */
    public static class DataBean implements BaseBannerInfo {

        /**
         * 0 means the detail is fetched by infoid; any other value opens link.
         */
        private int isJump;
        private int infoid;
        private String link;
        private String imgurl;
        private String title;
        private String desc;

        @Override
        public String getXBannerUrl() {
            return "https://cfw.example/" + imgurl;
        }

        /**
         * Returns the same field as getTitle, so changing one changes what the banner shows.
         */
        @Override
        public String getXBannerTitle() {
            return title;
        }

        public int getIsJump() {
            return isJump;
        }

        public int getInfoid() {
            return infoid;
        }

        public String getLink() {
            return link;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "isJump=" + isJump +
                    ", infoid=" + infoid +
                    ", link='" + link + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
