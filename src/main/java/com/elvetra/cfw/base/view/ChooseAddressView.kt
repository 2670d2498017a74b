/*
 * Callbacks for choosing a site: the full sub-site list and the hot sites, both possibly null,
 * plus a position for slide selection.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AllSubSiteListBean
import com.elvetra.cfw.bean.HotSitesBean

interface ChooseAddressView :BaseView{

    fun allSubSitesGetSuccess(allSubSiteListBean: AllSubSiteListBean?)
    fun hotSitesGetSuccess(hotSitesBean: HotSitesBean?)

    fun slideSelectionPosition(position :Int)


}
