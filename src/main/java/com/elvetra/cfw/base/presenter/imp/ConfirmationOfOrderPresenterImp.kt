/*
 * Loads an order and the course behind a confirmation screen, and hands the results to a
 * ConfirmationOfOrderView. Each request is a call from RetrofitUtils.getApi() run through
 * RxJavaUtils.useInAppCompatActivityOnDestory, with the activity passed in. Results come back
 * through RxJavaCallBack overrides. The view sits in a nullable field that attachView sets and
 * detachView clears. Every view call is a safe call, so results that arrive while no matching view
 * is attached are dropped.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.ConfirmationOfOrderPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.ConfirmationOfOrderView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.ConfirmationOfOrderActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class ConfirmationOfOrderPresenterImp(var confirmationOfOrderView: ConfirmationOfOrderView? = null) :
    ConfirmationOfOrderPresenter {
    override fun getOrderInfo(
        confirmationOfOrderActivity: ConfirmationOfOrderActivity, orderId: String
    ) {
        // The dialog opened here is closed in each of the three overrides below, so success,
        // request error and a thrown error all take it down.
        confirmationOfOrderActivity.showLoadingDialog(
            confirmationOfOrderActivity,
            "正在获取订单信息..."
        )
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getOrderInfo(orderid = orderId),
            confirmationOfOrderActivity,
            object : RxJavaCallBack<OrderInfoBean?>() {
                override fun onSuccess(orderInfoBean: OrderInfoBean?) {
                    confirmationOfOrderActivity.dismissLoadingDialog()
                    // A null body still closes the dialog, but the view gets neither the toast nor
                    // the order.
                    if (null != orderInfoBean) {
                        confirmationOfOrderView?.showNativeShortToast("订单信息获取成功")
                        confirmationOfOrderView?.orderInfoGetSuccess(orderInfoBean = orderInfoBean)
                    }
                }

                override fun onRequestError(errorBean: OrderInfoBean?) {
                    super.onRequestError(errorBean)
                    confirmationOfOrderView?.showNativeShortToast("订单信息获取失败")
                    confirmationOfOrderActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(e: Throwable?) {
                    super.onErrorResponse(e)
                    confirmationOfOrderActivity.dismissLoadingDialog()
                }
            }
        )
    }

    override fun getCourseDetail(
        confirmationOfOrderActivity: ConfirmationOfOrderActivity, inforId: Int
    ) {
        // No loading dialog here, and only onSuccess is overridden, so a null body or any failure
        // leaves the view untouched.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getCloudCurriculumDetail(infoid = inforId),
            confirmationOfOrderActivity,
            object : RxJavaCallBack<AudioVideoDetailBean?>() {
                override fun onSuccess(audioVideoDetailBean: AudioVideoDetailBean?) {
                    if (null != audioVideoDetailBean) {
                        confirmationOfOrderView?.courseDetailGetSuccess(audioVideoDetailBean = audioVideoDetailBean)
                    }
                }
            }
        )
    }

    override fun attachView(baseView: BaseView) {
        // Any BaseView that is not a ConfirmationOfOrderView leaves the presenter with no view, so
        // later results are ignored.
        confirmationOfOrderView = if (baseView is ConfirmationOfOrderView) {
            baseView
        } else {
            null
        }
    }

    override fun detachView() {
        confirmationOfOrderView = null
    }

}
