package com.elvetra.cfw.home_page.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.TextItemBean

class FilterAddressResultAdapter(layoutId: Int, dataList: MutableList<TextItemBean>) :
    BaseQuickAdapter<TextItemBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: TextItemBean?) {
        // A null item or a null text shows as empty text.
        helper.setText(R.id.textCityName, item?.text)
    }
}
