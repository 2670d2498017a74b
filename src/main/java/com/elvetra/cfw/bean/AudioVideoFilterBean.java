/*
 * Holds the list of audio/video filter classes, each a classid with its display classname; status
 * and message come from ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class AudioVideoFilterBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AudioVideoFilterBean{" +
                "data=" + data +
                '}';
    }

    /**
     * One filter option: classname is the text a list can show, classid the number that identifies
     * it.
     */
    public static class DataBean {

        private int classid;
        private String classname;

        public int getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "classid=" + classid +
                    ", classname='" + classname + '\'' +
                    '}';
        }
    }
}
