/*
 * Declares the search result screen's loaders for filter data and one search call. Only
 * getSearchResultData takes input beyond the activity, a read-only map of string query parameters.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.SearchResultActivity

interface SearchResultPresenter : BasePresenter {

    /**
     * 类别数据
     */
    fun getKindData(searchResultActivity: SearchResultActivity)

    fun getIndustryData(searchResultActivity: SearchResultActivity)

    fun getAreaData(searchResultActivity: SearchResultActivity)

    fun getSourceData(searchResultActivity: SearchResultActivity)

    fun getPriceData(searchResultActivity: SearchResultActivity)

    fun getQuYuData(searchResultActivity: SearchResultActivity)

    fun getSearchResultData(searchResultActivity: SearchResultActivity,queryMap: Map<String,String>)
}
