/*
 * Drives the cloud-course browsing-history screen. Each of its two requests shows a loading dialog
 * on the activity, then sends a call built from RetrofitUtils.getApi() through RxJavaUtils, bound
 * to that activity. Every outcome dismisses the dialog before reporting back. Results go to the
 * view held in cloudCurriculumBrowseRecordView, which attachView sets and detachView clears. So
 * the view must be attached before a request for it to hear the result, and replies arriving after
 * detachView still close the dialog but reach no view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.CloudCurriculumBrowseRecordPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.CloudCurriculumBrowseRecordView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.CloudCurriculumBrowseRecordActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * @Description: 我的云课浏览记录presenter实现类
 */
class CloudCurriculumBrowseRecordPresenterImp(var cloudCurriculumBrowseRecordView: CloudCurriculumBrowseRecordView? = null) : CloudCurriculumBrowseRecordPresenter {

    /**
     * 获取我的云课浏览记录
     */
    override fun getVideoBrowsingRecord(cloudCurriculumBrowseRecordActivity: CloudCurriculumBrowseRecordActivity, curpage: Int) {
        // The dialog is opened before the request is made, and each of the three callback branches
        // below closes it, so no outcome leaves it on screen.
        cloudCurriculumBrowseRecordActivity.showLoadingDialog(cloudCurriculumBrowseRecordActivity, "正在加载云课程浏览记录...")
        // curpage is passed straight through as curPage with no bounds check here, so paging
        // limits are left to the server.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getVideoBrowsingRecord(curPage = curpage), cloudCurriculumBrowseRecordActivity, object : RxJavaCallBack<AudioVideoBrowsingRecordBean>() {
            override fun onSuccess(t: AudioVideoBrowsingRecordBean) {
                cloudCurriculumBrowseRecordActivity.dismissLoadingDialog()
                cloudCurriculumBrowseRecordView?.getVideoBrowsingRecordSuccess(t)
            }

            override fun onRequestError(t: AudioVideoBrowsingRecordBean?) {
                super.onRequestError(t)
                cloudCurriculumBrowseRecordActivity.dismissLoadingDialog()
                // A request-level error and a thrown error both end in the same failed callback,
                // so the view cannot tell them apart.
                cloudCurriculumBrowseRecordView?.getVideoBrowsingRecordFailed()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                cloudCurriculumBrowseRecordActivity.dismissLoadingDialog()
                cloudCurriculumBrowseRecordView?.getVideoBrowsingRecordFailed()
            }
        })
    }

    /**
     * 清除我的云课浏览记录
     */
    override fun clearCloudCurriculumBrowseRecord(cloudCurriculumBrowseRecordActivity: CloudCurriculumBrowseRecordActivity) {
        cloudCurriculumBrowseRecordActivity.showLoadingDialog(cloudCurriculumBrowseRecordActivity, "正在清空商业云课浏览记录...")
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().clearBrowseRecordList(2), cloudCurriculumBrowseRecordActivity, object : RxJavaCallBack<ErrorBean>() {
            override fun onSuccess(t: ErrorBean) {
                cloudCurriculumBrowseRecordActivity.dismissLoadingDialog()
                // The success toast is shown before the view callback, so it appears even when no
                // view is attached.
                cloudCurriculumBrowseRecordActivity.showNativeShortToast("商业云课浏览记录清除成功")
                cloudCurriculumBrowseRecordView?.clearCloudCurriculumBrowseRecordSuccess()
            }

            override fun onRequestError(t: ErrorBean?) {
                super.onRequestError(t)
                cloudCurriculumBrowseRecordActivity.dismissLoadingDialog()
                // The message is read from the error bean, which may be null, and the possibly
                // null result is handed to showNativeShortToast as is.
                cloudCurriculumBrowseRecordActivity.showNativeShortToast(t?.message)
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                cloudCurriculumBrowseRecordActivity.dismissLoadingDialog()
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // The safe cast stores null when the given view is not a CloudCurriculumBrowseRecordView,
        // so later results are dropped silently instead of throwing.
        this.cloudCurriculumBrowseRecordView = baseView as? CloudCurriculumBrowseRecordView
    }

    override fun detachView() {
        this.cloudCurriculumBrowseRecordView = null
    }
}
