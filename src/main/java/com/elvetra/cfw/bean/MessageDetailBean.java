/*
 * Holds one message's detail: title, date and body, with status and message from ErrorBean.
 */
package com.elvetra.cfw.bean;

public class MessageDetailBean extends ErrorBean {

    private String title;
    /**
     * Kept as text; it is not parsed into a date here.
     */
    private String msgdate;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getMsgdate() {
        return msgdate;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MessageDetailBean{" +
                "title='" + title + '\'' +
                ", msgdate='" + msgdate + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
