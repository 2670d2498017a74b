/*
 * Shows each membership plan as a duration and a fee; for example, a viewdays of 30 is shown as
 * "天数：30天".
 */
package com.elvetra.cfw.mine.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.VipDataInfo

class PurchaseMembershipAdapter(
        layoutId: Int,
        dataList: List<VipDataInfo.DataBean>
) : BaseQuickAdapter<VipDataInfo.DataBean, BaseViewHolder>(layoutId, dataList) {

    /**
     * Silences the lint warning about building setText content from a string template, as is done
     * for the day label.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: VipDataInfo.DataBean?) {
        helper.setText(R.id.textTimeLimit, "天数：${item?.viewdays}天")
                .setText(R.id.textAmountSpent, item?.fee.toString())
    }

}
