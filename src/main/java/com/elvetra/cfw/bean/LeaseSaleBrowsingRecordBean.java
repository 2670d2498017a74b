/*
 * Holds one page of the lease and sale browsing history: records is a count from the response and
 * data the listings on this page. Each listing keeps most values as text, including area, floor
 * and the yes/no flags, so callers compare or parse them themselves.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class LeaseSaleBrowsingRecordBean extends ErrorBean {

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
        return "LeaseSaleBrowsingRecordBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private int infoid;
        private int intid;
        /**
         * Comma-separated type codes, e.g. "1201" or "1202".
         */
        private String typeid;
        private String title;
        private String imgurl;
        private String address;
        /**
         * Text rather than a number, so units or decimals come through as sent and must be parsed
         * before use.
         */
        private String totalarea;
        /**
         * isalone and haslift are "1" when true.
         */
        private String isalone;
        /**
         * The field may be null, so compare from the literal side, e.g. "1".equals(haslift);
         * haslift.equals("1") would throw on null.
         */
        private String haslift;
        /**
         * Also text; it is neither bounded nor checked here.
         */
        private String floor;

        public int getInfoid() {
            return infoid;
        }

        public int getIntid() {
            return intid;
        }

        /**
         * Returns the raw text; splitting on "," gives the codes, e.g. "1201,1202" yields two
         * entries.
         */
        public String getTypeid() {
            return typeid;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getAddress() {
            return address;
        }

        public String getTotalarea() {
            return totalarea;
        }

        public String getIsalone() {
            return isalone;
        }

        public String getHaslift() {
            return haslift;
        }

        public String getFloor() {
            return floor;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", intid=" + intid +
                    ", typeid='" + typeid + '\'' +
                    ", title='" + title + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", address='" + address + '\'' +
                    ", totalarea='" + totalarea + '\'' +
                    ", isalone='" + isalone + '\'' +
                    ", haslift='" + haslift + '\'' +
                    ", floor='" + floor + '\'' +
                    '}';
        }
    }
}
