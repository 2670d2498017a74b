/*
 * Hands a message list to a BaseView screen as a nullable bean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.MessageListBean

interface MessageView : BaseView {
    fun messageListGetSuccess(messageListBean: MessageListBean?)
}
