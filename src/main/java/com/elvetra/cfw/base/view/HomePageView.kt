/*
 * Lists the results a home screen built on BaseView accepts, each as a nullable bean, plus a city
 * location step whose outcome arrives only through the Boolean passed to its callback rather than
 * as a return value.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AdvertisementBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.HomeRecommendInfoBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean

interface HomePageView : BaseView {
    //-----------------------App首页小喇叭标题信息返回------------------------------------
    fun recommendInfoSuccess(recommendInfoBean: HomeRecommendInfoBean?)

    //App首页广告Banner请求成功
    fun advertisementBannerDataGetSuccess(advertisementBean: AdvertisementBean?)

    //获取App首页的广告近期活动推荐
    fun recommendActivitiesListGetSuccess(advertisementBean: AdvertisementBean?)

    //定位当前所在城市
    fun locationCurrentCity(result: (isSuccess: Boolean) -> Unit)

    //获取用户信息成功
    fun personalInfoGetSuccess(personalInfoBean: PersonalInfoBean?)

    /**
     * Gets a nullable CityIdBean, so an implementer must cope with null before reading any city
     * id.
     */
    fun getCityIdSuccess(cityIdBean: CityIdBean?)

    //--------------上架条件、工商税务登记用户协议------------
    fun listingServiceDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

    fun industrialAndCommercialTaxationDataFetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

}
