/*
 * Shows one message in full: a caller starts the screen with a message id through the companion
 * helper, initData reads that id back and asks MessageDetailPresenterImp for the detail, and the
 * presenter answers through getMessageDetailDataSuccess, which fills the date, title and content
 * views. The presenter is attached in initData and detached in onDestroy, so it stays bound to
 * this view for the activity's lifetime.
 */
package com.elvetra.cfw.message.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.MessageDetailPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.MessageDetailView
import com.elvetra.cfw.bean.MessageDetailBean
import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : CommonBaseActivity(), View.OnClickListener, MessageDetailView {
    private lateinit var messageDetailPresenterImp: MessageDetailPresenterImp

    companion object {
        private const val MESSAGE_ID = "MESSAGE_ID"

        /**
         * The context is only used to build the Intent, and ActivityUtils does the launch. The id
         * travels under MESSAGE_ID, the same key initData reads back.
         */
        fun startMessageDetailActivity(context: Context, messageId: Int) {
            val messageDetailIntent = Intent(context, MessageDetailActivity::class.java)
            messageDetailIntent.putExtra(MESSAGE_ID, messageId)
            ActivityUtils.startActivity(messageDetailIntent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(this, imageMessageDetailBack)
    }

    override fun initData(savedInstanceState: Bundle?) {
        messageDetailPresenterImp = MessageDetailPresenterImp()
        messageDetailPresenterImp.attachView(this)
        // If the extra is missing, the id falls back to 0 and that 0 is still sent to the
        // presenter.
        val messageId = intent!!.getIntExtra(MESSAGE_ID, 0)
        messageDetailPresenterImp.getMessageDetailData(this, messageId)
    }

    override fun onDestroy() {
        super.onDestroy()
        messageDetailPresenterImp.detachView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageMessageDetailBack -> {
                ActivityUtils.finishActivity(this)
            }
        }
    }

    override fun getMessageDetailDataSuccess(messageDetailBean: MessageDetailBean?) {
        // A null bean leaves the three views with whatever text the layout gave them.
        messageDetailBean?.let {
            textMessageUpdateTime.text = it.msgdate
            textMessageTitle.text = it.title
            textMessageContent.text = it.content
        }
    }
}
