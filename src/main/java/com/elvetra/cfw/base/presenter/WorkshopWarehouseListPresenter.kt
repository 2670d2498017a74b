package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.WorkshopWarehouseListActivity

interface WorkshopWarehouseListPresenter : BasePresenter {
    /**
     * 类别数据
     */
    fun getKindData(workshopWarehouseListActivity: WorkshopWarehouseListActivity)

    fun getIndustryData(workshopWarehouseListActivity: WorkshopWarehouseListActivity)

    fun getAreaData(workshopWarehouseListActivity: WorkshopWarehouseListActivity)

    fun getSourceData(workshopWarehouseListActivity: WorkshopWarehouseListActivity)

    /**
     * Only getPriceData takes a price unit code. The other loaders take just the activity.
     */
    fun getPriceData(workshopWarehouseListActivity: WorkshopWarehouseListActivity,punit: Int)

    fun getQuYuData(workshopWarehouseListActivity: WorkshopWarehouseListActivity)

}
