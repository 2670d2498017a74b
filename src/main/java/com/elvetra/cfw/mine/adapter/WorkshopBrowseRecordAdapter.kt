/*
 * Binds browsed workshop and warehouse rows using the same view ids as the lease-sale browse
 * adapter, but the tag text comes straight from the item. Each convert call builds a new tag list
 * and TagAdapter and loads a rounded cover through Glide, with a fallback drawable on error. It
 * then sets the title, address and area, and reads the area from area rather than totalarea.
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
import com.elvetra.cfw.bean.WorkshopWarehouseListBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class WorkshopBrowseRecordAdapter(
        layoutId: Int,
        dataList: List<WorkshopWarehouseListBean.DataBean>
) : BaseQuickAdapter<WorkshopWarehouseListBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: WorkshopWarehouseListBean.DataBean?) {
        val textWorkshopImg = helper.getView<ImageView>(R.id.textWorkshopImg)
        val flowWorkshopDesc: TagFlowLayout = helper.getView(R.id.flowWorkshopDesc)


        // The element type is nullable because isalone and haslift are added exactly as they come
        // from the item.
        val list = ArrayList<String?>()
        // Here the field's own text becomes the tag instead of a fixed label. A blank or
        // whitespace-only value is skipped because it trims to an empty string.
        if (item?.isalone?.trim() != "") {
            // The untrimmed value is stored, so "  x" keeps its leading spaces on screen.
            list.add(item?.isalone)
        }
        if (item?.haslift?.trim() != "") {
            list.add(item?.haslift)
        }
        if (!item?.floor.isNullOrBlank()) {
            // A floor of "2" gives the tag "2层", while a null or blank floor adds nothing.
            list.add(item?.floor + "层")
        }
        flowWorkshopDesc.adapter = object : TagAdapter<String?>(list) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_item_workshop_desc_flow, parent, false)
                val textItemWorkshopDesc = inflate.findViewById<SuperTextView>(R.id.textItemWorkshopDesc)
                textItemWorkshopDesc.text = list[position]

                return inflate
            }
        }

        // Center-crop runs before the 5 dp rounding, and the cover drawable is shown on error, as
        // in LeaseSaleBrowseRecordAdapter.
        Glide.with(mContext)
                .load("https://files.example/" + item?.imgurl)
                .apply(RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(5f)))
                )
                .error(R.drawable.cover)
                .into(textWorkshopImg)

        helper.setText(R.id.textWorkshopName, item?.title)
                .setText(R.id.textWorkshopAddress, "地址：" + item?.address)
                .setText(R.id.textWorkshopArea, "面积：${item?.area}㎡")

    }

}
