package com.elvetra.cfw.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * All sites grouped by province, for the address picker.
 */
public class AllSubSiteListBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AllSubSiteListBean{" +
                "data=" + data +
                '}';
    }

    /**
     * A province row: item type 0 at expand level 0. Its cities come in sdata; the screen adds
     * them as sub items itself.
     */
    public static class DataBean extends AbstractExpandableItem<DataBean.SdataBean> implements MultiItemEntity {

        /**
         * First letter of the province, used by the quick filter bar.
         */
        private String flet;
        private String provname;
        private List<SdataBean> sdata;

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        public String getFlet() {
            return flet;
        }

        public String getProvname() {
            return provname;
        }

        public List<SdataBean> getSdata() {
            return sdata;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "flet='" + flet + '\'' +
                    ", provname='" + provname + '\'' +
                    ", sdata=" + sdata +
                    '}';
        }

        /**
         * A site row: item type 1. Posted on EventBus when picked; siteid -1 stands for the
         * current location.
         */
        public static class SdataBean implements MultiItemEntity {

            private int siteid;
            private String sitename;
            private int cityid;
            private String cityname;

            public SdataBean() {
            }

            public SdataBean(int siteid) {
                this.siteid = siteid;
            }

            @Override
            public int getItemType() {
                return 1;
            }

            public int getSiteid() {
                return siteid;
            }

            public String getSitename() {
                return sitename;
            }

            public int getCityid() {
                return cityid;
            }

            public String getCityname() {
                return cityname;
            }

            @Override
            public String toString() {
                return "SdataBean{" +
                        "siteid=" + siteid +
                        ", sitename='" + sitename + '\'' +
                        ", cityid=" + cityid +
                        ", cityname='" + cityname + '\'' +
                        '}';
            }
        }
    }
}
