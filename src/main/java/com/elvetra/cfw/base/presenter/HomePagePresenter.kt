/*
 * Presenter contract for the home page fragment. Recommended activities and banners each come in a
 * plain and an Ex variant that take the same page parameter. The other calls load a recommendation
 * by id, personal info, tax data and listing-service data, and look up a city id from a city name.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.fragment.HomePageFragment

interface HomePagePresenter : BasePresenter {
    fun getRecommendActivitiesList(homePageFragment: HomePageFragment, currentPage: Int)

    fun getHomePageBannerData(homePageFragment: HomePageFragment, currentPage: Int)

    fun getRecommendInfo(homePageFragment: HomePageFragment, infoid: Int)

    fun getPersonalInfoData(homePageFragment: HomePageFragment)

    fun getIndustrialAndCommercialTaxationData(homePageFragment: HomePageFragment)

    fun getListingServiceData(homePageFragment: HomePageFragment)

    fun getRecommendActivitiesListEx(homePageFragment: HomePageFragment, currentPage: Int)

    fun getHomePageBannerExData(homePageFragment: HomePageFragment, currentPage: Int)

    fun getCityIdByCityName(homePageFragment: HomePageFragment, cityName: String)
}
