/*
 * Callbacks for a screen that gets audio browsing records, a load failure, or confirmation that
 * the records were cleared.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean

interface AudioFrequencyBrowseRecordView :BaseView{
    fun getAudioBrowsingRecordSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?)
    fun getAudioBrowsingRecordFailed()
    fun clearAudioFrequencyBrowseRecordSuccess()
}
