/*
 * Declares paged loading of lease and sale browsing records by curpage, and a call that clears
 * those records.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.WorkshopBrowseRecordActivity

interface WorkshopBrowseRecordPresenter : BasePresenter {
    fun getLeaseSaleBrowsingRecordData(workshopBrowseRecordActivity:WorkshopBrowseRecordActivity,curpage:Int)
    fun clearBrowsingRecordsOfFactoryBuildingsAndWarehouses(workshopBrowseRecordActivity:WorkshopBrowseRecordActivity)
}
