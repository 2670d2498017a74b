/*
 * Callbacks for an audio list screen: success with a possibly null record bean, a failure with no
 * details, and filter data delivered separately.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoFilterBean

interface AudioFrequencyView :BaseView{

    fun audioFrequencyListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?)

    fun audioFrequencyListDataGetFailed()

    fun getAudioFrequencyFilterDataSuccess(audioVideoFilterBean: AudioVideoFilterBean?)


}
