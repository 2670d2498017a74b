/*
 * Binds each browsed lease or sale listing to a list row: it builds feature tags for a flow
 * layout, loads a rounded cover image and fills in the title, address and area text.
 * BaseQuickAdapter calls convert for each row it binds. Every call builds a fresh tag list and
 * TagAdapter, so a recycled row never keeps tags from an earlier item. The image URL is a fixed
 * host prefix followed by the item's imgurl.
 */
package com.elvetra.cfw.mine.adapter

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
import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class LeaseSaleBrowseRecordAdapter(
        layoutId: Int,
        dataList: List<LeaseSaleBrowsingRecordBean.DataBean>
) : BaseQuickAdapter<LeaseSaleBrowsingRecordBean.DataBean, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder, item: LeaseSaleBrowsingRecordBean.DataBean?) {
        val textWorkshopImg = helper.getView<ImageView>(R.id.textWorkshopImg)
        val flowWorkshopDesc: TagFlowLayout = helper.getView(R.id.flowWorkshopDesc)

        // Tags are collected in a fixed order: courtyard, then elevator, then floor. A null item
        // leaves the list empty, so the flow layout shows no tags.
        val list = ArrayList<String>()
        // Only the exact string "1" counts here, with no trimming, so a value such as " 1" adds no
        // tag.
        if (item?.isalone == "1") {
            list.add("独院")
        }
        if (item?.haslift == "1") {
            list.add("电梯")
        }
        if (!item?.floor.isNullOrBlank()) {
            // A floor of "3" becomes the tag "3层".
            list.add(item?.floor + "层")
        }
        flowWorkshopDesc.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_item_workshop_desc_flow, parent, false)
                val textItemWorkshopDesc = inflate.findViewById<SuperTextView>(R.id.textItemWorkshopDesc)
                // The text is read from the captured list rather than from t; for this position
                // both hold the same entry.
                textItemWorkshopDesc.text = list[position]

                return inflate
            }
        }

        // Center-crop runs before the 5 dp corner rounding, so the corners are cut on the cropped
        // bitmap. If loading fails, the cover drawable is shown instead.
        Glide.with(mContext)
                .load("https://files.example/" + item?.imgurl)
                .apply(RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(5f)))
                )
                .error(R.drawable.cover)
                .into(textWorkshopImg)

        helper.setText(R.id.textWorkshopName, item?.title)
                .setText(R.id.textWorkshopAddress, "地址：" + item?.address)
                .setText(R.id.textWorkshopArea, "面积：${item?.totalarea}㎡")
    }

}
