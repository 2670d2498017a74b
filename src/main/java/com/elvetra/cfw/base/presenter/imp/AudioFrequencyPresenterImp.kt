/*
 * Fetches audio filter options and paged audio lists from the API, then sends each result to
 * whichever AudioFrequencyView is attached. Each request goes to RxJavaUtils together with the
 * calling activity and an RxJavaCallBack whose overrides pass success or failure on to the view.
 * attachView sets the view and detachView clears it. Every call to the view is null-safe, so
 * results that arrive while no view is attached are dropped.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.AudioFrequencyPresenter
import com.elvetra.cfw.base.view.AudioFrequencyView
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoFilterBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.AudioFrequencyActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class AudioFrequencyPresenterImp(
    var audioFrequencyView: AudioFrequencyView? = null
) : AudioFrequencyPresenter {
    /**
     * No loading dialog is shown here, and only onRequestError is overridden. A failure reported
     * through onErrorResponse therefore gets only the base class handling and never reaches the
     * view.
     */
    override fun getAudioFrequencyFilterData(audioFrequencyActivity: AudioFrequencyActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAudioFilterData(),
            audioFrequencyActivity, object : RxJavaCallBack<AudioVideoFilterBean>() {
                override fun onSuccess(t: AudioVideoFilterBean?) {
                    audioFrequencyView?.getAudioFrequencyFilterDataSuccess(t)
                }

                override fun onRequestError(t: AudioVideoFilterBean?) {
                    super.onRequestError(t)
                    audioFrequencyView?.showNativeShortToast(t?.message)
                }
            })
    }

    override fun getAudioFrequencyDataList(
        audioFrequencyActivity: AudioFrequencyActivity,
        classid: Int,
        key: String,
        curpage: Int
    ) {
        // The dialog is shown before the request starts. Each of the three callback paths below
        // dismisses it before notifying the view, so success, a request error and a thrown error
        // all remove it.
        audioFrequencyActivity.showLoadingDialog(
            audioFrequencyActivity,
            "正在获取云课程列表数据..."
        )
        // The first and the last parameter of the request keep their defaults
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAudioListData(classId = classid, key = key, curPage = curpage),
            audioFrequencyActivity, object : RxJavaCallBack<AudioVideoBrowsingRecordBean>() {
                override fun onSuccess(t: AudioVideoBrowsingRecordBean?) {
                    audioFrequencyActivity.dismissLoadingDialog()
                    audioFrequencyView?.audioFrequencyListDataGetSuccess(t)
                }

                override fun onRequestError(t: AudioVideoBrowsingRecordBean?) {
                    super.onRequestError(t)
                    audioFrequencyActivity.dismissLoadingDialog()
                    audioFrequencyView?.audioFrequencyListDataGetFailed()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    audioFrequencyActivity.dismissLoadingDialog()
                    audioFrequencyView?.audioFrequencyListDataGetFailed()

                }
            })
    }

    /**
     * This is a safe cast: a BaseView that is not an AudioFrequencyView leaves the field null, and
     * later results are then silently ignored.
     */
    override fun attachView(baseView: BaseView) {
        audioFrequencyView = baseView as? AudioFrequencyView
    }

    override fun detachView() {
        audioFrequencyView = null
    }
}
