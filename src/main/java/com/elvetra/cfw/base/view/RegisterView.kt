/*
 * Reports registration steps to a BaseView screen: rand code, verification code and registering
 * each get success and failure methods, plus a source list.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.RandCodeBean
import com.elvetra.cfw.bean.VerificationCodeBean

interface RegisterView : BaseView {
    fun getRandCodeSuccess(randCodeBean: RandCodeBean?)
    fun getRandCodeFailed(verificationCodeBean: VerificationCodeBean?)//点击验证码操作失败

    fun getVerificationCodeSuccess(verificationCodeBean: VerificationCodeBean?)
    fun getVerificationCodeFailed(verificationCodeBean: VerificationCodeBean?)
    /**
     * Registration outcomes carry only a nullable message string, not a bean.
     */
    fun registerSuccess(message: String?)
    fun registerFailed(message: String?)
    fun sourceListGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
}
