/*
 * Fetches the kind fragment's data and filter tables, and each getter issues one API request tied
 * to the fragment through RxJavaUtils.useInSupportFragmentOnDestoryView. Four of the six getters
 * call generalCodeTable and differ only in the numeric code passed and the kindView method that
 * receives the table. Only onSuccess is overridden, so failures are left to RxJavaCallBack's
 * defaults and kindView never hears of them. attachView and detachView set and clear kindView, and
 * results that arrive while it is null are discarded.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.KindPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.KindView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.kind.fragment.KindFragment
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * Null means no view is attached, and every callback then becomes a no-op through the safe call.
 */
class KindPresenterImp(var kindView: KindView? = null) : KindPresenter {
    override fun getKindData(kindFragment: KindFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().kind(), kindFragment, object : RxJavaCallBack<KindBean>() {
            override fun onSuccess(t: KindBean) {
                kindView?.kindDataGetSuccess(t)
            }
        })
    }

    override fun getAreaData(kindFragment: KindFragment) {
        // generalCodeTable returns a GeneralCodeTableBean whatever the code, so the code and the
        // matching view method must be changed together.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().generalCodeTable(1100), kindFragment, object : RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean) {
                kindView?.areaDataGetSuccess(t)
            }
        })
    }

    override fun getQuYuData(kindFragment: KindFragment) {
        // Constants.cityId is read once, when this call is made; if that value changes later, the
        // request is not re-run, so callers must store the city id first.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().quYu(Constants.cityId),kindFragment,object : RxJavaCallBack<SiteBean>(){
            override fun onSuccess(t: SiteBean) {
                kindView?.quYuGetSuccess(t)
            }
        })
    }

    override fun getPriceData(kindFragment: KindFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().generalCodeTable(2300),kindFragment,object : RxJavaCallBack<GeneralCodeTableBean>(){
            override fun onSuccess(t: GeneralCodeTableBean) {
                kindView?.priceFilterDataGetSuccess(t)
            }
        })
    }

    override fun getIndustryData(kindFragment: KindFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().generalCodeTable(1700),kindFragment,object : RxJavaCallBack<GeneralCodeTableBean>(){
            override fun onSuccess(t: GeneralCodeTableBean) {
                kindView?.industryFilterDataGetSuccess(t)
            }
        })
    }

    override fun getSourceData(kindFragment: KindFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().generalCodeTable(1800),kindFragment,object : RxJavaCallBack<GeneralCodeTableBean>(){
            override fun onSuccess(t: GeneralCodeTableBean) {
                kindView?.sourceFilterDataGetSuccess(t)
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // If the BaseView is not a KindView, the safe cast yields null and results are dropped.
        kindView = baseView as? KindView
    }

    override fun detachView() {
        kindView = null
    }

}
