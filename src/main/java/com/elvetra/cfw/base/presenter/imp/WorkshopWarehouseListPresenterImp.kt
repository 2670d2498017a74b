/*
 * Loads the filter options for the workshop and warehouse list screen: kinds, area, quYu data for
 * Constants.cityId, price, industry and source. Each method sends one Retrofit request together
 * with the activity through RxJavaUtils and passes a successful result to the matching method of
 * the attached view. Failures fall to RxJavaCallBack's default handling, and the view is not told
 * of them. getPriceUnitBySiteId delivers a punit value to the view, and getPriceData takes a punit
 * argument as its code table id. The view field is nullable, so results that arrive with no view
 * attached are dropped.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.WorkshopWarehouseListPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.WorkshopWarehouseListView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PriceUnitBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.activity.WorkshopWarehouseListActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class WorkshopWarehouseListPresenterImp(var workshopWarehouseListView: WorkshopWarehouseListView? = null) : WorkshopWarehouseListPresenter {
    /**
     * Kinds come from their own endpoint rather than the shared generalCodeTable lookup that the
     * area, price, industry and source filters use.
     */
    override fun getKindData(workshopWarehouseListActivity: WorkshopWarehouseListActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().kind()
            , workshopWarehouseListActivity
            , object : RxJavaCallBack<KindBean?>() {
                override fun onSuccess(t: KindBean?) {
                    workshopWarehouseListView?.kindDataGetSuccess(t)
                }

            })
    }

    override fun getAreaData(workshopWarehouseListActivity: WorkshopWarehouseListActivity) {
        // 1100: area code table
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1100),
            workshopWarehouseListActivity,
            object : RxJavaCallBack<GeneralCodeTableBean?>() {
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    workshopWarehouseListView?.areaDataGetSuccess(t)
                }

            })
    }

    override fun getQuYuData(workshopWarehouseListActivity: WorkshopWarehouseListActivity) {
        // Constants.cityId is read when the request is built, so a later city change is not
        // reflected until this is called again.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().quYu(Constants.cityId)
            , workshopWarehouseListActivity
            , object : RxJavaCallBack<SiteBean?>() {
                override fun onSuccess(t: SiteBean?) {
                    workshopWarehouseListView?.quYuGetSuccess(t)
                }

            })
    }

    override fun getPriceData(workshopWarehouseListActivity: WorkshopWarehouseListActivity, punit: Int) {
        // Unlike the fixed ids 1100, 1700 and 1800, the code table id here is the caller's punit,
        // so the options returned depend entirely on which unit the caller supplies.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(punit)
            , workshopWarehouseListActivity, object : RxJavaCallBack<GeneralCodeTableBean?>() {
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    workshopWarehouseListView?.priceFilterDataGetSuccess(t)
                }
            })
    }

    /**
     * Not marked override, so it is reachable only through this concrete class, not through the
     * WorkshopWarehouseListPresenter interface.
     */
    fun getPriceUnitBySiteId(workshopWarehouseListActivity: WorkshopWarehouseListActivity, siteId: Int) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getPriceUnitBtSite(siteId)
            , workshopWarehouseListActivity, object : RxJavaCallBack<PriceUnitBean?>() {
                override fun onSuccess(t: PriceUnitBean?) {
                    // A null response body reaches the view as a null unit rather than being
                    // skipped.
                    workshopWarehouseListView?.getPriceUnitSuccess(t?.punit)
                }
            })
    }

    override fun getIndustryData(workshopWarehouseListActivity: WorkshopWarehouseListActivity) {
        // 1700: industry code table
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1700)
            , workshopWarehouseListActivity, object : RxJavaCallBack<GeneralCodeTableBean?>() {
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    workshopWarehouseListView?.industryFilterDataGetSuccess(t)
                }
            })
    }

    override fun getSourceData(workshopWarehouseListActivity: WorkshopWarehouseListActivity) {
        // 1800: source code table
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1800)
            , workshopWarehouseListActivity, object : RxJavaCallBack<GeneralCodeTableBean?>() {
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    workshopWarehouseListView?.sourceFilterDataGetSuccess(t)
                }
            })
    }


    override fun attachView(baseView: BaseView) {
        // A view of another type leaves the field null, silencing all of these callbacks.
        workshopWarehouseListView = baseView as? WorkshopWarehouseListView
    }

    override fun detachView() {
        workshopWarehouseListView = null
    }
}
