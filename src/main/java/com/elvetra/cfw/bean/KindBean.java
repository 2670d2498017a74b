/*
 * Holds a list of kinds, each a codeid with its display codename; status and message come from
 * ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class KindBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "KindBean{" +
                "data=" + data +
                '}';
    }

    /**
     * One kind; codeid stays 0 if the response omits it, so 0 cannot be told apart from a missing
     * id.
     */
    public static class DataBean {

        private int codeid;
        private String codename;

        public int getCodeid() {
            return codeid;
        }

        public String getCodename() {
            return codename;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "codeid=" + codeid +
                    ", codename='" + codename + '\'' +
                    '}';
        }
    }
}
