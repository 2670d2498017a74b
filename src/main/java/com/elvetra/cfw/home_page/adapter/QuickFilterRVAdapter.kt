/*
 * Shows one index letter per row of the quick-filter list, taking the strings exactly as given.
 */
package com.elvetra.cfw.home_page.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R

/**
 * function : 快速索引
 */
class QuickFilterRVAdapter : BaseQuickAdapter<String, BaseViewHolder> {
    constructor(layoutId: Int, dataList: MutableList<String>) : super(layoutId, dataList)

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.textFilterLetter, item)
    }
}
