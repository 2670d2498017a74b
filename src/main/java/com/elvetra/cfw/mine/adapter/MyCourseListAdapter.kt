/*
 * Binds course history rows. Both image views load the same URL, built from the host prefix and
 * imgurl, and the text fields get the title, author and play count.
 */
package com.elvetra.cfw.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean

class MyCourseListAdapter(
        layoutId: Int,
        dataList: List<AudioVideoBrowsingRecordBean.DataBean>
) : BaseQuickAdapter<AudioVideoBrowsingRecordBean.DataBean, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder, item: AudioVideoBrowsingRecordBean.DataBean?) {
        val textMyCoursesImg = helper.getView<SuperTextView>(R.id.textMyCoursesImg)
        // This view is declared nullable so that the safe call below skips the small image when
        // the lookup returns null. That lets layouts without this view reuse the adapter.
        val textSmallImage: SuperTextView? = helper.getView(R.id.textSmallImage)

        textMyCoursesImg.setUrlImage("https://files.example/" + item?.imgurl)
        textSmallImage?.setUrlImage("https://files.example/" + item?.imgurl)

        helper.setText(R.id.textCourseName, item?.title)
                .setText(R.id.textSpeaker, item?.author)
                .setText(R.id.textLearningNum, item?.playnum)
    }

}
