/*
 * Holds the list of hot sites, each naming both a site and its city; status and message come from
 * ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class HotSitesBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HotSitesBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Posted on EventBus when a hot city is picked.
     */
    public static class DataBean {

        /**
         * Same fields as AllSubSiteListBean.DataBean.SdataBean, but the types are unrelated, so an
         * EventBus subscriber taking one type does not receive the other.
         */
        private int siteid;
        private String sitename;
        private int cityid;
        private String cityname;

        public int getSiteid() {
            return siteid;
        }

        public String getSitename() {
            return sitename;
        }

        public int getCityid() {
            return cityid;
        }

        public String getCityname() {
            return cityname;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "siteid=" + siteid +
                    ", sitename='" + sitename + '\'' +
                    ", cityid=" + cityid +
                    ", cityname='" + cityname + '\'' +
                    '}';
        }
    }
}
