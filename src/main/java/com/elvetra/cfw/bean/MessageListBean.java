/*
 * Holds one page of the message list: records is a count from the response and data the messages
 * on this page. Each message carries an id, a type that picks its icon and display text. Status
 * and message come from ErrorBean.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class MessageListBean extends ErrorBean {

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
        return "MessageListBean{" +
                "records=" + records +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private int infoid;
        /**
         * 1 to 4 pick the message icon; any other value shows the course icon.
         */
        private int mtype;
        private String title;
        /**
         * Kept as text, as in MessageDetailBean.
         */
        private String msgdate;
        private String remark;

        public int getInfoid() {
            return infoid;
        }

        public int getMtype() {
            return mtype;
        }

        public String getTitle() {
            return title;
        }

        public String getMsgdate() {
            return msgdate;
        }

        public String getRemark() {
            return remark;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "infoid=" + infoid +
                    ", mtype=" + mtype +
                    ", title='" + title + '\'' +
                    ", msgdate='" + msgdate + '\'' +
                    ", remark='" + remark + '\'' +
                    '}';
        }
    }
}
