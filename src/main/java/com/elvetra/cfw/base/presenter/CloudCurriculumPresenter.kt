/*
 * Presenter contract for the course list screen. It fetches a page filtered by classid and key,
 * and loads the filter options separately.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.CloudCurriculumActivity

interface CloudCurriculumPresenter : BasePresenter {
    // 获取课程列表
    fun getCloudCurriculumDataList(cloudCurriculumActivity: CloudCurriculumActivity, classid: Int, key: String, curpage: Int)

    fun getCloudCurriculumFilterData(cloudCurriculumActivity: CloudCurriculumActivity)
}
