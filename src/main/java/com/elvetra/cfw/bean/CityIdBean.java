/*
 * Holds one city and site lookup answer as single values rather than a data list, with status and
 * message from ErrorBean.
 */
package com.elvetra.cfw.bean;

public class CityIdBean extends ErrorBean {

    private int cityid;
    private int siteid;
    private String sitename;

    public int getCityid() {
        return cityid;
    }

    public int getSiteid() {
        return siteid;
    }

    public String getSitename() {
        return sitename;
    }

    @Override
    public String toString() {
        return "CityIdBean{" +
                "cityid=" + cityid +
                ", siteid=" + siteid +
                ", sitename='" + sitename + '\'' +
                '}';
    }
}
