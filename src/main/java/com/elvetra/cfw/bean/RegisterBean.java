/*
 * Adds no fields or methods; all it has comes from ErrorBean.
 */
package com.elvetra.cfw.bean;

public class RegisterBean extends ErrorBean {

}
