/*
 * Shows a user's lease and sale listings in a list where each row uses one of two layouts, chosen
 * by the item's type and registered in init. convert fills each row with an image, title, address
 * and area. It also builds feature tags from isalone, haslift and floor, and registers child
 * clicks for the delete, modify, top and refresh buttons. deleteInfo sends a delete request for an
 * info id, tied to the fragment's view lifecycle, and redraws the list on success, so setFragment
 * must run before it.
 */
package com.elvetra.cfw.mine.adapter

import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class AllLeaseSaleInformationAdapter(dataList: List<MyLeaseSaleInformationListBean.DataBean>) :
BaseMultiItemQuickAdapter<MyLeaseSaleInformationListBean.DataBean, BaseViewHolder>(dataList) {
    /**
     * Must be set through setFragment before deleteInfo runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CommonBaseFragment

    /**
     * Item type keys: an item's type picks which of the two layouts registered in init is inflated
     * for it.
     */
    companion object {
        const val PUBLISH = 0
        const val UNAUDITED = 1
    }

    init {
        addItemType(PUBLISH, R.layout.layout_item_publish_lease_sale_information)
        addItemType(UNAUDITED, R.layout.layout_item_unaudited_lease_sale_information)
    }

    fun setFragment(fragment: CommonBaseFragment) {
        this.fragment = fragment
    }


    override fun convert(helper: BaseViewHolder, item: MyLeaseSaleInformationListBean.DataBean?) {
        val textWorkshopImg = helper.getView<SuperTextView>(R.id.textWorkshopImg)
        val flowWorkshopDesc = helper.getView<TagFlowLayout>(R.id.flowWorkshopDesc)
        // Taps on these child views go to the adapter's item child click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.llDelete, R.id.llMotify, R.id.llTop, R.id.llRefresh)
        val list: MutableList<String> = mutableListOf()
        // Only the value "1", after trimming, adds the tag; null or any other value leaves it out.
        if (item?.isalone?.trim() == "1") {
            list.add("独院")
        }
        if (item?.haslift?.trim() == "1") {
            list.add("电梯")
        }
        // A missing or blank floor is skipped. Otherwise floor "3" becomes the tag "3层".
        if (!item?.floor.isNullOrBlank()) list.add(item?.floor + "层")
        // A new tag adapter is set on every bind, so a recycled row does not keep the previous
        // item's tags.
        flowWorkshopDesc.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_workshop_desc_flow,
                    parent, false)
                val textWorkshopDesc = view.findViewById<SuperTextView>(R.id.textItemWorkshopDesc)
                textWorkshopDesc.text = list[position]
                return view
            }
        }
        textWorkshopImg.setUrlImage("https://images.example/" + item?.imgurl)
        helper.setText(R.id.textWorkshopName, item?.title)
            .setText(R.id.textWorkshopAddress, "地址：" + item?.areaname + " " + item?.address)
            .setText(R.id.textWorkshopArea, "面积：" + item?.totalarea + "㎡")
    }


    /*删除*/
    private fun deleteInfo(infoid: Int) { //infoid  信息id
        val observable = RetrofitUtils.getApi()
            .deleteInfo(MMKVUtils.getToken(), infoid)
        // The request is tied to fragment, so setFragment must have been called first.
        RxJavaUtils.useInSupportFragmentOnDestoryView(observable, fragment,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(t: ErrorBean?) {

                    // Redraws every row from the adapter's current data.
                    notifyDataSetChanged()


                }

                // Both error paths only defer to the base callback's handling.
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                }

            })
    }
}
