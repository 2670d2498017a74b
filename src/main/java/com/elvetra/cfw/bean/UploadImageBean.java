/*
 * Response to an image upload, carrying the stored image's path alongside whatever ErrorBean
 * carries.
 */
package com.elvetra.cfw.bean;

public class UploadImageBean extends ErrorBean {

    /**
     * Path relative to the upload host.
     */
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    @Override
    public String toString() {
        return "UploadImageBean{" +
                "imgurl='" + imgurl + '\'' +
                '}';
    }
}
