/*
 * Declares the two callbacks a list view receives: success with a possibly null list bean, or a
 * failure that carries no details.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.bean.WorkshopWarehouseListBean

interface WorkshopWarehouseKindView : BaseView {

    /**
     * 更新厂房仓库列表数据
     */
    fun workshopWarehouseListDataGetSuccess(workshopWarehouseListBean: WorkshopWarehouseListBean?)

    /**
     * 厂房仓库列表数据请求异常或失败
     */
    fun workshopWarehouseListDataGetFailed()
}
