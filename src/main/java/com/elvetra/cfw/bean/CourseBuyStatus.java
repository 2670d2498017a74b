/*
 * Holds one int, state, which reads 0 until setState is called.
 */
package com.elvetra.cfw.bean;

/**判断课程是否购买过的实体类
 */

public class CourseBuyStatus extends ErrorBean {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
