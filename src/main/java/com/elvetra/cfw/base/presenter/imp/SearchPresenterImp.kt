/*
 * Loads popular search data for the search screen, showing a loading dialog while the request runs
 * and passing the result to a SearchView held between attachView and detachView. The dialog is
 * dismissed in all three RxJavaCallBack outcomes, but only a successful result reaches the view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.SearchPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.SearchView
import com.elvetra.cfw.bean.PopularSearchBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.SearchActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class SearchPresenterImp(var searchView: SearchView? = null) :SearchPresenter{
    override fun getPopularSearchList(
        searchActivity: SearchActivity,
        popularSearchType: String

    ) {
        searchActivity.showLoadingDialog(searchActivity, "正在获取热门搜索数据...")
        // popularSearchType is passed unchanged as the named type argument.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getPopularSearchData(type=popularSearchType),searchActivity,object :RxJavaCallBack<PopularSearchBean>(){
            override fun onSuccess(t: PopularSearchBean?) {
                searchActivity.dismissLoadingDialog()
                searchView?.getPopularSearchDataSuccess(t)
            }

            override fun onRequestError(t: PopularSearchBean?) {
                super.onRequestError(t)
                searchActivity.dismissLoadingDialog()
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
                searchActivity.dismissLoadingDialog()
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // as? leaves searchView null when the attached view is not a SearchView, so later results
        // are silently skipped instead of throwing.
        searchView = baseView as? SearchView
    }

    override fun detachView() {
        searchView = null
    }
}
