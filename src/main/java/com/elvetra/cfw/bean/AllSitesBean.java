/*
 * Holds the flat list of all sites, each pairing a siteid and name with its cityid; status and
 * message come from ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class AllSitesBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AllSitesBean{" +
                "data=" + data +
                '}';
    }

    /**
     * One site; siteid and cityid stay 0 when the response omits them, since nothing else assigns
     * them.
     */
    public static class DataBean {

        private String sitename;
        private int siteid;
        private int cityid;

        public String getSitename() {
            return sitename;
        }

        public int getSiteid() {
            return siteid;
        }

        public int getCityid() {
            return cityid;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "sitename='" + sitename + '\'' +
                    ", siteid=" + siteid +
                    ", cityid=" + cityid +
                    '}';
        }
    }
}
