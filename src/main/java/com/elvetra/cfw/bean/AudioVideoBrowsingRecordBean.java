/*
 * Holds one page of the audio/video browsing history: records gives the server-side total and data
 * the items on this page. Status and message come from ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class AudioVideoBrowsingRecordBean extends ErrorBean {

    /**
     * Total count on the server, used to stop paging; data holds one page.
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
        return "AudioVideoBrowsingRecordBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    /**
     * One viewed item. Every field except infoid is a String, so numbers such as playnum and the
     * two prices arrive as text and must be parsed before any arithmetic.
     */
    public static class DataBean {

        /**
         * The only numeric field; it stays 0 when missing, which cannot be told apart from a real
         * id of 0.
         */
        private int infoid;
        private String imgurl;
        private String title;
        private String author;
        private String playnum;
        /**
         * Two prices kept as text; the bean neither compares nor formats them.
         */
        private String sprice;
        private String mprice;

        public int getInfoid() {
            return infoid;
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

        public String getMprice() {
            return mprice;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", imgurl='" + imgurl + '\'' +
                    ", title='" + title + '\'' +
                    ", author='" + author + '\'' +
                    ", playnum='" + playnum + '\'' +
                    ", sprice='" + sprice + '\'' +
                    ", mprice='" + mprice + '\'' +
                    '}';
        }
    }
}
