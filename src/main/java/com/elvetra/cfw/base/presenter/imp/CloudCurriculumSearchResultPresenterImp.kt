/*
 * Runs the cloud-course search for a results fragment. It shows a loading dialog on the host
 * activity and sends the list request through RxJavaUtils, bound to the fragment. It closes the
 * dialog on success and on both error paths before telling cloudCurriculumSearchResultView. That
 * field is set by attachView and cleared by detachView, and replies that arrive after detach reach
 * no view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.CloudCurriculumSearchResultPresenter
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.CloudCurriculumSearchResultView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.fragment.CloudCurriculumSearchResultFragment
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * @Description: 商学院搜索结果Presenter类
 */
class CloudCurriculumSearchResultPresenterImp(var cloudCurriculumSearchResultView: CloudCurriculumSearchResultView? = null) : CloudCurriculumSearchResultPresenter {
    /**
     * 获取商业云课列表数据
     */
    override fun getCloudCurriculumDataList(cloudCurriculumSearchResultFragment: CloudCurriculumSearchResultFragment, classid: Int, key: String, curpage: Int) {
        // The fragment must be attached to a CommonBaseActivity when this runs: activity!! throws
        // if it is detached, and the cast throws if the host is another type.
        cloudCurriculumSearchResultFragment.showLoadingDialog(cloudCurriculumSearchResultFragment.activity!! as CommonBaseActivity, "正在获取云课程列表数据...")
        // Same API call and parameters as the list request in CloudCurriculumPresenterImp, but
        // bound to the fragment through useInSupportFragmentOnDestoryView rather than to an
        // activity.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getVideoListData(classId = classid, key = key, curPage = curpage), cloudCurriculumSearchResultFragment, object : RxJavaCallBack<AudioVideoBrowsingRecordBean>() {
            override fun onSuccess(t: AudioVideoBrowsingRecordBean) {
                cloudCurriculumSearchResultFragment.dismissLoadingDialog()
                cloudCurriculumSearchResultView?.cloudCurriculumListDataGetSuccess(t)
            }

            override fun onRequestError(t: AudioVideoBrowsingRecordBean?) {
                super.onRequestError(t)
                cloudCurriculumSearchResultFragment.dismissLoadingDialog()
                cloudCurriculumSearchResultView?.cloudCurriculumListDataGetFailed()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                cloudCurriculumSearchResultFragment.dismissLoadingDialog()
                cloudCurriculumSearchResultView?.cloudCurriculumListDataGetFailed()
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // The safe cast stores null for a view of the wrong type, so search results are then
        // dropped silently.
        this.cloudCurriculumSearchResultView = baseView as? CloudCurriculumSearchResultView
    }

    override fun detachView() {
        this.cloudCurriculumSearchResultView = null
    }
}
