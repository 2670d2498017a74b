/*
 * Validates reset-password and verification-code input, then sends the matching Retrofit request
 * and reports results to an attached ForgetPasswordView. Validation prompts go through the
 * nullable view, so they appear only while a view is attached. The network call, by contrast, is
 * bound to the activity passed to RxJavaUtils. Only password reset shows and dismisses a loading
 * dialog. Requesting a code relies on the base callback for its error handling.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.elvetra.cfw.base.presenter.ForgetPasswordPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.ForgetPasswordView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.register.ForgetPasswordActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class ForgetPasswordPresenterImp(var forgetPasswordView: ForgetPasswordView? = null) :
    ForgetPasswordPresenter {

    override fun resetPassword(
        forgetPasswordActivity: ForgetPasswordActivity,
        mobile: String,
        userpwd: String,
        makeSureUserpwd: String,
        smscode: String
    ) {

        // Checks are evaluated top to bottom and only the first failing one is reported. For
        // example, a valid mobile number with an empty code and mismatched passwords shows only
        // the code prompt.
        when {
            mobile.isEmpty()  -> {
                forgetPasswordView?.showNativeShortToast("请输入手机号")
                return
            }
            // The mobile format check runs after the empty check, so an empty number gets its own
            // prompt rather than the format prompt.
            !RegexUtils.isMobileExact(mobile) -> {
                forgetPasswordView?.showNativeShortToast("请输入合法手机号")
                return
            }
            smscode.isEmpty() -> {
                forgetPasswordView?.showNativeShortToast("请输入验证码")
                return
            }

            userpwd.isEmpty() -> {
                forgetPasswordView?.showNativeShortToast("请输入新密码")
                return
            }

            makeSureUserpwd.isEmpty() -> {
                forgetPasswordView?.showNativeShortToast("请确认密码")
                return
            }

            // The two passwords are compared only after both are known to be non-empty.
            userpwd != makeSureUserpwd -> {
                forgetPasswordView?.showNativeShortToast("两次输入密码不一致")
                return
            }

            else -> {

                forgetPasswordActivity.showLoadingDialog(forgetPasswordActivity, "正在找回密码...")

                // Only userpwd is sent; makeSureUserpwd is used solely for the local equality
                // check.
                RxJavaUtils.useInAppCompatActivityOnDestory(
                    RetrofitUtils.getApi().forgetPassword(mobile,userpwd,smscode),
                    forgetPasswordActivity,
                    object : RxJavaCallBack<ErrorBean>() {
                        override fun onSuccess(t: ErrorBean?) {
                            // Unlike the feedback flow, the view is notified before the dialog is
                            // dismissed.
                            forgetPasswordView?.resetPasswordSuccess(t)
                            forgetPasswordActivity.dismissLoadingDialog()
                        }

                        // Super is called first so the base error handling runs, then the dialog
                        // is closed, since the view gets no failure callback.
                        override fun onRequestError(t: ErrorBean?) {
                            super.onRequestError(t)
                            forgetPasswordActivity.dismissLoadingDialog()
                        }

                        override fun onErrorResponse(throwable: Throwable?) {
                            super.onErrorResponse(throwable)
                            forgetPasswordActivity.dismissLoadingDialog()
                        }
                    })

            }
        }
    }

    /**
     * No loading dialog is used here, so a failed request leaves no dialog to clean up.
     */
    override fun getVerificationCode(forgetPasswordActivity: ForgetPasswordActivity, mobile: String) {
        when {
            mobile.isEmpty() -> {
                forgetPasswordView?.showNativeShortToast("请输入手机号")
                return
            }
            !RegexUtils.isMobileExact(mobile) -> {
                // The rejected number is logged under the "mobile" tag before the user is
                // prompted.
                LogUtils.d("mobile",mobile)
                forgetPasswordView?.showNativeShortToast("请输入合法手机号")
                return
            }
            else -> {
                RxJavaUtils.useInAppCompatActivityOnDestory(
                    RetrofitUtils.getApi().getVerificationCode(mobile),
                    forgetPasswordActivity,
                    object : RxJavaCallBack<VerificationCodeBean>() {
                        override fun onSuccess(t: VerificationCodeBean?) {
                            LogUtils.d(t?.toString())
                            forgetPasswordView?.getVerificationCodeSuccess(t)
                        }
                    })
            }

        }
    }

    override fun attachView(baseView: BaseView) {
        // A safe cast is used, so an unrelated BaseView leaves forgetPasswordView null and both
        // the prompts and the result callbacks are skipped.
        forgetPasswordView = baseView as? ForgetPasswordView
    }

    override fun detachView() {
        forgetPasswordView = null
    }


}
