/*
 * Declares the publish screen's calls: loading site, district, industry, building-type, price-unit
 * and area-classification lists, uploading a detail image and submitting a listing as a string
 * map. Every method takes the PublishActivity and returns nothing.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.PublishActivity
import java.util.HashMap

interface PublishPresenter:BasePresenter {
    fun getAllSitesData(publishActivity: PublishActivity)
    fun getSiteInfoByCity(publishActivity: PublishActivity, cityName:String)
    fun getDistrictAndCountyData(publishActivity: PublishActivity,cityId:Int)
    fun getIndustryList(publishActivity: PublishActivity)
    fun getBuildType(publishActivity: PublishActivity)
    fun getPriceUnitBySiteId(publishActivity: PublishActivity,siteId:Int)
    fun publishLeaseSaleInformation(publishActivity: PublishActivity, publishMap:HashMap<String,String>)
    fun uploadWorkshopDetailImage(publishActivity: PublishActivity,imageFile:String)
    fun areaClassificationList(publishActivity: PublishActivity)
}
