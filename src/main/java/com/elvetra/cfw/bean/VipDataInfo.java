/*
 * Holds only a list of DataBean entries on top of ErrorBean; each entry has two ints, a float and
 * a String.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class VipDataInfo extends ErrorBean {

    /**
     * Null until setData; getData returns this same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int cfid;
        private int viewdays;
        private float fee;
        private String note;

        public int getCfid() {
            return cfid;
        }

        public void setCfid(int cfid) {
            this.cfid = cfid;
        }

        public int getViewdays() {
            return viewdays;
        }

        public void setViewdays(int viewdays) {
            this.viewdays = viewdays;
        }

        public float getFee() {
            return fee;
        }

        /**
         * The int argument widens to float on assignment, so 299 is stored as 299.0f, while ints
         * above 16777216 can round: 16777217 becomes 16777216.0f.
         */
        public void setFee(int fee) {
            this.fee = fee;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
