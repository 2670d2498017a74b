/*
 * Runs the password-reset and SMS-code requests for the update-password screen. Each method first
 * checks its inputs and toasts the first problem it finds. It then hands a Retrofit call to
 * RxJavaUtils.useInAppCompatActivityOnDestory, together with the activity and a callback. The
 * callbacks report results to updatePasswordView, which attachView sets and detachView clears. The
 * activity itself shows and closes the loading dialog during a reset.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.elvetra.cfw.base.presenter.UpdatePasswordPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.UpdatePasswordView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.register.UpdatePasswordActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * updatePasswordView is null until attachView and after detachView. Every callback reaches it
 * through ?., so a result that arrives while it is detached is dropped, but the dialog still
 * closes through the activity reference.
 */
class UpdatePasswordPresenterImp(var updatePasswordView: UpdatePasswordView? = null) : UpdatePasswordPresenter {
    override fun resetPassword(
        updatePasswordActivity: UpdatePasswordActivity,
        mobile: String,
        userpwd: String,
        makeSureUserpwd: String,
        smscode: String
    ) {
        // The checks run in a fixed order, and the first failure toasts and returns, so only one
        // message shows. For example, a valid mobile with an empty code stops at the code check
        // even when both passwords are also empty.
        if (mobile.isEmpty()) {
            updatePasswordView?.showNativeShortToast("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileExact(mobile)) {
            updatePasswordView?.showNativeShortToast("请输入合法手机号")
            return
        }
        if (smscode.isEmpty()) {
            updatePasswordView?.showNativeShortToast("请输入验证码")
            return
        }
        if (userpwd.isEmpty()) {
            updatePasswordView?.showNativeShortToast("请输入新密码")
            return
        }
        if (makeSureUserpwd.isEmpty()) {
            updatePasswordView?.showNativeShortToast("请确认密码")
            return
        }
        // The comparison is exact, so "abc" against "abd" stops here and no request is sent.
        // makeSureUserpwd is used only for this check and is not passed to forgetPassword.
        if (userpwd != makeSureUserpwd) {
            updatePasswordView?.showNativeShortToast("两次输入密码不一致")
            return
        }
        // The dialog appears only after every check has passed, and each of the three callbacks
        // below closes it.
        updatePasswordActivity.showLoadingDialog(updatePasswordActivity, "正在找回密码...")
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().forgetPassword(mobile,userpwd,smscode),
            updatePasswordActivity,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(t: ErrorBean?) {
                    // The view receives the bean before the dialog closes.
                    updatePasswordView?.resetPasswordSuccess(t)
                    updatePasswordActivity.dismissLoadingDialog()
                }

                // On either failure only the superclass handler runs and the dialog closes; the
                // view is not called.
                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                    updatePasswordActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    updatePasswordActivity.dismissLoadingDialog()
                }
            }
        )
    }

    override fun getVerificationCode(updatePasswordActivity: UpdatePasswordActivity, mobile: String) {
        if (mobile.isEmpty()) {
            updatePasswordView?.showNativeShortToast("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileExact(mobile)) {
            LogUtils.d("mobile",mobile)
            updatePasswordView?.showNativeShortToast("请输入合法手机号")
            return
        }
        // No loading dialog is shown here, unlike resetPassword, and the view alone reports the
        // outcome.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getVerificationCode(mobile),
            updatePasswordActivity,
            object : RxJavaCallBack<VerificationCodeBean>() {
                // Both failures reach the view, which toasts a server message and re-enables the
                // get-code button.
                override fun onSuccess(t: VerificationCodeBean?) {
                    LogUtils.d(t?.toString())
                    updatePasswordView?.getVerificationCodeSuccess(t)
                }

                // Unlike the other handlers in this file, this one does not call the superclass
                // handler and passes the returned bean straight to the view.
                override fun onRequestError(t: VerificationCodeBean?) {
                    updatePasswordView?.getVerificationCodeFailed(t)
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    // A transport failure has no bean, so the view receives null.
                    updatePasswordView?.getVerificationCodeFailed(null)
                }
            }
        )

    }

    override fun attachView(baseView: BaseView) {
        // as? gives null for a view of another type, which turns every later view call into a
        // no-op.
        this.updatePasswordView = baseView as? UpdatePasswordView
    }

    override fun detachView() {
        this.updatePasswordView = null
    }

}
