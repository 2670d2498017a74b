/*
 * Shows provinces and their cities as a two-level expandable list. Province rows show the name and
 * its upper-cased first letter, and city rows show the site name. Tapping a province expands or
 * collapses its cities in place, and tapping a city posts its bean through EventBusUtils.
 */
package com.elvetra.cfw.home_page.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.AllSubSiteListBean
import com.elvetra.cfw.utils.EventBusUtils

class ChooseAddressRVAdapter(dataList: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {
    init {
        addItemType(TYPE_LEVEL_0, R.layout.layout_city_one_level)
        addItemType(TYPE_LEVEL_1, R.layout.layout_city_two_level)
    }

    companion object {
        const val TYPE_LEVEL_0 = 0
        const val TYPE_LEVEL_1 = 1
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                // Level-0 items must be DataBean instances; any other class here throws
                // ClassCastException.
                val entity = item as AllSubSiteListBean.DataBean
                helper.setText(
                    R.id.textProvinceName, entity.provname
                ).setText(
                    R.id.textCityFirstLetter, entity.flet.toUpperCase()
                )
                helper.itemView.setOnClickListener {
                    // The position is read at click time because expanding or collapsing rows
                    // above shifts it after binding.
                    val position = helper.adapterPosition
                    if (entity.isExpanded) {
                        collapse(position)
                    } else {
                        expand(position)
                    }
                }
            }
            TYPE_LEVEL_1 -> {
                // Level-1 items must be SdataBean instances.
                val entity = item as AllSubSiteListBean.DataBean.SdataBean
                helper.itemView.setOnClickListener {
                    EventBusUtils.post(entity)
                }
                helper.setText(
                    R.id.textCityName, entity.sitename
                )
            }
        }
    }
}
