/*
 * Loads one message's detail by id and passes it to the attached MessageDetailView, while a
 * loading dialog on the activity covers the request. The dialog is shown before the request is
 * sent, and each of the three outcomes (success, request error and transport error) dismisses it.
 * attachView and detachView set and clear the nullable view, so a result that arrives after
 * detaching reaches no view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.MessageDetailPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.MessageDetailView
import com.elvetra.cfw.bean.MessageDetailBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.message.activity.MessageDetailActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class MessageDetailPresenterImp(var messageDetailView: MessageDetailView? = null) :
    MessageDetailPresenter {

    /**
     *@description 获取消息详情数据
     */
    override fun getMessageDetailData(messageDetailActivity: MessageDetailActivity, messageId: Int) {
        messageDetailActivity.showLoadingDialog(messageDetailActivity, "正在获取消息详情...")
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getMessageDetailData(msgid = messageId),
            messageDetailActivity,
            object : RxJavaCallBack<MessageDetailBean>() {
                override fun onSuccess(t: MessageDetailBean) {
                    messageDetailActivity.dismissLoadingDialog()
                    messageDetailView?.getMessageDetailDataSuccess(t)
                }

                // The super call runs first, so RxJavaCallBack's own error handling still happens
                // before the dialog is closed; the transport-error override below follows the same
                // order.
                override fun onRequestError(t: MessageDetailBean?) {
                    super.onRequestError(t)
                    messageDetailActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    messageDetailActivity.dismissLoadingDialog()
                }
            }
        )
    }

    /**
     *@description 生命周期相关
     */
    override fun attachView(baseView: BaseView) {
        // If the view is not a MessageDetailView, as? gives null, which drops any earlier view
        // rather than throwing.
        messageDetailView = baseView as? MessageDetailView
    }

    override fun detachView() {
        messageDetailView = null
    }
}
