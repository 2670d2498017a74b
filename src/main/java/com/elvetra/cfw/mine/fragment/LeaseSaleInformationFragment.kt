/*
 * Shows the user's lease and sale entries as a paged, pull-to-refresh list, fetched through a
 * presenter that answers with a success or failure callback. initView attaches the presenter and
 * the refresh listener. initData then picks one of two adapters by leaseSaleInformationType, and
 * both read one shared backing list. The first page loads lazily. Pull-to-refresh asks for page 1
 * and load-more asks for currentPageNumber + 1, and the isRefresh and isLoadMore flags tell the
 * success callback whether to replace or append.
 */
package com.elvetra.cfw.mine.fragment

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.LeaseSaleInformationPresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.LeaseSaleInformationView
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.event.RequestLeaseSaleEvent
import com.elvetra.cfw.mine.adapter.AllLeaseSaleInformationAdapter
import com.elvetra.cfw.mine.adapter.LeaseSaleInformationAdapter
import kotlinx.android.synthetic.main.fragment_lease_sale_information.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeaseSaleInformationFragment : CommonBaseFragment(), LeaseSaleInformationView,
    OnRefreshLoadMoreListener {

    /**
     * Set by onRefresh and cleared by either callback, so the next success replaces the list
     * instead of appending.
     */
    private var isRefresh = false

    private var isLoadMore = false

    private lateinit var leaseSaleInformationPresenterImp: LeaseSaleInformationPresenterImp

    /**
     * Total record count from the last successful response, compared with the list size in
     * onLoadMore to stop paging.
     */
    private var totalCount = 0

    /**
     * Both adapters are built on this same list, so edits show only after notifyCurrentAdapter.
     */
    private var myLeaseSaleInformationDataList: ArrayList<MyLeaseSaleInformationListBean.DataBean> =
        ArrayList()

    private lateinit var leaseSaleInformationAdapter: LeaseSaleInformationAdapter

    private lateinit var allLeaseSaleInformationAdapter: AllLeaseSaleInformationAdapter

    /**
     * Must be set before initData runs: 0 and 1 use LeaseSaleInformationAdapter, and any other
     * value, including the default -1, uses AllLeaseSaleInformationAdapter.
     */
    var leaseSaleInformationType = -1

    /**
     * Last page that returned rows; it only changes in the success callback.
     */
    private var currentPageNumber = 1

    private var pageSize = 10

    override fun getLayoutId() = R.layout.fragment_lease_sale_information


    override fun initView() {
        leaseSaleInformationPresenterImp = LeaseSaleInformationPresenterImp()
        leaseSaleInformationPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        leaseSaleInformationPresenterImp.detachView()
    }

    override fun initData() {
        // This branch must match the one in notifyCurrentAdapter, because only the adapter created
        // here is initialized and touching the other lateinit field throws.
        when (leaseSaleInformationType) {
            0, 1 -> {
                leaseSaleInformationAdapter =
                    LeaseSaleInformationAdapter(
                        R.layout.layout_item_unaudited_lease_sale_information,
                        myLeaseSaleInformationDataList
                    )
                leaseSaleInformationAdapter.emptyView = emptyView
                leaseSaleInformationRV.adapter = leaseSaleInformationAdapter
            }
            else -> {
                allLeaseSaleInformationAdapter =
                    AllLeaseSaleInformationAdapter(myLeaseSaleInformationDataList)
                allLeaseSaleInformationAdapter.emptyView = emptyView
                leaseSaleInformationRV.adapter = allLeaseSaleInformationAdapter
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the -1 type sets userVisibleHint on every resume; other types rely on
        // onReceiveRequestLeaseSaleEvent instead.
        if (leaseSaleInformationType == -1) {
            userVisibleHint = true
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // isFirstLoadData is cleared only on a successful response, so page 1 is requested again
        // until one load succeeds.
        if (isFirstLoadData) {
            leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
                this,
                leaseSaleInformationType,
                currentPageNumber,
                pageSize
            )
        }
    }

    override fun getMyLeaseSaleInformationSuccess(leaseSaleInformationListBean: MyLeaseSaleInformationListBean?) {
        leaseSaleInformationListBean?.let {
            totalCount = it.records
            isFirstLoadData = false
            if (isRefresh) {
                myLeaseSaleInformationDataList.clear()
                myLeaseSaleInformationDataList.addAll(it.data)
                notifyCurrentAdapter()
                isRefresh = false
                smartRefreshLayout.finishRefresh(true)
                // If refresh returns 10 rows, currentPageNumber becomes 1 and the next load-more
                // asks for page 2. An empty refresh leaves the number unchanged.
                if (it.data.size > 0) {
                    currentPageNumber = 1
                }
                return
            }
            if (isLoadMore) {
                myLeaseSaleInformationDataList.addAll(it.data)
                notifyCurrentAdapter()
                isLoadMore = false
                smartRefreshLayout.finishLoadMore(true)
                // If page 2 returns rows, currentPageNumber goes from 1 to 2. An empty page leaves
                // it at 1, so the same page is requested next time.
                if (it.data.size > 0) {
                    currentPageNumber++
                }
                return
            }
            // Initial load with neither flag set: rows are appended and the refresh layout is not
            // finished.
            myLeaseSaleInformationDataList.addAll(it.data)
            notifyCurrentAdapter()
        }
    }

    /** Notifies whichever adapter initData set up for the current type. */
    private fun notifyCurrentAdapter() {
        when (leaseSaleInformationType) {
            0, 1 -> leaseSaleInformationAdapter.notifyDataSetChanged()
            else -> allLeaseSaleInformationAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveRequestLeaseSaleEvent(requestLeaseSaleEvent: RequestLeaseSaleEvent) {
        // Events whose currentItem is 0 are ignored.
        if (requestLeaseSaleEvent.currentItem != 0) {
            userVisibleHint = true
        }
    }

    override fun getMyLeaseSaleInformationFailed() {
        // Both are finished, and both flags cleared, because the failure callback does not say
        // which request was pending.
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun showNativeLongToast(msg: String?) {
        super.showNativeLongToast(msg)
    }

    override fun showNativeShortToast(msg: String?) {
        super.showNativeShortToast(msg)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With totalCount 23 and 20 rows loaded, the else branch requests page currentPageNumber +
        // 1. Once 23 rows are held, the layout is marked as having no more data.
        if ((totalCount <= myLeaseSaleInformationDataList.size)) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
                this,
                leaseSaleInformationType,
                (currentPageNumber) + 1,
                pageSize
            )
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The list is cleared only in the success callback, so a failed refresh keeps the old rows
        // on screen.
        isRefresh = true
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
            this,
            leaseSaleInformationType,
            1,
            pageSize
        )
    }

}
