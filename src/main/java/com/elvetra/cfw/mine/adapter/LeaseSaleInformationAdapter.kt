/*
 * Binds the user's own lease and sale listings to rows that carry delete, modify, pin-to-top and
 * refresh controls. convert builds feature tags the same way as the browse-record adapter, loads
 * the cover through SuperTextView.setUrlImage and fills in the text fields. It also wires the edit
 * label to the matching publish screen. Taps on delete, modify, top and refresh are only
 * registered here as child clicks; whoever sets the adapter's item-child click listener receives
 * them.
 */
package com.elvetra.cfw.mine.adapter

import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import com.elvetra.cfw.home_page.activity.PublishActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class LeaseSaleInformationAdapter(
        layoutId: Int,
        dataList: List<MyLeaseSaleInformationListBean.DataBean>
) : BaseQuickAdapter<MyLeaseSaleInformationListBean.DataBean, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder, item: MyLeaseSaleInformationListBean.DataBean?) {
        val textWorkshopImg = helper.getView<SuperTextView>(R.id.textWorkshopImg)
        val flowWorkshopDesc: TagFlowLayout = helper.getView(R.id.flowWorkshopDesc)
        // These ids are routed to BaseQuickAdapter's child-click callback, which passes the tapped
        // view and the row position to the owner.
        helper.addOnClickListener(R.id.llDelete, R.id.llMotify, R.id.llTop, R.id.llRefresh)

        val list = ArrayList<String>()
        // Trimming lets a value with surrounding spaces, such as " 1", still add the tag.
        if (item?.isalone?.trim() == "1") {
            list.add("独院")
        }
        if (item?.haslift?.trim() == "1") {
            list.add("电梯")
        }
        if (!item?.floor.isNullOrBlank()) {
            list.add(item?.floor + "层")
        }
        flowWorkshopDesc.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_item_workshop_desc_flow, parent, false)
                val textItemWorkshopDesc = inflate.findViewById<SuperTextView>(R.id.textItemWorkshopDesc)
                textItemWorkshopDesc.text = list[position]

                return inflate
            }
        }

        // Both the raw imgurl and the full URL are logged at error level, once for each bound row.
        LogUtils.eTag("textWorkshopImg", item?.imgurl)
        textWorkshopImg.setUrlImage("https://files.example/" + item?.imgurl)
        LogUtils.eTag("LeaseSaleInformationItemImage", "https://files.example/" + item?.imgurl)

        // The address line joins areaname and address with a single space.
        helper.setText(R.id.textWorkshopName, item?.title)
                .setText(R.id.textWorkshopAddress, "地址：${item?.areaname} ${item?.address}")
                .setText(R.id.textWorkshopArea, "面积：${item?.totalarea}㎡")

        // Open the edit screen matching the listing's kind (intid) and type (1201 / 1202)
        helper.setOnClickListener(R.id.textEditInfoLabel, View.OnClickListener {
            // The listener captures this row's item, so a null item makes the tap do nothing.
            if (item != null) {
                // Only these four intid and typeid pairs open a screen; any other combination,
                // such as intid 3, falls through silently. For example, intid 2 with typeid "1202"
                // opens PlantSalePublishActivity with its second flag false.
                when {
                    item.intid == 1 && item.typeid == "1201" -> PublishActivity.startPublishActivity(mContext, true, true, item.infoid)
                    item.intid == 2 && item.typeid == "1201" -> PlantSalePublishActivity.startPlantSalePublishActivity(mContext, true, true, item.infoid)
                    item.intid == 1 && item.typeid == "1202" -> PublishActivity.startPublishActivity(mContext, true, false, item.infoid)
                    item.intid == 2 && item.typeid == "1202" -> PlantSalePublishActivity.startPlantSalePublishActivity(mContext, true, false, item.infoid)
                }
            }
        })
    }

}
