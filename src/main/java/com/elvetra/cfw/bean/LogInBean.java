/*
 * Carries the login answer, the session token and the user's level, with status and message from
 * ErrorBean.
 */
package com.elvetra.cfw.bean;

/**
 * Posted on EventBus after a successful login.
 */
public class LogInBean extends ErrorBean {

    private String token;
    /**
     * An int here, while PersonalInfoBean keeps its level as a String.
     */
    private int ulevel;

    public String getToken() {
        return token;
    }

    public int getUlevel() {
        return ulevel;
    }

    @Override
    public String toString() {
        return "LogInBean{" +
                "token='" + token + '\'' +
                ", ulevel=" + ulevel +
                '}';
    }
}
