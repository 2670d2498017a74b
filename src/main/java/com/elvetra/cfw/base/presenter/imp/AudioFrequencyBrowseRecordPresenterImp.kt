/*
 * Loads a page of audio browsing records and clears those records, each through a Retrofit call
 * that RxJavaUtils binds to the activity's lifecycle. Both calls show a loading dialog first, and
 * every callback path dismisses it. A page load reports success, with a possibly null bean, to the
 * attached view; either error path reports failure. Clearing toasts and notifies the view on
 * success, toasts the server message on a request error, and only closes the dialog on other
 * failures.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.AudioFrequencyBrowseRecordPresenter
import com.elvetra.cfw.base.view.AudioFrequencyBrowseRecordView
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.AudioFrequencyBrowseRecordActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class AudioFrequencyBrowseRecordPresenterImp(var audioFrequencyBrowseRecordView: AudioFrequencyBrowseRecordView? = null):AudioFrequencyBrowseRecordPresenter{
    override fun getAudioBrowsingRecord(
        audioFrequencyBrowseRecordActivity: AudioFrequencyBrowseRecordActivity,
        curpage: Int
    ) {
        audioFrequencyBrowseRecordActivity.showLoadingDialog(commonBaseActivity = audioFrequencyBrowseRecordActivity,message = "正在加载云课程浏览记录...")
        // curpage is passed on unchanged as curPage, so any page-numbering rule lies with the
        // caller and the API.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            observable = RetrofitUtils.getApi().getAudioBrowsingRecord(curPage = curpage),
            lifecycleOwner = audioFrequencyBrowseRecordActivity,
            disposableObserver = object : RxJavaCallBack<AudioVideoBrowsingRecordBean>(){
                override fun onSuccess(t: AudioVideoBrowsingRecordBean?) {
                    audioFrequencyBrowseRecordActivity.dismissLoadingDialog()
                    audioFrequencyBrowseRecordView?.getAudioBrowsingRecordSuccess(audioVideoBrowsingRecordBean = t)
                }

                // A request error and a network failure both end in the same failed callback, so
                // the view cannot tell them apart.
                override fun onRequestError(t: AudioVideoBrowsingRecordBean?) {
                    super.onRequestError(t)
                    audioFrequencyBrowseRecordActivity.dismissLoadingDialog()
                    audioFrequencyBrowseRecordView?.getAudioBrowsingRecordFailed()
                }

                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    audioFrequencyBrowseRecordActivity.dismissLoadingDialog()
                    audioFrequencyBrowseRecordView?.getAudioBrowsingRecordFailed()
                }
            }
        )
    }

    override fun clearAudioBrowsingRecord(audioFrequencyBrowseRecordActivity: AudioFrequencyBrowseRecordActivity) {
        audioFrequencyBrowseRecordActivity.showLoadingDialog(commonBaseActivity = audioFrequencyBrowseRecordActivity,message = "正在清空管理音频浏览记录...")
        // The type code is hard-coded, so this method always sends 3, whatever the activity's
        // state.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            observable = RetrofitUtils.getApi().clearBrowseRecordList(type = 3),
            lifecycleOwner = audioFrequencyBrowseRecordActivity,
            disposableObserver = object : RxJavaCallBack<ErrorBean>(){
                override fun onSuccess(t: ErrorBean?) {
                    audioFrequencyBrowseRecordActivity.dismissLoadingDialog()
                    // Both view calls use the safe call, so after detachView neither the toast nor
                    // the clear notice happens.
                    audioFrequencyBrowseRecordView?.showNativeShortToast(message = "管理音频浏览记录清除成功")
                    audioFrequencyBrowseRecordView?.clearAudioFrequencyBrowseRecordSuccess()
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                    audioFrequencyBrowseRecordActivity.dismissLoadingDialog()
                    // t?.message may be null, which passes a null message to the toast; the view
                    // is not told the clear failed, so the list stays shown.
                    audioFrequencyBrowseRecordView?.showNativeShortToast(message = t?.message)
                }

                // No toast or view callback happens here; anything beyond closing the dialog is
                // left to super.onErrorResponse.
                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    audioFrequencyBrowseRecordActivity.dismissLoadingDialog()
                }
            }
        )
    }

    override fun attachView(baseView: BaseView) {
        // A view of another type becomes null here, which turns every later view call into a
        // no-op.
        audioFrequencyBrowseRecordView = baseView as? AudioFrequencyBrowseRecordView
    }

    override fun detachView() {
        audioFrequencyBrowseRecordView = null
    }
}
