/*
 * Gives a BaseView screen the login result as a nullable LogInBean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.LogInBean

interface PasswordLogInView : BaseView {
    fun logInSuccess(logInBean: LogInBean?)
}
