/*
 * Password-reset callbacks: verification-code success and failure both carry the same nullable
 * bean type, and reset success carries a nullable ErrorBean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.VerificationCodeBean

interface ForgetPasswordView :BaseView{

    fun getVerificationCodeSuccess(verificationCodeBean: VerificationCodeBean?)

    fun getVerificationCodeFailed(verificationCodeBean: VerificationCodeBean?)

    fun resetPasswordSuccess(errorBean: ErrorBean?)


}
