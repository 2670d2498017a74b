/*
 * Fills each hot-city cell with the site's name; a null item or name leaves the text empty.
 */
package com.elvetra.cfw.home_page.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.HotSitesBean

class HotCitiesRVAdapter(layoutId: Int, dataList: MutableList<HotSitesBean.DataBean>) :
    BaseQuickAdapter<HotSitesBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: HotSitesBean.DataBean?) {
        helper.setText(R.id.textHotCityName, item?.sitename)
    }
}
