package com.elvetra.cfw.home_page.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.TestBean

class FilterAddressResultAdapter(layoutId: Int, dataList: MutableList<TestBean>) :
    BaseQuickAdapter<TestBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: TestBean?) {
        // A null item or a null value of a shows as empty text.
        helper.setText(R.id.textCityName, item?.a)
    }
}
