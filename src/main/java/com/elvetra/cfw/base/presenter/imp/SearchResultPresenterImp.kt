/*
 * Loads the filter option lists and the search results for the search result screen, and passes
 * each response to the attached SearchResultView. Every request goes to RxJavaUtils together with
 * the activity. Each callback reaches the view only through the nullable searchResultView field,
 * so attachView must run before results can be delivered, and responses that arrive after
 * detachView are dropped. Only the search request shows a loading dialog and reports failures to
 * the view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.SearchResultPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.SearchResultView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.WorkshopWarehouseSearchResultBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.activity.SearchResultActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * searchResultView may start as null from the constructor default. attachView replaces it and
 * detachView clears it, and every callback reads it with ?., so a null view turns each delivery
 * into a no-op.
 */
class SearchResultPresenterImp(var searchResultView: SearchResultView? = null) : SearchResultPresenter {
    override fun getAreaData(searchResultActivity: SearchResultActivity) {
        // Code 1100 goes to the shared generalCodeTable endpoint. The same endpoint is called with
        // 2300, 1700 and 1800 below, and each result is routed to its own view method. Only
        // onSuccess is overridden, so failures get RxJavaCallBack's default handling and the view
        // is never told.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1100), searchResultActivity, object : RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean) {
                searchResultView?.areaDataGetSuccess(t)
            }
        })
    }

    override fun getQuYuData(searchResultActivity: SearchResultActivity) {
        // Constants.cityId is read when this method runs, so the request follows whatever value is
        // set at that moment rather than at presenter creation.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().quYu(Constants.cityId), searchResultActivity, object : RxJavaCallBack<SiteBean>() {
            override fun onSuccess(t: SiteBean) {
                searchResultView?.quYuGetSuccess(t)
            }
        })
    }

    override fun getKindData(searchResultActivity: SearchResultActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().kind(), searchResultActivity, object : RxJavaCallBack<KindBean>() {
            override fun onSuccess(t: KindBean) {
                searchResultView?.kindDataGetSuccess(t)
            }
        })
    }

    override fun getPriceData(searchResultActivity: SearchResultActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(2300), searchResultActivity, object : RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean) {
                searchResultView?.priceFilterDataGetSuccess(t)
            }
        })
    }

    override fun getIndustryData(searchResultActivity: SearchResultActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1700), searchResultActivity, object : RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean) {
                searchResultView?.industryFilterDataGetSuccess(t)
            }
        })
    }

    override fun getSourceData(searchResultActivity: SearchResultActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1800), searchResultActivity, object : RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean) {
                searchResultView?.sourceFilterDataGetSuccess(t)
            }
        })
    }

    /**
     * queryMap is forwarded unchanged. The loading dialog is shown before the request starts, and
     * each of the three callbacks below dismisses it, so no outcome leaves it open.
     */
    override fun getSearchResultData(searchResultActivity: SearchResultActivity, queryMap: Map<String, String>) {
        searchResultActivity.showLoadingDialog(searchResultActivity, "正在获取搜索结果...")
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getSearchResultData(queryMap), searchResultActivity, object : RxJavaCallBack<WorkshopWarehouseSearchResultBean>() {
            override fun onSuccess(t: WorkshopWarehouseSearchResultBean) {
                // Dismissing before the view call closes the dialog even when the view is already
                // detached.
                searchResultActivity.dismissLoadingDialog()
                searchResultView?.searchResultGetSuccess(t)
            }

            override fun onErrorResponse(throwable: Throwable) {
                // super runs the base error handling first; then the dialog is closed and the view
                // is told the search failed. This override receives a Throwable, while
                // onRequestError below receives a response bean, and both end the same way.
                super.onErrorResponse(throwable)
                searchResultActivity.dismissLoadingDialog()
                searchResultView?.searchResultGetFailed()
            }

            override fun onRequestError(t: WorkshopWarehouseSearchResultBean) {
                super.onRequestError(t)
                searchResultActivity.dismissLoadingDialog()
                searchResultView?.searchResultGetFailed()
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // as? yields null when baseView is some other view type, leaving the presenter with no
        // view instead of throwing a ClassCastException.
        searchResultView = baseView as? SearchResultView
    }

    override fun detachView() {
        searchResultView = null
    }
}
