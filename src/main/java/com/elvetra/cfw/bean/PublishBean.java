package com.elvetra.cfw.bean;

public class PublishBean extends ErrorBean {

    /**
     * Id of the saved listing, passed on to AdPayToTopActivity.
     */
    private int infoid;

    public int getInfoid() {
        return infoid;
    }

    @Override
    public String toString() {
        return "PublishBean{" +
                "infoid=" + infoid +
                '}';
    }
}
