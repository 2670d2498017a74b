/*
 * Shows a paged, pull-to-refresh message list requested with type "2" from MessagePresenterImp.
 * The first page is fetched lazily once a token is stored. A pull-down refetches page 1, and a
 * pull-up asks for the page after currentPageNumber until the list holds totalCount rows. Every
 * reply arrives in messageListGetSuccess, which reads the isRefreshing and isLoadingMore flags set
 * by onRefresh and onLoadMore to decide whether to replace or append rows and which refresh state
 * to close.
 */
package com.elvetra.cfw.message.fragment

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.MessagePresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.MessageView
import com.elvetra.cfw.bean.MessageListBean
import com.elvetra.cfw.message.activity.MessageDetailActivity
import com.elvetra.cfw.message.adapter.SystemMessageAdapter
import com.elvetra.cfw.utils.MMKVUtils
import kotlinx.android.synthetic.main.fragment_consumption_message.*

class ConsumptionMessageFragment : CommonBaseFragment(), MessageView, OnRefreshLoadMoreListener {
    // The last page merged into the list. Load-more always requests currentPageNumber + 1.
    private var currentPageNumber: Int = 1
    // The record count from the latest reply, which onLoadMore compares with the row count to stop
    // paging.
    private var totalCount: Int = 0
    private var isRefreshing = false
    private var isLoadingMore = false
    private val messageList = ArrayList<MessageListBean.DataBean>()

    private lateinit var systemMessageAdapter: SystemMessageAdapter

    private lateinit var messagePresenterImp: MessagePresenterImp

    override fun lazyLoadData() {
        super.lazyLoadData()
        // Only the first load fetches, and only when the token is non-empty. The reply calls
        // setFirstLoadData(false), so later calls here send no request.
        if (isFirstLoadData() && MMKVUtils.getToken().isNotEmpty()) {
            messagePresenterImp.getMessageList(this, "2", currentPageNumber)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_consumption_message
    }

    override fun initView() {

    }

    override fun initData() {
        messagePresenterImp = MessagePresenterImp()
        messagePresenterImp.attachView(this)
        consumptionMessageRefreshLayout.setOnRefreshLoadMoreListener(this)
        systemMessageAdapter =
            SystemMessageAdapter(R.layout.layout_item_consuption_message, messageList)
        // Positions index messageList directly, the same list the adapter was built over and that
        // replies fill.
        systemMessageAdapter.setOnItemClickListener { adapter, view, position ->
            MessageDetailActivity.startMessageDetailActivity(
                context!!,
                messageList[position].infoid
            )
        }
        consumptionMessageRV.adapter = systemMessageAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messagePresenterImp.detachView()
    }

    override fun messageListGetSuccess(messageListBean: MessageListBean?) {
        messageListBean?.let {
            setFirstLoadData(false)
            totalCount = it.records
            // For a refresh reply, rows are replaced and the page is reset to 1 only when data
            // came back. For example, 10 new rows give a list size of 10 with page 1.
            if (isRefreshing) {
                messageList.clear()
                messageList.addAll(it.data)
                systemMessageAdapter.notifyDataSetChanged()
                consumptionMessageRefreshLayout.finishRefresh(true)
                if (it.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefreshing = false
            } else if (isLoadingMore) {
                messageList.addAll(it.data)
                systemMessageAdapter.notifyDataSetChanged()
                consumptionMessageRefreshLayout.finishLoadMore(true)
                if (it.data.size > 0) {
                    currentPageNumber++
                }
                isLoadingMore = false
            } else {
                messageList.addAll(it.data)
                systemMessageAdapter.notifyDataSetChanged()
            }
        } ?: run {
            // A null reply still ends the running refresh or load-more and clears its flag.
            consumptionMessageRefreshLayout.finishRefresh(false)
            consumptionMessageRefreshLayout.finishLoadMore(false)
            isRefreshing = false
            isLoadingMore = false
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshing = true
        messagePresenterImp.getMessageList(this, "2", 1)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With totalCount 32 and 32 rows held, no request is sent and the footer switches to
        // no-more-data. With 20 rows held on page 2, page 3 is requested.
        if (messageList.size >= totalCount) {
            showNativeShortToast("暂无更多数据")
            consumptionMessageRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        isLoadingMore = true
        messagePresenterImp.getMessageList(this, "2", currentPageNumber + 1)
    }
}
