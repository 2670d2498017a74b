/*
 * Binds audio and video browsing records to a caller-supplied layout: an image, title, author and
 * play count, plus a current and original price styled with spans.
 */
package com.elvetra.cfw.mine.adapter

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean

class CloudCurriculumAdapter(layoutId: Int, dataList: List<AudioVideoBrowsingRecordBean.DataBean>) :
        BaseQuickAdapter<AudioVideoBrowsingRecordBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: AudioVideoBrowsingRecordBean.DataBean?) {
        val textMyCoursesImg = helper.getView<SuperTextView>(R.id.textMyCoursesImg)
        val textCurrentPrice = helper.getView<TextView>(R.id.textCurrentPrice)
        val textOriginalPrice = helper.getView<TextView>(R.id.textOriginalPrice)
        // With a null item neither price view is rewritten, so a recycled row keeps its old
        // prices.
        item?.let {
            // Current price: a yen sign at 12sp followed by sprice at the view's default size.
            SpanUtils.with(textCurrentPrice)
                    .append("￥")
                    .setFontSize(12, true)
                    .append(it.sprice)
                    .create()
            // Original price: the yen sign and mprice are struck through as one span.
            SpanUtils.with(textOriginalPrice)
                    .append("￥" + it.mprice)
                    .setStrikethrough()
                    .create()
        }
        textMyCoursesImg.setUrlImage("https://images.example/" + item?.imgurl)
        helper.setText(R.id.textCourseName, item?.title)
                .setText(R.id.textAudioAuthor, item?.author)
                .setText(R.id.textPlayNum, item?.playnum)
    }
}
