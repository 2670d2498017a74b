/*
 * Drives a course detail screen and passes each result to a CourseDetailView. It fetches the
 * course, recommended videos, an order id and order info, and uploads a browsing record. Every
 * request is a call from RetrofitUtils.getApi() run through
 * RxJavaUtils.useInAppCompatActivityOnDestory with the activity passed in, and outcomes arrive in
 * RxJavaCallBack overrides. Ordering is split in two steps: getOrderId hands the reply's orderid
 * to the view, and getOrderInfo takes an order id string and shows a dialog while the order is
 * placed. The view lives in a nullable field managed by attachView and detachView.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.base.presenter.CourseDetailPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.CourseDetailView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.OrderIdBean
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.bean.RecommendAudioVideoBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.CourseDetailActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class CourseDetailPresenterImp(var courseDetailView: CourseDetailView? = null) : CourseDetailPresenter {
    /**
     * Each view call below is a safe call, so once this is null, callbacks still in flight reach
     * nothing.
     */
    override fun detachView() {
        courseDetailView = null

    }

    override fun attachView(baseView: BaseView) {
        // A view of any other type is stored as null rather than rejected, which silently disables
        // every view update.
        courseDetailView = if (baseView is CourseDetailView) {
            baseView
        } else {
            null
        }
    }

    override fun getCourseDetail(courseDetailActivity: CourseDetailActivity, infoid: Int) {
        // The three overrides below each close this dialog, so it comes down on success, on a
        // request error or on a thrown error.
        courseDetailActivity.showLoadingDialog(
            commonBaseActivity = courseDetailActivity,
            message = "正在获取商业云课详情..."
        )
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getCloudCurriculumDetail(infoid = infoid),
            courseDetailActivity,
            object : RxJavaCallBack<AudioVideoDetailBean?>() {
                override fun onSuccess(audioVideoDetailBean: AudioVideoDetailBean?) {
                    courseDetailActivity.dismissLoadingDialog()
                    // Unlike the other success paths in this class, a null body is passed straight
                    // on, so the view has to handle null.
                    courseDetailView?.courseDetailDataGetSuccess(audioVideoDetailBean = audioVideoDetailBean)
                }

                override fun onRequestError(errorBean: AudioVideoDetailBean?) {
                    super.onRequestError(errorBean)
                    courseDetailActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(e: Throwable?) {
                    super.onErrorResponse(e)
                    courseDetailActivity.dismissLoadingDialog()
                }

            }
        )
    }

    override fun uploadUserAudioAndVideoBrowsingRecords(
        courseDetailActivity: CourseDetailActivity,
        infoid: String
    ) {
        // The reply's message is only logged, under the same tag for success and request error,
        // and nothing reaches the view. A thrown error is left to the base callback.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().uploadUserAudioAndVideoBrowsingRecordsData(infoId = infoid),
            courseDetailActivity,
            object : RxJavaCallBack<ErrorBean?>() {
                override fun onSuccess(errorBean: ErrorBean?) {
                    if (null != errorBean) {
                        LogUtils.dTag("上传商业云课浏览记录", errorBean.message)
                    }
                }

                override fun onRequestError(errorBean: ErrorBean?) {
                    super.onRequestError(errorBean)
                    if (null != errorBean) {
                        LogUtils.dTag("上传商业云课浏览记录", errorBean.message)
                    }
                }

            }
        )
    }

    /**
     * The Int infoid goes to the API as Infoid. Only the orderid field of the reply is handed to
     * the view.
     */
    override fun getOrderId(courseDetailActivity: CourseDetailActivity, infoid: Int) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getOrderId(infoid = infoid),
            courseDetailActivity,
            object : RxJavaCallBack<OrderIdBean?>() {
                override fun onSuccess(orderIdBean: OrderIdBean?) {
                    if (null != orderIdBean) {
                        courseDetailView?.getOrderIdSuccess(orderIdBean.orderid)
                    }
                }

                override fun onRequestError(errorBean: OrderIdBean?) {
                    super.onRequestError(errorBean)
                    // The failure toast appears only when the error body itself is non-null. A
                    // null error body or a thrown error gives the user no message from this
                    // presenter.
                    if (null != errorBean) {
                        courseDetailView?.showNativeShortToast("订单编号获取失败")
                    }
                }

            }
        )
    }

    override fun getOrderInfo(courseDetailActivity: CourseDetailActivity, orderId: String) {
        // This dialog covers the order step. It is closed before the view receives either the
        // order or the failure toast, and also on a thrown error.
        courseDetailActivity.showLoadingDialog(
            commonBaseActivity = courseDetailActivity,
            message = "正在下单..."
        )
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getOrderInfo(orderid = orderId),
            courseDetailActivity,
            object : RxJavaCallBack<OrderInfoBean?>() {
                override fun onSuccess(orderInfoBean: OrderInfoBean?) {
                    courseDetailActivity.dismissLoadingDialog()
                    if (null != orderInfoBean) {
                        courseDetailView?.orderInfoGetSuccess(orderInfoBean)
                    }
                }

                override fun onRequestError(errorBean: OrderInfoBean?) {
                    super.onRequestError(errorBean)
                    courseDetailActivity.dismissLoadingDialog()
                    // As in getOrderId, a null error body closes the dialog but shows no toast.
                    if (null != errorBean) {
                        courseDetailView?.showNativeShortToast("下单失败")
                    }
                }

                override fun onErrorResponse(e: Throwable?) {
                    super.onErrorResponse(e)
                    courseDetailActivity.dismissLoadingDialog()
                }

            }
        )

    }

    /**
     * classId is sent as classid, and the result is forwarded even when it is null.
     */
    override fun getRecommendVideoData(courseDetailActivity: CourseDetailActivity, classId: Int) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi()
                .getRecommendVideoData(classId = classId),
            courseDetailActivity,
            object : RxJavaCallBack<RecommendAudioVideoBean?>() {
                override fun onSuccess(recommendVideoBean: RecommendAudioVideoBean?) {
                    courseDetailView?.getRecommendVideoSuccess(recommendAudioVideoBean = recommendVideoBean)
                }

            }
        )
    }

}
