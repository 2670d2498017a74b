/*
 * Fetches one page of the message list for a category from inside a fragment and passes it to the
 * attached MessageView. A loading dialog, with text that depends on the category, is shown on the
 * fragment's activity, and every callback outcome dismisses it. The view field is set by
 * attachView and cleared by detachView, so results that arrive after detaching go nowhere.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.MessagePresenter
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.MessageView
import com.elvetra.cfw.bean.MessageListBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class MessagePresenterImp(var messageView: MessageView? = null) : MessagePresenter {

    /**
     *@description 获取消息列表
     */
    override fun getMessageList(
        commonBaseFragment: CommonBaseFragment,
        messageCate: String,
        currentPage: Int
    ) {
        // Category "1" gets the system-message text and "2" gets the consumption-message text. Any
        // other value shows no dialog, but the request below is still sent. Both branches need the
        // fragment's activity to be a CommonBaseActivity, or the cast throws.
        when (messageCate) {
            "1" -> {
                commonBaseFragment.showLoadingDialog(
                    commonBaseFragment.activity as CommonBaseActivity, "正在获取系统消息..."
                )
            }
            "2" -> {
                commonBaseFragment.showLoadingDialog(
                    commonBaseFragment.activity as CommonBaseActivity, "正在获取消费消息..."
                )
            }
        }
        // The category string and page number go straight into the request as msgcate and curPage.
        // The fragment is handed over along with the request.
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getMessageList(msgcate = messageCate, curPage = currentPage),
            commonBaseFragment,
            object : RxJavaCallBack<MessageListBean>() {
                override fun onSuccess(t: MessageListBean) {
                    commonBaseFragment.dismissLoadingDialog()
                    messageView?.messageListGetSuccess(t)
                }

                override fun onRequestError(t: MessageListBean?) {
                    super.onRequestError(t)
                    commonBaseFragment.dismissLoadingDialog()
                }

                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    commonBaseFragment.dismissLoadingDialog()
                }
            }
        )
    }

    /**
     *@description 生命周期相关
     */
    override fun attachView(baseView: BaseView) {
        // A view of another type makes as? return null, so the presenter ends up with no view
        // rather than throwing.
        messageView = baseView as? MessageView
    }

    override fun detachView() {
        messageView = null
    }
}
