/*
 * Response to a head image upload, carrying the face value alongside whatever ErrorBean carries.
 */
package com.elvetra.cfw.bean;

public class UploadUserHeadImgBean extends ErrorBean {

    private String face;

    public String getFace() {
        return face;
    }

    @Override
    public String toString() {
        return "UploadUserHeadImgBean{" +
                "face='" + face + '\'' +
                '}';
    }
}
