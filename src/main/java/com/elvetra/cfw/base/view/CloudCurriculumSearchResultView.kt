/*
 * Callbacks for course search results: the audio/video record bean is reused on success, plus a
 * bare failure signal.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean

interface CloudCurriculumSearchResultView :BaseView{

    fun cloudCurriculumListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?)

    fun cloudCurriculumListDataGetFailed()


}
