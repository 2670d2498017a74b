/*
 * Presenter contract for message detail, loading one message by its numeric id.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.message.activity.MessageDetailActivity

interface MessageDetailPresenter : BasePresenter {
    // 消息详情
    fun getMessageDetailData(messageDetailActivity: MessageDetailActivity, messageId: Int)
}
