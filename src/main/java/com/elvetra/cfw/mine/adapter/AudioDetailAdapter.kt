/*
 * Binds recommended audio or video entries to the layout the caller supplies. The same image path
 * is loaded into both a large and a small image view, and the title, author and play count are set
 * as text.
 */
package com.elvetra.cfw.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.RecommendAudioVideoBean

class AudioDetailAdapter(layoutId: Int, dataList: List<RecommendAudioVideoBean.DataBean>) :
BaseQuickAdapter<RecommendAudioVideoBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: RecommendAudioVideoBean.DataBean?) {
        val textMyCoursesImg = helper.getView<SuperTextView>(R.id.textMyCoursesImg)
        val textSmallImage = helper.getView<SuperTextView>(R.id.textSmallImage)
        textMyCoursesImg.setUrlImage("https://images.example/" + item?.imgurl)
        // The safe call lets a layout without the small image view skip it.
        textSmallImage?.setUrlImage("https://images.example/" + item?.imgurl)
        helper.setText(R.id.textCourseName, item?.title)
            .setText(R.id.textAudioAuthor, item?.author)
            .setText(R.id.textPlayNum, item?.playnum)
    }
}
