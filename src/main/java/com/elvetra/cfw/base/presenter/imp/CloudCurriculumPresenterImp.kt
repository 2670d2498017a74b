/*
 * Backs the cloud-course list screen with two requests: a filter-data fetch, and a paged list
 * fetch by class id and keyword. Each is sent through RxJavaUtils tied to the given activity.
 * Replies are forwarded to cloudCurriculumView, which attachView fills and detachView clears, so
 * results arriving after detach are dropped. Only the list fetch shows and closes a loading
 * dialog.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.CloudCurriculumPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.CloudCurriculumView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoFilterBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.CloudCurriculumActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * @Description: 商业云课presenter实现类
 */
class CloudCurriculumPresenterImp(var cloudCurriculumView: CloudCurriculumView? = null) : CloudCurriculumPresenter {

    /**
     * Fetches filter options with no loading dialog and overrides only onSuccess. Failures
     * therefore fall to RxJavaCallBack's own handling, and the view receives no failure call.
     */
    override fun getCloudCurriculumFilterData(cloudCurriculumActivity: CloudCurriculumActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getVideoFilterData(), cloudCurriculumActivity, object : RxJavaCallBack<AudioVideoFilterBean>() {
            override fun onSuccess(t: AudioVideoFilterBean) {
                cloudCurriculumView?.getCloudCurriculumFilterDataSuccess(t)
            }
        })
    }

    /**
     * 获取商业云课列表数据
     */
    override fun getCloudCurriculumDataList(cloudCurriculumActivity: CloudCurriculumActivity, classid: Int, key: String, curpage: Int) {
        cloudCurriculumActivity.showLoadingDialog(cloudCurriculumActivity, "正在获取云课程列表数据...")
        // classid, key and curpage are passed unchanged. The reply uses the same
        // AudioVideoBrowsingRecordBean type as the browsing-history request.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getVideoListData(classId = classid, key = key, curPage = curpage), cloudCurriculumActivity, object : RxJavaCallBack<AudioVideoBrowsingRecordBean>() {
            override fun onSuccess(t: AudioVideoBrowsingRecordBean) {
                cloudCurriculumActivity.dismissLoadingDialog()
                cloudCurriculumView?.cloudCurriculumListDataGetSuccess(t)
            }

            override fun onRequestError(t: AudioVideoBrowsingRecordBean?) {
                super.onRequestError(t)
                cloudCurriculumActivity.dismissLoadingDialog()
                // Both failure kinds close the dialog first and then report the same failed
                // callback.
                cloudCurriculumView?.cloudCurriculumListDataGetFailed()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                cloudCurriculumActivity.dismissLoadingDialog()
                cloudCurriculumView?.cloudCurriculumListDataGetFailed()
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // A view of another type leaves the field null rather than throwing, so the view calls
        // above become no-ops.
        this.cloudCurriculumView = baseView as? CloudCurriculumView
    }

    override fun detachView() {
        this.cloudCurriculumView = null
    }
}
