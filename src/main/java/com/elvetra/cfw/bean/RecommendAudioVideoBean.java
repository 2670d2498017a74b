/*
 * Holds the recommended audio/video list, with no paging count, unlike
 * AudioVideoBrowsingRecordBean; status and message come from ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class RecommendAudioVideoBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RecommendAudioVideoBean{" +
                "data=" + data +
                '}';
    }

    /**
     * The same fields as AudioVideoBrowsingRecordBean.DataBean minus the two prices; the types are
     * unrelated, so one cannot be passed as the other.
     */
    public static class DataBean {

        private int infoid;
        private String imgurl;
        private String title;
        private String author;
        /**
         * Text, so it must be parsed before sorting by count: as strings, "9" sorts after "10".
         */
        private String playnum;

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

        @Override
        public String toString() {
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", imgurl='" + imgurl + '\'' +
                    ", title='" + title + '\'' +
                    ", author='" + author + '\'' +
                    ", playnum='" + playnum + '\'' +
                    '}';
        }
    }
}
