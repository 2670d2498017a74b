/*
 * Checks that a username and password were entered and, only when both are present, sends a
 * password login request whose result goes to the attached PasswordLogInView. A loading dialog on
 * the given activity covers the request, and each outcome dismisses it. attachView and detachView
 * set and clear the nullable view, so prompts and results are dropped while no view is attached.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.ToastUtils
import com.elvetra.cfw.base.presenter.PasswordLogInPresenter
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.PasswordLogInView
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class PasswordLogInPresenterImp(var passwordLogInView: PasswordLogInView? = null) :
    PasswordLogInPresenter {

    /**
     *@description 密码登录
     */
    override fun passwordLogIn(passwordLogInActivity: CommonBaseActivity, username: String, userpwd: String) {
        // The checks run in order, so with both fields empty only the username prompt appears.
        // isEmpty lets whitespace-only input through. No dialog or request happens unless both
        // fields are non-empty.
        when {
            username.isEmpty() -> {
                passwordLogInView?.showNativeShortToast("请输入用户名")
            }
            userpwd.isEmpty() -> {
                passwordLogInView?.showNativeShortToast("请输入密码")
            }
            else -> {
                passwordLogInActivity.showLoadingDialog(passwordLogInActivity, "正在登录...")
                RxJavaUtils.useInAppCompatActivityOnDestory(
                    RetrofitUtils.getApi().passwordLogIn(username, userpwd),
                    passwordLogInActivity,
                    object : RxJavaCallBack<LogInBean>() {
                        override fun onSuccess(t: LogInBean) {
                            passwordLogInView?.logInSuccess(t)
                            passwordLogInActivity.dismissLoadingDialog()
                        }

                        // A request error shows the server's message with a global toast instead
                        // of going through the view, so it appears even when no view is attached.
                        // The !! needs a non-null error response, or it throws before the dialog
                        // is dismissed.
                        override fun onRequestError(t: LogInBean?) {
                            super.onRequestError(t)
                            ToastUtils.showShort(t!!.message)
                            passwordLogInActivity.dismissLoadingDialog()
                        }

                        override fun onErrorResponse(throwable: Throwable) {
                            super.onErrorResponse(throwable)
                            passwordLogInActivity.dismissLoadingDialog()
                        }
                    }
                )
            }
        }
    }

    /**
     *@description 生命周期相关
     */
    override fun attachView(baseView: BaseView) {
        // A view of another type makes as? return null, which clears any earlier view instead of
        // throwing.
        passwordLogInView = baseView as? PasswordLogInView
    }

    override fun detachView() {
        passwordLogInView = null
    }
}
