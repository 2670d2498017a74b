/*
 * Declares a BaseView search results screen's inputs: a start signal, the nullable result or a
 * detail-free failure, and the same kind, quYu and filter methods KindView has.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.WorkshopWarehouseSearchResultBean

interface SearchResultView : BaseView {
    /**
     * Takes no data and only marks that a search has begun.
     */
    fun beginToSearch()
    fun searchResultGetSuccess(workshopWarehouseSearchResultBean: WorkshopWarehouseSearchResultBean?)
    fun searchResultGetFailed()
    fun kindDataGetSuccess(kindBean: KindBean?)
    fun quYuGetSuccess(siteBean: SiteBean?)
    fun sourceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun areaDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun industryFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
    fun priceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?)
}
