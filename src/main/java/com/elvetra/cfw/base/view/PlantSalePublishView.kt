/*
 * Declares what a BaseView publishing screen receives: image upload outcomes, the publish result,
 * and site, area, industry, kind and district data.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.SiteBean

interface PlantSalePublishView : BaseView {
    /**
     * Unlike the other results here, the image URL is non-null, so an implementer may use it
     * without a null check.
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

}
