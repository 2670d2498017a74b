package com.elvetra.cfw.bean;

/**
 * Adds no fields; nothing in the answer is read beyond ErrorBean.
 */
public class AreaBean extends ErrorBean {

}
