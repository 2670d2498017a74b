/*
 * Binds each workshop or warehouse search result to a card with a cover image loaded through
 * Glide, a name, an address line, an area line and a flow of short tags. The tag list is rebuilt
 * on every bind from the standalone, lift and floor fields and handed to a new TagAdapter, so a
 * recycled row never keeps another result's tags.
 */
package com.elvetra.cfw.home_page.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.WorkshopWarehouseSearchResultBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * function : 厂房仓库 搜索结果
 */
class WorkshopWarehouseSearchResultAdapter(layoutId: Int, dataList: MutableList<WorkshopWarehouseSearchResultBean.DataBean>) :
    BaseQuickAdapter<WorkshopWarehouseSearchResultBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: WorkshopWarehouseSearchResultBean.DataBean?) {
        val ivWorkshopImg = helper.getView<ImageView>(R.id.textWorkshopImg)
        val flowLayout: TagFlowLayout = helper.getView(R.id.flowWorkshopDesc)
        val tags = mutableListOf<String?>()
        // Whitespace-only values are left out of the tags.
        if (item?.isalone?.trim() != "") {
            tags.add(item?.isalone)
        }
        if (item?.haslift?.trim() != "") {
            tags.add(item?.haslift)
        }
        // Floor gets the 层 suffix, so "3" shows as "3层"; a null or blank floor adds no tag.
        if (!item?.floor.isNullOrBlank()) {
            tags.add("${item?.floor}层")
        }
        flowLayout.adapter = object : TagAdapter<String?>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Passing parent with false gives the tag view the flow layout's layout params
                // without attaching it, which leaves adding it to the TagFlowLayout.
                val tagView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_workshop_desc_flow, parent, false)
                val textDesc = tagView.findViewById<SuperTextView>(R.id.textItemWorkshopDesc)
                textDesc.setText(tags[position])
                return tagView
            }
        }
        // Center crop runs before the 5 dp rounded corners so the corners fall on the cropped
        // bounds; a failed load shows the cover drawable.
        Glide.with(mContext)
            .load("https://cfw.example/${item?.imgurl}")
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        RoundedCorners(ConvertUtils.dp2px(5f))
                    )
            )
            .error(R.drawable.cover)
            .into(ivWorkshopImg)
        helper.setText(R.id.textWorkshopName, item?.title)
            .setText(R.id.textWorkshopAddress, "地址：${item?.address}")
            .setText(R.id.textWorkshopArea, "面积：${item?.area}㎡")

    }
}
