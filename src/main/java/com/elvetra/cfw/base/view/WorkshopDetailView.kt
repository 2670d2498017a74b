/*
 * Gives a BaseView screen item detail and recommendations, with the recommendations reusing the
 * browsing record bean type.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean

interface WorkshopDetailView : BaseView {
    fun workShopGetSuccess(workshopWarehouseDetailBean: WorkshopWarehouseDetailBean?)
    fun recommendWorkshopDataGetSuccess(leaseSaleBrowsingRecordBean: LeaseSaleBrowsingRecordBean?)
    /**
     * Carries no data.
     */
    fun findViewByHeaderView()
}
