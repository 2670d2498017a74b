/*
 * Binds one message list row by picking a logo from the item's mtype and filling the title, time
 * and remark text views.
 */
package com.elvetra.cfw.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvetra.cfw.R
import com.elvetra.cfw.bean.MessageListBean

class SystemMessageAdapter(layoutId: Int, dataList: List<MessageListBean.DataBean>) :
    BaseQuickAdapter<MessageListBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: MessageListBean.DataBean?) {
        // A null item also makes mtype null, so it lands in the else branch and gets the same logo
        // as any mtype outside 1 to 4.
        when (item?.mtype) {
            1 -> {
                helper.setImageResource(R.id.textMessageLogo, R.mipmap.member_message_logo)
            }

            2 -> {
                helper.setImageResource(R.id.textMessageLogo, R.mipmap.huo_dong_message_logo)
            }

            3 -> {
                helper.setImageResource(R.id.textMessageLogo, R.mipmap.system_message_logo)
            }

            4 -> {
                helper.setImageResource(R.id.textMessageLogo, R.mipmap.member_charge_message_logo)
            }

            else -> {
                helper.setImageResource(R.id.textMessageLogo, R.mipmap.course_message_logo)
            }
        }
        // The setters chain on the holder. With a null item, each of the three texts is set from
        // null.
        helper.setText(R.id.textMessageTitle, item?.title)
            .setText(R.id.textMessageTime, item?.msgdate)
            .setText(R.id.textMessageContent, item?.remark)
    }
}
