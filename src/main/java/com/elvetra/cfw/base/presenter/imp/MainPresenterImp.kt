/*
 * Asks the server for the latest app version, sending the installed version code, and hands the
 * answer to the attached MainView. The view lives in a nullable field that attachView sets and
 * detachView clears, so an answer that arrives after detaching is dropped. Only success is
 * overridden; errors get RxJavaCallBack's own handling.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.AppUtils
import com.elvetra.cfw.MainActivity
import com.elvetra.cfw.base.presenter.MainPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.MainView
import com.elvetra.cfw.bean.AppVersionBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class MainPresenterImp(var mainView: MainView? = null) : MainPresenter {

    /**
     *@description 检查最新版本
     */
    override fun checkAppVersionInfo(mainActivity: MainActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi()
                .checkAppVersionInfo(
                    AppUtils.getAppVersionCode()
                ), mainActivity, object : RxJavaCallBack<AppVersionBean>() {
                override fun onSuccess(t: AppVersionBean) {
                    mainView?.appVersionInfoGetSuccess(t)
                }
            }
        )
    }

    /**
     *@description 生命周期相关
     */
    override fun attachView(baseView: BaseView) {
        // A view that is not a MainView makes as? return null, so attaching it clears any earlier
        // view instead of throwing.
        mainView = baseView as? MainView
    }

    override fun detachView() {
        mainView = null
    }
}
