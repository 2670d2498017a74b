/*
 * Presenter contract for the audio browsing history screen. It fetches one page of records by
 * curpage and clears the whole history.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.AudioFrequencyBrowseRecordActivity

interface AudioFrequencyBrowseRecordPresenter : BasePresenter {
    // 获取音频浏览记录
    fun getAudioBrowsingRecord(audioFrequencyBrowseRecordActivity: AudioFrequencyBrowseRecordActivity, curpage: Int)

    // 清空浏览记录
    fun clearAudioBrowsingRecord(audioFrequencyBrowseRecordActivity: AudioFrequencyBrowseRecordActivity)
}
