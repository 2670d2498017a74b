/*
 * Stores four values beside whatever ErrorBean holds; setters only assign and getters only return,
 * with nothing checked or derived.
 */
package com.elvetra.cfw.bean;

public class AppVersionBean extends ErrorBean {

    private String upcon;
    /**
     * Reads 0 until set; this class gives no value a meaning.
     */
    private int hasnew;
    private String verno;
    private String verfile;

    public String getUpcon() {
        return upcon;
    }

    public void setUpcon(String upcon) {
        this.upcon = upcon;
    }

    public int getHasnew() {
        return hasnew;
    }

    public void setHasnew(int hasnew) {
        this.hasnew = hasnew;
    }

    public String getVerno() {
        return verno;
    }

    public void setVerno(String verno) {
        this.verno = verno;
    }

    public String getVerfile() {
        return verfile;
    }

    public void setVerfile(String verfile) {
        this.verfile = verfile;
    }

    /**
     * Prints verno unquoted but the Strings after it quoted, so nulls show as verno=null and
     * verfile='null'.
     */
    @Override
    public String toString() {
        return "AppVersionBean{" +
                "hasnew=" + hasnew +
                ", verno=" + verno +
                ", verfile='" + verfile + '\'' +
                ", upcon='" + upcon + '\'' +
                '}';
    }
}
