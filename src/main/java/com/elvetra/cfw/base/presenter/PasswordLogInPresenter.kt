package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.base.ui.activity.CommonBaseActivity

interface PasswordLogInPresenter : BasePresenter{
    /**
     * Accepts any CommonBaseActivity rather than one specific login screen.
     */
    fun passwordLogIn(passwordLogInActivity: CommonBaseActivity, username: String, userpwd: String)
}
