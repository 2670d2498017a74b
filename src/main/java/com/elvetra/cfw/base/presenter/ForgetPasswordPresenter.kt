/*
 * Presenter contract for password reset. It requests an SMS code for a mobile number, then submits
 * the mobile, the new password twice and that code.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.register.ForgetPasswordActivity

interface ForgetPasswordPresenter : BasePresenter {
//    获取验证码请求
    fun getVerificationCode(forgetPasswordActivity: ForgetPasswordActivity, mobile: String)

//    修改密码请求
    fun resetPassword(forgetPasswordActivity: ForgetPasswordActivity, mobile:String, userpwd:String, makeSureUserpwd:String, smscode:String)
}
