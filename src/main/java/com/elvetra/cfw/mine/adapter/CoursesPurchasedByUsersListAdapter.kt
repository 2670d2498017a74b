/*
 * Lists a user's purchased course orders. Each row shows the image, order date and number, author,
 * play count and title, then a status text. Only unpaid orders also show the price and the cancel
 * and pay buttons. Taps on those buttons are passed to the adapter's item child click listener.
 * The price is styled in red as the last step, even when its view is hidden.
 */
package com.elvetra.cfw.mine.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.MyCoursesBean

/*云课程*/
class CoursesPurchasedByUsersListAdapter(layoutId: Int, dataList: List<MyCoursesBean.DataBean>) :
        BaseQuickAdapter<MyCoursesBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: MyCoursesBean.DataBean?) {
        val textMyCoursesImg = helper.getView<SuperTextView>(R.id.textMyCoursesImg)
        val textCourseOrderPrice = helper.getView<TextView>(R.id.textCourseOrderPrice)
        textMyCoursesImg.setUrlImage("https://images.example/" + item?.imgurl)
        helper.setText(R.id.textCourseOrderTime, item?.orderdate)
                .setText(R.id.textCourseOrderNo, "订单号：" + item?.orderid)
                .setText(R.id.textAudioAuthor, item?.author)
                .setText(R.id.textPlayNum, item?.playnum)
                .setText(R.id.textCourseName, item?.title)
                .addOnClickListener(R.id.btnCancelCourseOrder, R.id.btnAtOncePay)
        // setGone with true shows a view and false hides it: status 0 shows the price and both
        // buttons, while 1, any other value and null hide them.
        when (item?.statusX) {
            0 -> {
                helper.setText(R.id.textCourseOrderStatus, "待支付")
                        .setGone(R.id.textCourseOrderPrice, true)
                        .setGone(R.id.btnCancelCourseOrder, true)
                        .setGone(R.id.btnAtOncePay, true)
            }
            // Status 1 reads as paid; any other status, including null, reads as cancelled.
            1 -> helper.setText(R.id.textCourseOrderStatus, "支付成功")
                    .setGone(R.id.textCourseOrderPrice, false)
                    .setGone(R.id.btnCancelCourseOrder, false)
                    .setGone(R.id.btnAtOncePay, false)
            else -> helper.setText(R.id.textCourseOrderStatus, "已取消")
                    .setGone(R.id.textCourseOrderPrice, false)
                    .setGone(R.id.btnCancelCourseOrder, false)
                    .setGone(R.id.btnAtOncePay, false)
        }

        // This throws NullPointerException if the item or its sprice is null, so every bound order
        // must carry a price.
        SpanUtils.with(textCourseOrderPrice)
                .append("￥")
                .setForegroundColor(ColorUtils.string2Int("#F42626"))
                .setFontSize(12, true)
                .append(item?.sprice!!)
                .setForegroundColor(ColorUtils.string2Int("#F42626"))
                .setFontSize(18, true)
                .setBold()
                .create()
    }
}
