package com.elvetra.cfw.bean;

/**
 * Parent of every response bean. status 0 is success and -3 an expired token (see
 * RxJavaCallBack); message is the text the server sends with it.
 */
public class ErrorBean {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorBean{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}
