/*
 * Presenter contract for the user's lease and sale listings, filtered by status and paged by
 * curpage and pagesize.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment

interface LeaseSaleInformationPresenter : BasePresenter{
//    获取我的租售信息列表
    fun getMyLeaseSaleInformationDataList(leaseSaleInformationFragment: CommonBaseFragment, status:Int, curpage:Int, pagesize:Int)
}
