/*
 * Presenter contract for the course search results fragment. Its single method shares its name and
 * filters with CloudCurriculumPresenter's list fetch.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.fragment.CloudCurriculumSearchResultFragment

interface CloudCurriculumSearchResultPresenter : BasePresenter {
    // 获取课程列表
    fun getCloudCurriculumDataList(cloudCurriculumSearchResultFragment: CloudCurriculumSearchResultFragment, classid: Int, key: String, curpage: Int)
}
