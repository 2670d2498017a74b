/*
 * Validates the registration form and drives the network calls behind the register screen,
 * reporting results through a RegisterView that attachView sets and detachView clears. Each public
 * method either rejects input with a short toast on the view or passes a Retrofit request, the
 * activity and an RxJavaCallBack to RxJavaUtils.useInAppCompatActivityOnDestory. Successful
 * results go to the view's dedicated callbacks. register and sourceList also show a loading dialog
 * before their request and dismiss it on success, on request error and on error response. Because
 * registerView is nullable and always read with ?., view updates are skipped once detachView has
 * run, while the dialog calls on the activity still happen.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.elvetra.cfw.base.presenter.RegisterPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.RegisterView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.RandCodeBean
import com.elvetra.cfw.bean.RegisterBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.register.RegisterActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import com.elvetra.cfw.utils.StringExtensionUtils

/**
 * The view starts as the constructor argument, which defaults to null, and is later replaced by
 * attachView, so a presenter built without a view is valid until one is attached.
 */
class RegisterPresenterImp(private var registerView: RegisterView? = null) : RegisterPresenter {
    override fun register(
        registerActivity: RegisterActivity,
        username: String,
        phoneNumber: String,
        verificationCode: String,
        logInPassword: String,
        againPassword: String,
        source: Int
    ) {
        // Checks run top to bottom and only the first failing one shows its toast. For example, an
        // empty username together with a bad phone number reports only the username. The request
        // is sent only when every check passes.
        when {
            username.isEmpty() -> registerView?.showNativeShortToast("请输入用户名")
            // Length is counted in Kotlin chars, so a 2-char name passes and a 17-char name fails.
            username.length !in 2..16 -> registerView?.showNativeShortToast("用户名长度必须是2到16位")
            !StringExtensionUtils.containsOnlyEnglishChineseAndNumeric(username) -> registerView?.showNativeShortToast("用户名不能包含非数字、非英文和非汉字")
            phoneNumber.isEmpty() -> registerView?.showNativeShortToast("请输入手机号码")
            !RegexUtils.isMobileExact(phoneNumber) -> registerView?.showNativeShortToast("请输入合法手机号")
            verificationCode.isEmpty() -> registerView?.showNativeShortToast("请输入验证码")
            logInPassword.isEmpty() -> registerView?.showNativeShortToast("请输入登录密码")
            againPassword.isEmpty() -> registerView?.showNativeShortToast("请确认密码")
            // This runs only after both passwords are known to be non-empty, so a mismatch toast
            // never hides a missing field.
            logInPassword != againPassword -> registerView?.showNativeShortToast("两次密码输入不一致")
            // -1 means no source was chosen; any other Int, including 0, is accepted.
            source == -1 -> registerView?.showNativeShortToast("请选择来源")

            else -> {
                registerActivity.showLoadingDialog(registerActivity, "正在注册，请稍等...")
                // This map is only logged; the request below is built from the method's arguments
                // directly.
                val queryMap = mapOf(
                    "username" to username,
                    "userpwd" to "******",
                    "mobile" to phoneNumber,
                    "Smscode" to verificationCode,
                    "utype" to source
                )
                LogUtils.d("queryMap", queryMap)
                // The loading dialog shown above has to be dismissed in each of the three
                // overrides, otherwise it stays on screen after a failure.
                RxJavaUtils.useInAppCompatActivityOnDestory(
                    RetrofitUtils.getApi().registerUser(username, logInPassword, phoneNumber, verificationCode, source),
                    registerActivity,
                    object : RxJavaCallBack<RegisterBean>() {

                        override fun onSuccess(t: RegisterBean?) {
                            // The message is null when the response bean itself is null.
                            registerView?.registerSuccess(t?.message)
                            registerActivity.dismissLoadingDialog()
                        }

                        override fun onRequestError(t: RegisterBean?) {
                            // The base RxJavaCallBack handling runs first; this override only adds
                            // the dialog dismissal.
                            super.onRequestError(t)
                            registerActivity.dismissLoadingDialog()
                        }

                        override fun onErrorResponse(throwable: Throwable?) {
                            super.onErrorResponse(throwable)
                            registerActivity.dismissLoadingDialog()
                        }
                    }
                )
            }
        }
    }

    /**
     * Only emptiness and RegexUtils.isMobileExact are checked. No loading dialog is shown, and
     * failures use RxJavaCallBack's default handling because only onSuccess is overridden.
     */
    override fun getVerificationCode(registerActivity: RegisterActivity, mobile: String) {
        when {
            mobile.isEmpty() -> registerView?.showNativeShortToast("请输入手机号")

            !RegexUtils.isMobileExact(mobile) -> {
                LogUtils.d("mobile", mobile)
                registerView?.showNativeShortToast("请输入合法手机号")
            }
            else -> {
                RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getVerificationCode(mobile),registerActivity,object :RxJavaCallBack<VerificationCodeBean>(){
                    override fun onSuccess(t: VerificationCodeBean?) {
                        LogUtils.d(t?.toString())
                        registerView?.getVerificationCodeSuccess(t)
                    }
                })
            }
        }
    }

    /**
     * rndid is passed through unchecked. Mobile emptiness is checked before rndvalue and the phone
     * format last, so an invalid phone with an empty rndvalue reports the missing rndvalue.
     * Success reaches the same getVerificationCodeSuccess as getVerificationCode.
     */
    override fun getSmsByRndId(
        registerActivity: RegisterActivity,
        mobile: String,
        rndid: String,
        rndvalue: String
    ) {
        when {
            mobile.isEmpty() -> registerView?.showNativeShortToast("请输入手机号")
            rndvalue.isEmpty() -> registerView?.showNativeShortToast("请输入校验码")

            !RegexUtils.isMobileExact(mobile) -> {
                LogUtils.d("mobile", mobile)
                registerView?.showNativeShortToast("请输入合法手机号")
            }
            else -> {
                RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getSmsByRndId(mobile,rndid,rndvalue),registerActivity,object :RxJavaCallBack<VerificationCodeBean>(){
                    override fun onSuccess(t: VerificationCodeBean?) {
                        LogUtils.d(t?.toString())
                        registerView?.getVerificationCodeSuccess(t)
                    }
                })
            }
        }
    }

    /**
     * Nothing needs validating here; the fetched bean goes straight to getRandCodeSuccess, with
     * default failure handling.
     */
    override fun getRandCode(registerActivity: RegisterActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getRandCode(),registerActivity,object :RxJavaCallBack<RandCodeBean>(){
            override fun onSuccess(t: RandCodeBean?) {
                LogUtils.d(t?.toString())
                registerView?.getRandCodeSuccess(t)
            }
        })
    }

    override fun sourceList(registerActivity: RegisterActivity) {

        registerActivity.showLoadingDialog(registerActivity, "正在获取来源列表...")
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().generalCodeTable(1800),
            registerActivity,
            object : RxJavaCallBack<GeneralCodeTableBean>() {
                // Unlike register, the dialog is dismissed before the view is updated.
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    registerActivity.dismissLoadingDialog()
                    registerView?.sourceListGetSuccess(t)
                }

                override fun onRequestError(t: GeneralCodeTableBean?) {
                    super.onRequestError(t)
                    registerActivity.dismissLoadingDialog()
                    // The toast shows the bean's message, which is null when the bean is null.
                    registerView?.showNativeShortToast(t?.message)
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    registerActivity.dismissLoadingDialog()

                }

            }
        )
    }

    override fun attachView(baseView: BaseView) {
        // This is a hard cast, so attaching a BaseView that is not a RegisterView throws
        // ClassCastException.
        registerView = baseView as RegisterView
    }

    override fun detachView() {
        registerView = null
    }
}
