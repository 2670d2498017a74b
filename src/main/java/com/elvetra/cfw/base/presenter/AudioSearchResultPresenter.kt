/*
 * Presenter contract for the audio search results fragment, paging by curpage with the same
 * classid and key filters.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.fragment.AudioSearchResultFragment

interface AudioSearchResultPresenter : BasePresenter {
    // 获取课程列表
    fun getAudioSearchResultDataList(audioSearchResultFragment: AudioSearchResultFragment, classid: Int, key: String, curpage: Int)
}
