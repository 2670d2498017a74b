package com.elvetra.cfw.bean;

/**获取验证码返回的bean
 */

public class VerificationCodeBean extends ErrorBean {

}
