/*
 * Callbacks for the course list screen, matching AudioFrequencyView: a possibly null list bean on
 * success, a failure with no details, and filter data delivered separately.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoFilterBean

interface CloudCurriculumView :BaseView{

    fun cloudCurriculumListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?)

    fun cloudCurriculumListDataGetFailed()

    fun getCloudCurriculumFilterDataSuccess(audioVideoFilterBean: AudioVideoFilterBean?)


}
