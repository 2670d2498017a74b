/*
 * Loads a page of audio search results for a fragment and passes the outcome to the attached
 * AudioSearchResultView. A loading dialog is shown through the fragment, and the request goes to
 * RxJavaUtils with the fragment and a callback. Each callback path dismisses the dialog before
 * reporting success or failure. attachView sets the view, detachView clears it, and the view is
 * only reached through null-safe calls.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.AudioSearchResultPresenter
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.AudioSearchResultView
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.fragment.AudioSearchResultFragment
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class AudioSearchResultPresenterImp(var audioSearchResultView: AudioSearchResultView? = null) :
    AudioSearchResultPresenter {
    override fun getAudioSearchResultDataList(
        audioSearchResultFragment: AudioSearchResultFragment,
        classid: Int,
        key: String,
        curpage: Int
    ) {
        // activity!! throws if the fragment is not attached to an activity, and the cast throws
        // ClassCastException if the host is not a CommonBaseActivity.
        audioSearchResultFragment.showLoadingDialog(
            audioSearchResultFragment.activity!! as CommonBaseActivity,
            "正在获取云课程列表数据..."
        )
        // The first and the last parameter of the request keep their defaults
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getAudioListData(classId = classid, key = key, curPage = curpage),
            audioSearchResultFragment, object : RxJavaCallBack<AudioVideoBrowsingRecordBean>() {
                override fun onSuccess(t: AudioVideoBrowsingRecordBean?) {
                    audioSearchResultFragment.dismissLoadingDialog()
                    audioSearchResultView?.audioFrequencyListDataGetSuccess(t)
                }

                override fun onRequestError(t: AudioVideoBrowsingRecordBean?) {
                    super.onRequestError(t)
                    audioSearchResultFragment.dismissLoadingDialog()
                    audioSearchResultView?.audioFrequencyListDataGetFailed()
                }

                // A thrown error ends the same way as a request error, so the view gets one
                // failure callback for both.
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    audioSearchResultFragment.dismissLoadingDialog()
                    audioSearchResultView?.audioFrequencyListDataGetFailed()

                }
            })
    }

    override fun attachView(baseView: BaseView) {
        audioSearchResultView = baseView as? AudioSearchResultView
    }

    override fun detachView() {
        audioSearchResultView = null
    }
}
