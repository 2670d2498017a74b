/*
 * Declares sending a verification code to a mobile, and resetting a password from the mobile, both
 * password entries and an SMS code.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.register.UpdatePasswordActivity

interface UpdatePasswordPresenter : BasePresenter {
    fun getVerificationCode(updatePasswordActivity: UpdatePasswordActivity,mobile:String)
    fun resetPassword(updatePasswordActivity: UpdatePasswordActivity,mobile:String,userpwd:String,makeSureUserpwd:String,smscode:String)
}
