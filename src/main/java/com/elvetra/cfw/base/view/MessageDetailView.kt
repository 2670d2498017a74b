/*
 * Hands one message's detail to a BaseView screen as a nullable bean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.MessageDetailBean

interface MessageDetailView : BaseView {
    fun getMessageDetailDataSuccess(messageDetailBean: MessageDetailBean?)
}
