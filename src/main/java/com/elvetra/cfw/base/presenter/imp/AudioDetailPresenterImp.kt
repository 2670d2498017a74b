/*
 * Runs the audio detail screen's Retrofit calls through RxJavaUtils, bound to the activity's
 * lifecycle. The detail load shows a loading dialog and closes it on success, on a request error
 * and on a failure, but passes the bean to the view only on success. The browse-record upload
 * shows no dialog and only logs the returned message. The view is a nullable field set by
 * attachView and cleared by detachView, so results that arrive after detach reach no view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.base.presenter.AudioDetailPresenter
import com.elvetra.cfw.base.view.AudioDetailView
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.AudioDetailActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class AudioDetailPresenterImp (var audioDetailView: AudioDetailView?= null) :AudioDetailPresenter{
    override fun uploadUserAudioAndVideoBrowsingRecords(audioDetailActivity:AudioDetailActivity,infoid:String) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            observable = RetrofitUtils.getApi().uploadUserAudioAndVideoBrowsingRecordsData(infoId = infoid)
            ,lifecycleOwner = audioDetailActivity,
            disposableObserver = object : RxJavaCallBack<ErrorBean>(){
                override fun onSuccess(t: ErrorBean?) {
                    t?.let { LogUtils.dTag("上传管理音频浏览记录",it.message) }
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                    // Uses the same tag as the success path, so the log alone does not show which
                    // path ran; a null bean logs nothing.
                    t?.let { LogUtils.dTag("上传管理音频浏览记录",it.message) }
                }
            }
        )
    }

    override fun getAudioDetailData(audioDetailActivity: AudioDetailActivity, infoid: Int) {
        audioDetailActivity.showLoadingDialog(commonBaseActivity = audioDetailActivity, message = "正在获取商业音频数据...")

        RxJavaUtils.useInAppCompatActivityOnDestory(
            observable = RetrofitUtils.getApi().getAudioFrequencyDetail(infoid = infoid),
            lifecycleOwner = audioDetailActivity,
            disposableObserver = object : RxJavaCallBack<AudioVideoDetailBean>(){
                override fun onSuccess(t: AudioVideoDetailBean?) {
                    audioDetailActivity.dismissLoadingDialog()
                    audioDetailView?.audioDetailDataGetSuccess(audioVideoDetailBean = t)
                }

                // Failures only close the dialog; the view gets no callback, so it keeps showing
                // whatever it had.
                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    audioDetailActivity.dismissLoadingDialog()
                }

                override fun onRequestError(t: AudioVideoDetailBean?) {
                    super.onRequestError(t)
                    audioDetailActivity.dismissLoadingDialog()
                }
            }
        )

    }

    override fun attachView(baseView: BaseView) {
        // The safe cast yields null for a view of another type, which silently stops result
        // delivery instead of throwing.
        audioDetailView = baseView as? AudioDetailView
    }

    override fun detachView() {
        audioDetailView = null
    }
}
