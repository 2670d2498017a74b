/*
 * Holds one int, isshow, exposed as getIshow and 0 until set.
 */
package com.elvetra.cfw.bean;

public class PermisssionBean extends ErrorBean {

    private int isshow;

    public int getIshow() {
        return isshow;
    }

    public void setIshow(int isshow) {
        this.isshow = isshow;
    }
}
