package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment

/**
 * This presenter takes a fragment, not an activity, plus a Map of string query parameters.
 */
interface WorkshopWarehouseKindPresenter : BasePresenter {
    /**
     * 获取厂房仓库类别列表数据
     */
    fun getWorkshopWarehouseListData(baseFragment: CommonBaseFragment,queryMap:Map<String,String>)
}
