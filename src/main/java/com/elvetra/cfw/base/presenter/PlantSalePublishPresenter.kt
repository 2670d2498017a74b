/*
 * Presenter contract for the listing publish screen. Most calls load picker data: industries,
 * sites, cities, building types, districts by city id, and a site by city name. The remaining
 * calls publish the form and upload one workshop image by path.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import java.util.HashMap

interface PlantSalePublishPresenter : BasePresenter {
    // 获取行业列表
    fun getIndustryList(plantSalePublishActivity: PlantSalePublishActivity)

    // 获取所有站点
    fun getAllSitesData(plantSalePublishActivity: PlantSalePublishActivity)

    // 获取所有城市
    fun areaClassificationList(plantSalePublishActivity: PlantSalePublishActivity)

    // 获取所有区县
    fun getDistrictAndCountyData(plantSalePublishActivity: PlantSalePublishActivity, cityId: Int)

    // 获取城市站点
    fun getSiteInfoByCity(plantSalePublishActivity: PlantSalePublishActivity, cityName: String)

    //   发布租售信息
    fun publishLeaseSaleInformation(plantSalePublishActivity: PlantSalePublishActivity, publishMap: HashMap<String, String>)

    //    建筑类型
    fun getBuildType(plantSalePublishActivity: PlantSalePublishActivity)

    // 上传车间详情图片
    fun uploadWorkshopDetailImage(plantSalePublishActivity: PlantSalePublishActivity, imageFile: String)
}
