/*
 * Presenter contract for the video browsing history screen, mirroring the audio one. It has a
 * paged fetch by curpage and a clear-all call.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.CloudCurriculumBrowseRecordActivity

interface CloudCurriculumBrowseRecordPresenter : BasePresenter {
    // 获取视频浏览记录
    fun getVideoBrowsingRecord(cloudCurriculumBrowseRecordActivity: CloudCurriculumBrowseRecordActivity, curpage: Int)

    // 清空浏览记录
    fun clearCloudCurriculumBrowseRecord(cloudCurriculumBrowseRecordActivity: CloudCurriculumBrowseRecordActivity)
}
