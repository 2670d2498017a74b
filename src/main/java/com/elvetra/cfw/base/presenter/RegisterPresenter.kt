/*
 * Declares the registration screen's calls: a source list, SMS codes sent by mobile or by a
 * random-code id and value, and register itself, which takes both password entries and a source
 * id.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.register.RegisterActivity

interface RegisterPresenter:BasePresenter {
    fun sourceList(registerActivity: RegisterActivity)
    fun getVerificationCode(registerActivity: RegisterActivity,mobile:String)
    fun register(registerActivity: RegisterActivity,username:String, phoneNumber:String, verificationCode:String, logInPassword:String, againPassword:String, source:Int)
    fun getRandCode(registerActivity: RegisterActivity)
    fun getSmsByRndId(registerActivity: RegisterActivity,mobile:String,rndid:String,rndvalue:String)
}
