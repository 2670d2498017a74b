/*
 * Video version of the browse-record callbacks: records arrive in the same bean type as audio,
 * plus a failure and confirmation of clearing.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean

interface CloudCurriculumBrowseRecordView :BaseView{
    fun getVideoBrowsingRecordSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?)
    fun getVideoBrowsingRecordFailed()
    fun clearCloudCurriculumBrowseRecordSuccess()
}
