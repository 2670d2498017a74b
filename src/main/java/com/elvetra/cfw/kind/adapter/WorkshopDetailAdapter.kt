/*
 * Binds one workshop warehouse entry into a list row. It collects up to three labels (isalone,
 * haslift and floor), drops the empty ones, and feeds the rest to a tag flow. It then sets the
 * image, title, address and area.
 */
package com.elvetra.cfw.kind.adapter

import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class WorkshopDetailAdapter(layoutId: Int, dataList: List<WorkshopWarehouseDetailBean.ReldataBean>) : BaseQuickAdapter<WorkshopWarehouseDetailBean.ReldataBean, BaseViewHolder>(layoutId,dataList) {
    override fun convert(helper: BaseViewHolder, item: WorkshopWarehouseDetailBean.ReldataBean?) {
        val workshopImage: SuperTextView = helper.getView(R.id.textWorkshopImg)
        val workshopLabelFlow:TagFlowLayout = helper.getView(R.id.flowWorkshopDesc)
        val workshopLabelValues:MutableList<String?> = mutableListOf()
        val workshopLabelList:ArrayList<String> = arrayListOf()
        workshopLabelValues.add(item?.isalone)
        workshopLabelValues.add(item?.haslift)
        //楼层缺少单位时补上“层”，没有楼层时不加标签
        workshopLabelValues.add(if (!item!!.floor.isNullOrEmpty() && !item.floor.endsWith("层")){
            // A floor value without the 层 unit gets it appended, so 3 becomes 3层 while 3层 stays as
            // is. Null or empty floors pass through unchanged and are then dropped by the blank
            // filter below.
            item.floor + "层"
        }else {
            item.floor
        })
        // Keeping only non-blank values means a row shows zero to three tags, in the order
        // isalone, haslift, floor.
        workshopLabelValues.forEach {
            if (!it.isNullOrBlank()){
                workshopLabelList.add(it)
            }
        }
        // A new adapter is built on every bind, so a recycled row shows the current item's labels.
        workshopLabelFlow.adapter = object : TagAdapter<String>(workshopLabelList) {

            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return LayoutInflater.from(mContext).inflate(R.layout.layout_item_workshop_desc_flow, parent, false).apply {
                    findViewById<SuperTextView>(R.id.textItemWorkshopDesc).text = workshopLabelList[position]
                }
            }
        }
        // imgurl is appended to the fixed host as a relative path.
        workshopImage.setUrlImage("https://app.example/" + item?.imgurl)
        // Address and area get Chinese prefixes, and area also gets the ㎡ unit, so 120 is shown as
        // 面积：120㎡.
        helper.setText(R.id.textWorkshopName,item?.title)
                .setText(R.id.textWorkshopAddress,"地址：${item?.address}")
                .setText(R.id.textWorkshopArea,"面积：${item?.area}㎡")
    }
}
