/*
 * Runs the settings screen's network actions: fetching the about page, logging out and deleting
 * the account, each passed to RxJavaUtils with the SettingActivity. The view is reached only
 * through settingView, which attachView sets and detachView clears. logOut and deluser show a
 * loading dialog first and dismiss it on every outcome, but only a success reaches the view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.SettingPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.SettingView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.SettingActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class SettingPresenterImp(var settingView: SettingView? = null) : SettingPresenter {
    override fun getAboutUsData(settingActivity: SettingActivity) {
        // The page is chosen by the fixed key "appabout". Only success is handled, so a failure
        // leaves the view unaware.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("appabout"), settingActivity, object : RxJavaCallBack<SinglePageIntroduceBean>() {
            override fun onSuccess(t: SinglePageIntroduceBean) {
                settingView?.aboutUsDataDetSuccess(t)
            }
        })
    }

    override fun logOut(settingActivity: SettingActivity) {
        settingActivity.showLoadingDialog(settingActivity, "正在退出...")
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().logOut(), settingActivity, object : RxJavaCallBack<ErrorBean>() {
            // Both error callbacks only close the dialog after the base handling; the view gets no
            // failure method.
            override fun onRequestError(t: ErrorBean) {
                super.onRequestError(t)
                settingActivity.dismissLoadingDialog()
            }

            override fun onSuccess(t: ErrorBean) {
                settingActivity.dismissLoadingDialog()
                settingView?.logOutSuccess(t)
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                settingActivity.dismissLoadingDialog()
            }
        })
    }

    /**
     * Identical to logOut except for the API call and the dialog text. Success is reported through
     * the same logOutSuccess view method, so the view cannot tell from the callback which action
     * finished.
     */
    override fun deluser(settingActivity : SettingActivity) {
        settingActivity.showLoadingDialog(settingActivity, "正在注销...")
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().deluser(), settingActivity,object : RxJavaCallBack<ErrorBean>() {
            override fun onRequestError(t: ErrorBean) {
                super.onRequestError(t)
                settingActivity.dismissLoadingDialog()
            }

            override fun onSuccess(t: ErrorBean) {
                settingActivity.dismissLoadingDialog()
                settingView?.logOutSuccess(t)
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                settingActivity.dismissLoadingDialog()
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // as? gives null for an incompatible view type, so later callbacks do nothing instead of
        // crashing.
        settingView = baseView as? SettingView
    }

    override fun detachView() {
        settingView = null
    }
}
