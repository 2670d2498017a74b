/*
 * Gives a BaseView screen the popular search data as a nullable bean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.PopularSearchBean

interface SearchView : BaseView {
    //热搜榜
    fun getPopularSearchDataSuccess(popularSearchBean: PopularSearchBean?)
}
