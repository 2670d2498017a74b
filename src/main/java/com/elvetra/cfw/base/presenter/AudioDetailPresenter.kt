/*
 * Presenter contract for the audio detail screen. One call loads an audio item by numeric id; the
 * other records a view by string id.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.AudioDetailActivity

interface AudioDetailPresenter : BasePresenter {
    /**
     * 语音详情
     */
    fun getAudioDetailData(audioDetailActivity: AudioDetailActivity, infoid: Int)

    /**
     * 上传用户音视频浏览记录
     */
    fun uploadUserAudioAndVideoBrowsingRecords(audioDetailActivity: AudioDetailActivity, infoid: String)
}
