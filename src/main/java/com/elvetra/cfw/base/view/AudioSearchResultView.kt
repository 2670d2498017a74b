/*
 * Callbacks for audio search results: a possibly null list bean on success, or a bare failure
 * signal.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean

interface AudioSearchResultView :BaseView{

    fun audioFrequencyListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?)

    fun audioFrequencyListDataGetFailed()


}
