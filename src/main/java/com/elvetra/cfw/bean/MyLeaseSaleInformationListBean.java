/*
 * Holds a records count and a list of DataBean entries. Each entry is Serializable and implements
 * MultiItemEntity from BaseRecyclerViewAdapterHelper, so a multi-type list adapter can ask it for
 * a view type. That type comes from the entry's statusX, which Gson fills from the JSON key
 * status. records is stored on its own, and nothing here checks it against data.size().
 */
package com.elvetra.cfw.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**我的出租出售信息的bean
 */

public class MyLeaseSaleInformationListBean extends ErrorBean {

    /**
     * An int that reads 0 until set; it is not computed from data.
     */
    private int records;
    /**
     * Null until setData; getData returns this same list reference.
     */
    private List<DataBean> data;

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MyLeaseSaleInformationListBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    /**
     * Every field is an int or a String, both serializable, so Java serialization of an entry
     * needs no custom code.
     */
    public static class DataBean implements Serializable, MultiItemEntity {
        /**
         * With this fixed value, entries serialized earlier stay readable after compatible field
         * changes; changing the number makes reading them fail with InvalidClassException.
         */
        private static final long serialVersionUID = -5809782578272943999L;

        private int intid;
        private int infoid;
        private String title;
        private String imgurl;
        private String totalarea;
        private String areaname;
        private String address;
        private String isalone;
        private String haslift;
        private String floor;
        /**
         * Gson reads and writes this under the key status, so renaming the Java field keeps the
         * JSON key, but changing the annotation value does not.
         */
        private @SerializedName("status")
        int statusX;
        private String intname;
        private String typeid;
        private String typename;

        /**
         * Collapses status into two view types: 0 stays 0 and any other value, negatives included,
         * becomes 1. For example, status 2 gives 1 and status -1 gives 1, so a multi-item adapter
         * needs layouts for both 0 and 1.
         */
        @Override
        public int getItemType() {
            return statusX == 0 ? 0 : 1;
        }

        public int getIntid() {
            return intid;
        }

        public void setIntid(int intid) {
            this.intid = intid;
        }

        public int getInfoid() {
            return infoid;
        }

        public void setInfoid(int infoid) {
            this.infoid = infoid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getTotalarea() {
            return totalarea;
        }

        public void setTotalarea(String totalarea) {
            this.totalarea = totalarea;
        }

        public String getAreaname() {
            return areaname;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsalone() {
            return isalone;
        }

        public void setIsalone(String isalone) {
            this.isalone = isalone;
        }

        public String getHaslift() {
            return haslift;
        }

        public void setHaslift(String haslift) {
            this.haslift = haslift;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public int getStatusX() {
            return statusX;
        }

        /**
         * Changing statusX changes the next getItemType result; a row already bound keeps its old
         * layout until it is bound again.
         */
        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public void setIntname(String intname) {
            this.intname = intname;
        }

        public String getIntname() {
            return intname;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getTypename() {
            return typename;
        }

        /**
         * Leaves out intid, so logged entries don't show it.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", title='" + title + '\'' +
                    ", intname='" + intname + '\'' +
                    ", typeid='" + typeid + '\'' +
                    ", typename='" + typename + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", totalarea='" + totalarea + '\'' +
                    ", areaname='" + areaname + '\'' +
                    ", address='" + address + '\'' +
                    ", isalone='" + isalone + '\'' +
                    ", haslift='" + haslift + '\'' +
                    ", floor='" + floor + '\'' +
                    ", statusX=" + statusX +
                    '}';
        }
    }
}
