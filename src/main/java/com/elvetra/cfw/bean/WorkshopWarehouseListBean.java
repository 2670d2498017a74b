/*
 * Read-only response for a page of workshop and warehouse listings, alongside whatever ErrorBean
 * carries. It holds a record count and a list of entries. Each entry keeps its fields as text,
 * apart from infoid. toString nests the entries' own toString, so the whole page prints as one
 * string.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class WorkshopWarehouseListBean extends ErrorBean {

    /**
     * records is a separate count from data, and nothing here keeps it equal to data.size().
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
        return "WorkshopWarehouseListBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    /**
     * Every field but infoid is a String, so area and floor come as text, and a field that was
     * never set prints as null in toString.
     */
    public static class DataBean {

        private int infoid;
        private String title;
        private String imgurl;
        private String address;
        private String area;
        /**
         * isalone and haslift are shown as tag text as they come.
         */
        private String isalone;
        private String haslift;
        /**
         * floor is raw text, so code that appends a unit to it has to check it for null or blank
         * first.
         */
        private String floor;

        public int getInfoid() {
            return infoid;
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

        public String getArea() {
            return area;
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
            // The outer toString prints this entry through List.toString.
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", title='" + title + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", address='" + address + '\'' +
                    ", area='" + area + '\'' +
                    ", isalone='" + isalone + '\'' +
                    ", haslift='" + haslift + '\'' +
                    ", floor='" + floor + '\'' +
                    '}';
        }
    }
}
