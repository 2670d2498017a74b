/*
 * Has every member of PlantSalePublishView plus a nullable price unit string, but neither
 * interface extends the other, so one implementer cannot stand in for the other.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.SiteBean

interface PublishView : BaseView {
    /**
     * Gets a non-null URL, while every other result here may be null.
     */
    fun uploadImageSuccess(imageUrl: String)
    fun uploadImageError()
    fun leaseSaleInformationPublishSuccess(publishBean: PublishBean?)
    fun siteInfoGetSuccess(cityIdBean: CityIdBean?)
    fun areaClassificationDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun industryDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun getAllSitesDataSuccess(allSitesBean: AllSitesBean?)
    fun getBuildKindDataSuccess(kindBean: KindBean?)
    fun getDistrictAndCountyDataSuccess(siteBean: SiteBean?)
    fun getPriceUnitSuccess(priceUnit: String?)
}
