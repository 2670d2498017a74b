/*
 * Binds each advertisement bean to a recommended-app row with a remote logo, a title and an
 * optional description.
 */
package com.elvetra.cfw.home_page.adapter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.AdvertisementBean

/**
 * function : 首页应用推荐列表Adapter
 */
class HomePageRecommendAppAdapter(layoutId: Int, dataList: MutableList<AdvertisementBean.DataBean>) :
    BaseQuickAdapter<AdvertisementBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: AdvertisementBean.DataBean?) {
        val superTextView = helper.getView<SuperTextView>(R.id.textAppLogo)
        superTextView.setUrlImage("https://cfw.example/${item?.imgurl}")
        helper.setText(R.id.textAppAd, item?.title)
            .setText(R.id.textAppDesc, item?.desc)
        // The second argument is the visible flag, so a null or empty desc hides the description
        // view.
        helper.setGone(R.id.textAppDesc, !StringUtils.isEmpty(item?.desc))
    }
}
