/*
 * Declares the list screen's inputs on BaseView: quYu and kind data, a price unit string, and the
 * four filter tables KindView also receives.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean

interface WorkshopWarehouseListView : BaseView {
    //租区域、位置数据返回
    fun quYuGetSuccess(siteBean: SiteBean?)

    //厂房仓库数据返回
    fun kindDataGetSuccess(kindBean: KindBean?)
    /**
     * Receives a bare nullable string, not a bean.
     */
    fun getPriceUnitSuccess(priceUnit: String?)
    fun sourceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun areaDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun industryFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun priceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)

}
