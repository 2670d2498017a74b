/*
 * Loads the home page's data: each method builds one request from RetrofitUtils.getApi() and hands
 * it, with the fragment and an RxJavaCallBack, to RxJavaUtils.useInSupportFragmentOnDestoryView.
 * The callback's onSuccess forwards the parsed bean to one homePageView method. attachView sets
 * homePageView and detachView clears it, and every forward is a null-safe call, so results that
 * arrive while no view is attached are dropped. Some callbacks also call dismissLoadingDialog on
 * the fragment, and which outcomes do so differs from method to method.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.HomePagePresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.HomePageView
import com.elvetra.cfw.bean.AdvertisementBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.HomeRecommendInfoBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.fragment.HomePageFragment
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * homePageView can come from the constructor or from attachView, and it stays public and mutable;
 * while it is null, each result is discarded without error.
 */
class HomePagePresenterImp(var homePageView: HomePageView? = null) : HomePagePresenter {
    override fun getCityIdByCityName(homePageFragment: HomePageFragment, cityName: String) {
        // Only onSuccess is overridden, so failures fall to RxJavaCallBack's own handling and the
        // view gets no failure callback here.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getCityIdByCityName(cityName), homePageFragment, object : RxJavaCallBack<CityIdBean>() {
            override fun onSuccess(t: CityIdBean) {
                homePageView?.getCityIdSuccess(t)
            }
        })
    }

    /**
     * On success only the view is notified; the loading dialog is hidden on both failure paths,
     * not on success.
     */
    override fun getPersonalInfoData(homePageFragment: HomePageFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getPersonalInfo(), homePageFragment, object : RxJavaCallBack<PersonalInfoBean>() {
            override fun onSuccess(t: PersonalInfoBean) {
                homePageView?.personalInfoGetSuccess(t)
            }

            override fun onRequestError(t: PersonalInfoBean?) {
                super.onRequestError(t)
                // t is nullable on a request error, so the text passed to the toast may be null.
                homePageView?.showNativeShortToast(t?.message)
                homePageFragment.dismissLoadingDialog()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                // A transport or parse failure only hides the dialog; unlike a request error, it
                // shows no toast here.
                homePageFragment.dismissLoadingDialog()
            }
        })
    }

    /**
     * Hides the loading dialog on all three outcomes, so a dialog shown before this call is always
     * closed once the request ends.
     */
    override fun getListingServiceData(homePageFragment: HomePageFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("appstock"), homePageFragment, object : RxJavaCallBack<SinglePageIntroduceBean>() {
            override fun onSuccess(t: SinglePageIntroduceBean) {
                // The dialog is dismissed before the view is notified, so it is already gone when
                // the view handles the data.
                homePageFragment.dismissLoadingDialog()
                homePageView?.listingServiceDataGetSuccess(t)
            }

            override fun onRequestError(t: SinglePageIntroduceBean?) {
                super.onRequestError(t)
                homePageFragment.dismissLoadingDialog()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                homePageFragment.dismissLoadingDialog()
            }
        })
    }

    /**
     * This has the same shape as getListingServiceData; only the page key passed ("apptax") and
     * the view method that receives the result differ.
     */
    override fun getIndustrialAndCommercialTaxationData(homePageFragment: HomePageFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("apptax"), homePageFragment, object : RxJavaCallBack<SinglePageIntroduceBean>() {
            override fun onSuccess(t: SinglePageIntroduceBean) {
                homePageFragment.dismissLoadingDialog()
                homePageView?.industrialAndCommercialTaxationDataFetSuccess(t)
            }

            override fun onRequestError(t: SinglePageIntroduceBean?) {
                super.onRequestError(t)
                homePageFragment.dismissLoadingDialog()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                homePageFragment.dismissLoadingDialog()
            }
        })
    }

    /**
     * currentPage is passed unchanged as curpage, and no range is checked here.
     */
    override fun getHomePageBannerData(homePageFragment: HomePageFragment, currentPage: Int) {
        // adpos 19 is shared with the Ex variant.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getAdvertisementData(adpos = 19, curpage = currentPage), homePageFragment, object : RxJavaCallBack<AdvertisementBean>() {
            override fun onSuccess(t: AdvertisementBean) {
                homePageView?.advertisementBannerDataGetSuccess(t)
            }
        })
    }

    /**
     * This reports through advertisementBannerDataGetSuccess, the same view method as
     * getHomePageBannerData, so the view cannot tell which request a banner result came from.
     */
    override fun getHomePageBannerExData(homePageFragment: HomePageFragment, currentPage: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getAdvertisementExData(adpos = 19, curpage = currentPage), homePageFragment, object : RxJavaCallBack<AdvertisementBean>(){
            override fun onSuccess(t: AdvertisementBean) {
                homePageView?.advertisementBannerDataGetSuccess(t)
            }
        })
    }

    /**
     * This uses adpos 20, while both banner methods use 19, and it reports through
     * recommendActivitiesListGetSuccess instead of the banner callback.
     */
    override fun getRecommendActivitiesList(homePageFragment: HomePageFragment, currentPage: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getRecommendActivitiesList(adpos = 20, curpage = currentPage), homePageFragment, object : RxJavaCallBack<AdvertisementBean>() {
            override fun onSuccess(t: AdvertisementBean) {
                homePageView?.recommendActivitiesListGetSuccess(t)
            }
        })
    }

    override fun getRecommendActivitiesListEx(homePageFragment: HomePageFragment, currentPage: Int) {
        // Like the plain variant, this uses adpos 20 and reports through
        // recommendActivitiesListGetSuccess, so both results look the same to the view.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getRecommendActivitiesListEx(adpos = 20, curpage = currentPage), homePageFragment, object : RxJavaCallBack<AdvertisementBean>(){
            override fun onSuccess(t: AdvertisementBean) {
                homePageView?.recommendActivitiesListGetSuccess(t)
            }
        })
    }

    /**
     * infoid is forwarded as given; failures reach no view method and do not touch the loading
     * dialog.
     */
    override fun getRecommendInfo(homePageFragment: HomePageFragment, infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getRecommendInfo(infoid),homePageFragment,object : RxJavaCallBack<HomeRecommendInfoBean>(){
            override fun onSuccess(t: HomeRecommendInfoBean) {
                homePageView?.recommendInfoSuccess(t)
            }
        })
    }

    override fun attachView(baseView: BaseView) {
        // The safe cast leaves homePageView null when the BaseView is not a HomePageView, so every
        // later result is dropped.
        this.homePageView = baseView as? HomePageView
    }

    override fun detachView() {
        homePageView = null
    }

}
