/*
 * Declares one call that loads the popular-search list for a given search type.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.SearchActivity

interface SearchPresenter : BasePresenter {
    /**
     * @param popularSearchType 热门搜索类型
     */
    fun getPopularSearchList(searchActivity: SearchActivity, popularSearchType:String)
}
