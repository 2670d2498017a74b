/*
 * Declares how a BaseView screen receives kind data, quYu data and four filter tables, all as
 * nullable beans.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean

interface KindView : BaseView {
    fun kindDataGetSuccess(kindBean: KindBean?)
    fun quYuGetSuccess(siteBean: SiteBean?)
    /**
     * Four filter tables share one bean type, and only the method tells them apart.
     */
    fun sourceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun areaDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun industryFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun priceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
}
