/*
 * Holds one String, punit, null until setPunit is called.
 */
package com.elvetra.cfw.bean;

public class PriceUnitBean extends ErrorBean {

    private String punit;

    public String getPunit() {
        return punit;
    }

    public void setPunit(String punit) {
        this.punit = punit;
    }

    /**
     * Quotes punit, so a null value prints as punit='null'.
     */
    @Override
    public String toString() {
        return "PriceUnitBean{" +
                "punit='" + punit + '\'' +
                '}';
    }
}
