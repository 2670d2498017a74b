/*
 * Shows the logged-in user's system messages in a paged list with pull-to-refresh and load-more.
 * The presenter is attached in initData and detached in onDestroyView, every request goes through
 * it, and the replies arrive in messageListGetSuccess. The isRefreshing and isLoadingMore flags
 * are set just before a request. They tell that callback whether to replace the list or append a
 * page; with neither set, as after the first lazy load, it simply appends. totalCount from the
 * last reply and currentPageNumber decide whether onLoadMore asks for another page and which one.
 */
package com.elvetra.cfw.message.fragment

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.MessagePresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.MessageView
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.bean.MessageListBean
import com.elvetra.cfw.message.activity.MessageDetailActivity
import com.elvetra.cfw.message.adapter.SystemMessageAdapter
import com.elvetra.cfw.utils.MMKVUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SystemMessageFragment : CommonBaseFragment(), MessageView, OnRefreshLoadMoreListener {
    /**
     * Created and attached in initData; lazyLoadData and both list listeners call it, so none of
     * them may run before initData.
     */
    private lateinit var messagePresenterImp: MessagePresenterImp
    override fun initView() {}

    private var totalCount = 0
    private val messageList = arrayListOf<MessageListBean.DataBean>()
    private lateinit var systemMessageAdapter: SystemMessageAdapter
    override fun initData() {
        messagePresenterImp = MessagePresenterImp()
        messagePresenterImp.attachView(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.systemMessageRefreshLayout).setOnRefreshLoadMoreListener(this)
        userVisibleHint = true
        systemMessageAdapter = SystemMessageAdapter(R.layout.layout_item_system_message, messageList)
        systemMessageAdapter.setOnItemClickListener { _, _, position ->
            MessageDetailActivity.startMessageDetailActivity(context!!, messageList[position].infoid)
        }
        requireView().findViewById<RecyclerView>(R.id.systemMessageRV).adapter = systemMessageAdapter
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // Loads only once, and only with a stored token. Neither flag is set, so the reply takes
        // the plain append branch of messageListGetSuccess. A null reply leaves the first-load
        // flag set.
        if (isFirstLoadData() && MMKVUtils.getToken().isNotEmpty()) {
            messagePresenterImp.getMessageList(this, "1", currentPageNumber)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveLogInBeanEvent(logInBean: LogInBean) {
        // Loads page 1 as a refresh, so the list of the account now logged in replaces what it held.
        isRefreshing = true
        messagePresenterImp.getMessageList(this, "1", 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messagePresenterImp.detachView()
    }

    private var currentPageNumber = 1

    override fun getLayoutId() = R.layout.fragment_system_message

    override fun messageListGetSuccess(messageListBean: MessageListBean?) {
        if (messageListBean != null) {
            setFirstLoadData(false)
            totalCount = messageListBean.records
            if (isRefreshing) {
                messageList.clear()
                messageList.addAll(messageListBean.data)
                systemMessageAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.systemMessageRefreshLayout).finishRefresh(true)
                // The page is reset to 1 only when page 1 had items; an empty reply leaves
                // currentPageNumber as it was.
                if (messageListBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefreshing = false
            } else if (isLoadingMore) {
                messageList.addAll(messageListBean.data)
                systemMessageAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.systemMessageRefreshLayout).finishLoadMore(true)
                // Advances only when the page had items, so a page-2 reply with 10 items makes
                // currentPageNumber 2. An empty page leaves it unchanged, and the next load-more
                // asks for the same page again.
                if (messageListBean.data.size > 0) {
                    currentPageNumber++
                }
                isLoadingMore = false
            } else {
                messageList.addAll(messageListBean.data)
                systemMessageAdapter.notifyDataSetChanged()
            }
        } else {
            // A null reply still ends the running refresh or load-more and clears its flag.
            requireView().findViewById<SmartRefreshLayout>(R.id.systemMessageRefreshLayout).finishRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.systemMessageRefreshLayout).finishLoadMore(false)
            isRefreshing = false
            isLoadingMore = false
        }
    }

    private var isLoadingMore = false
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // There is nothing more to fetch once the list holds at least totalCount items, e.g. 25 of
        // 25 records; before any reply totalCount is 0, so this branch is taken.
        if (messageList.size >= totalCount) {
            showNativeShortToast("暂无更多数据")
            requireView().findViewById<SmartRefreshLayout>(R.id.systemMessageRefreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            isLoadingMore = true
            // Asks for the page after the last one that succeeded; currentPageNumber itself moves
            // only in messageListGetSuccess.
            messagePresenterImp.getMessageList(this, "1", currentPageNumber + 1)
        }
    }

    private var isRefreshing = false
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshing = true
        messagePresenterImp.getMessageList(this, "1", 1)
    }

}
