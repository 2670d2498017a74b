/*
 * Requests a single-page introduction with qfile set to appstock while a loading dialog is shown.
 * The request runs through RxJavaUtils.useInAppCompatActivityOnDestory, with the activity passed
 * as lifecycleOwner. Each of the three callback overrides only closes the dialog, so no reply data
 * reaches the view. attachView keeps the view only if it is an EnterpriseServiceView, and
 * detachView clears it.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.EnterpriseServicePresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.EnterpriseServiceView
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.EnterpriseServiceActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class EnterpriseServicePresenterImp(var enterpriseServiceView: EnterpriseServiceView? = null) :
    EnterpriseServicePresenter {
    override fun getListingServiceData(enterpriseServiceActivity: EnterpriseServiceActivity) {
        enterpriseServiceActivity.showLoadingDialog(
            commonBaseActivity = enterpriseServiceActivity,
            message = "正在获取服务数据..."
        )
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi()
                .getAppRelativeSinglePageIntroduce(qfile = "appstock"),
            lifecycleOwner = enterpriseServiceActivity,
            object : RxJavaCallBack<SinglePageIntroduceBean?>() {
                override fun onSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
                    enterpriseServiceActivity.dismissLoadingDialog()
                }

                override fun onRequestError(errorBean: SinglePageIntroduceBean?) {
                    super.onRequestError(errorBean)
                    enterpriseServiceActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(e: Throwable?) {
                    super.onErrorResponse(e)
                    enterpriseServiceActivity.dismissLoadingDialog()
                }

            })

    }

    override fun attachView(baseView: BaseView) {
        // Any other BaseView is stored as null rather than rejected, leaving the presenter without
        // a view.
        enterpriseServiceView = if (baseView is EnterpriseServiceView) {
            baseView
        } else {
            null
        }
    }

    override fun detachView() {
        enterpriseServiceView = null
    }


}
