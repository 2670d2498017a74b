/*
 * Delivers a browsing record list as a nullable bean, or a failure, and signals when records are
 * cleared.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean

interface WorkshopBrowseRecordView : BaseView {
    //我的浏览记录-----------------------------
    fun getLeaseSaleBrowsingRecordDataSuccess(leaseSaleBrowsingRecordBean: LeaseSaleBrowsingRecordBean?)

    /**
     * The failure carries no detail.
     */
    fun getLeaseSaleBrowsingRecordDataFailed()

    //清除成功
    fun workshopBrowseRecordClearSuccess()
}
