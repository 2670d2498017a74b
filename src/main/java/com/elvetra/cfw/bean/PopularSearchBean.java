/*
 * Holds the list of popular search keys, each wrapped in a DataBean; status and message come from
 * ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class PopularSearchBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PopularSearchBean{" +
                "data=" + data +
                '}';
    }

    /**
     * One search term, read through getKey; it is null when the response omits it.
     */
    public static class DataBean {

        private String key;

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "key='" + key + '\'' +
                    '}';
        }
    }
}
