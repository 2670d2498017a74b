/*
 * Presenter contract for the audio list screen. It fetches a page filtered by classid and key, and
 * loads the filter options through a separate call.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.AudioFrequencyActivity

interface AudioFrequencyPresenter : BasePresenter {
    // 获取课程列表
    fun getAudioFrequencyDataList(audioFrequencyActivity: AudioFrequencyActivity, classid: Int, key: String, curpage: Int)

    fun getAudioFrequencyFilterData(audioFrequencyActivity: AudioFrequencyActivity)
}
