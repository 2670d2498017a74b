/*
 * Reports verification code success or failure, each with a nullable bean, and a password reset
 * result carried as a nullable ErrorBean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.VerificationCodeBean

interface UpdatePasswordView : BaseView {
    fun getVerificationCodeSuccess(verificationCodeBean: VerificationCodeBean?)

    fun getVerificationCodeFailed(verificationCodeBean: VerificationCodeBean?)
    fun resetPasswordSuccess(errorBean: ErrorBean?)
}
