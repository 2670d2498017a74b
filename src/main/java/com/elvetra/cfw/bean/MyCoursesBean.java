/*
 * Holds one page of the user's course orders: records is a count from the response and data the
 * orders on this page. Each order joins its id, date and state with the course it bought. Gson
 * fills the fields by name, and one nested field is renamed with SerializedName.
 */
package com.elvetra.cfw.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCoursesBean extends ErrorBean {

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
        return "MyCoursesBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private int infoid;
        /**
         * Text, unlike the int infoid, so it is compared as a string.
         */
        private String orderid;
        private String orderdate;
        private String imgurl;
        private String title;
        private String author;
        private String playnum;
        /**
         * Price as text, as in AudioVideoBrowsingRecordBean.
         */
        private String sprice;
        /**
         * The JSON key is "status": 0 to pay, 1 paid, anything else cancelled.
         */
        private @SerializedName("status")
        int statusX;

        public int getInfoid() {
            return infoid;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPlaynum() {
            return playnum;
        }

        public String getSprice() {
            return sprice;
        }

        /**
         * Returns the value of the JSON "status" key. If the annotation's string stops matching,
         * Gson leaves this at 0, which the field's own mapping reads as to pay.
         */
        public int getStatusX() {
            return statusX;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", orderid='" + orderid + '\'' +
                    ", orderdate='" + orderdate + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", title='" + title + '\'' +
                    ", author='" + author + '\'' +
                    ", playnum='" + playnum + '\'' +
                    ", sprice='" + sprice + '\'' +
                    ", statusX=" + statusX +
                    '}';
        }
    }
}
