/*
 * Fetches one course's detail for the payment success screen and passes it to the attached
 * SuccessfulPaymentView. If no view is attached, or after detachView, the result is silently
 * dropped.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.SuccessfulPaymentPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.SuccessfulPaymentView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.SuccessfulPaymentActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class SuccessfulPaymentPresenterImp(var successfulPaymentView: SuccessfulPaymentView? = null) : SuccessfulPaymentPresenter {
    override fun getCourseDetail(successfulPaymentActivity: SuccessfulPaymentActivity, inforId: Int) {
        // inforId is forwarded unchecked to getCloudCurriculumDetail. Only onSuccess is
        // overridden, so errors get RxJavaCallBack's default handling and the view is not
        // notified.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getCloudCurriculumDetail(inforId), successfulPaymentActivity, object : RxJavaCallBack<AudioVideoDetailBean>() {
            override fun onSuccess(t: AudioVideoDetailBean) {
                successfulPaymentView?.courseDetailGetSuccess(t)
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // as? stores null when baseView is not a SuccessfulPaymentView.
        successfulPaymentView = baseView as? SuccessfulPaymentView
    }

    override fun detachView() {
        successfulPaymentView = null
    }
}
