/*
 * Presenter contract for the address picker. It loads the full site list and the hot sites through
 * separate calls.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.ChooseAddressActivity

interface ChooseAddressPresenter : BasePresenter {
    //    全部站点列表
    fun getAllSitesListData(chooseAddressActivity: ChooseAddressActivity)

    //    获取热门站点
    fun getHotSitesData(chooseAddressActivity: ChooseAddressActivity)
}
