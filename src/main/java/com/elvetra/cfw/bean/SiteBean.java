/*
 * Response listing areas, each an integer id paired with a display name, alongside whatever
 * ErrorBean carries; the list and its entries are read-only here.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class SiteBean extends ErrorBean {

    /**
     * Nothing in this class fills data, so it stays null unless set from outside.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SiteBean{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {

        private int areaid;
        private String areaname;

        public int getAreaid() {
            return areaid;
        }

        public String getAreaname() {
            return areaname;
        }

        @Override
        public String toString() {
            // The outer toString prints each entry through this method, by way of List.toString.
            return "DataBean{" +
                    "areaid=" + areaid +
                    ", areaname='" + areaname + '\'' +
                    '}';
        }
    }
}
