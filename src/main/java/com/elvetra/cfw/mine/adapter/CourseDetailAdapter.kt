/*
 * Binds a course's lessons to a caller-supplied layout. Each lesson is numbered by its adapter
 * position, the one playing is marked, and its duration is shown in seconds with a finished note
 * when done.
 */
package com.elvetra.cfw.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.AudioVideoDetailBean

class CourseDetailAdapter(layoutId: Int, dataList: List<AudioVideoDetailBean.DataBean>) :
BaseQuickAdapter<AudioVideoDetailBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: AudioVideoDetailBean.DataBean?) {
        item?.let {
            val textCourseTotalTime = helper.getView<TextView>(R.id.textCourseTotalTime)
            // Pads single-digit positions to two digits: position 3 gives "03." before the title,
            // while position 12 gives "12.".
            if (helper.adapterPosition.toString().length >= 2) {
                helper.setText(R.id.textLessonTitle, helper.adapterPosition.toString() + "." + it.title)
            } else {
                helper.setText(R.id.textLessonTitle, "0" + helper.adapterPosition + "." + it.title)
            }
            // The playing and play indicators are shown in opposite states, so only one pair is
            // visible at a time.
            helper.setVisible(R.id.textIsPlayingLabel, it.isPlaying)
                .setVisible(R.id.imageIsPlayingLogo, it.isPlaying)
                .setVisible(R.id.textPlayLabel, !it.isPlaying)
                .setVisible(R.id.imagePlayLogo, !it.isPlaying)
            // For a finished lesson with vftime "30" the text becomes "30秒| 已完成"; otherwise it is
            // just "30秒".
            if (it.isFinished) {
                textCourseTotalTime.text = it.vftime  + "秒| 已完成"
            } else {
                textCourseTotalTime.text = it.vftime  + "秒"
            }
        }
    }
}
