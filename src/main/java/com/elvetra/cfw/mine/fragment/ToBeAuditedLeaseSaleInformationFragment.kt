/*
 * Shows the user's lease and sale entries as a paged list, ten per page, with pull-to-refresh,
 * manual load-more, and per-item delete, refresh and pin actions. Requests go through the
 * presenter. Its results come back in getMyLeaseSaleInformationSuccess, which uses the isRefresh
 * and isLoadMore flags to decide whether to replace the list, append to it, or do a first fill.
 * initView must attach the presenter before initData sends the first page request. Delete and
 * refresh call the API directly and then reload page one.
 */
package com.elvetra.cfw.mine.fragment

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.base.presenter.imp.LeaseSaleInformationPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.LeaseSaleInformationView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.AdPayToTopActivity
import com.elvetra.cfw.mine.adapter.LeaseSaleInformationAdapter
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.fragment_lease_sale_information.*

class ToBeAuditedLeaseSaleInformationFragment : CommonBaseFragment(),
    LeaseSaleInformationView,
    OnRefreshLoadMoreListener {

    private lateinit var leaseSaleInformationPresenterImp: LeaseSaleInformationPresenterImp
    private lateinit var leaseSaleInformationAdapter: LeaseSaleInformationAdapter
    // Server-side record count from the last result; onLoadMore compares it with the local list
    // size.
    private var totalCount: Int = 0
    // One list shared with the adapter, so it is mutated in place and never reassigned, followed
    // by notifyDataSetChanged.
    private var myLeaseSaleInformationDataList =
        ArrayList<MyLeaseSaleInformationListBean.DataBean>()
    // Last page merged into the list; load-more asks for the page after it.
    private var currentPageNumber = 1
    private var pageSize = 10
    // At most one of these flags is set when a request starts, and it is cleared when the result
    // or failure arrives; when neither is set, the result is treated as the initial fill.
    private var isLoadMore = false
    private var isRefresh = false

    override fun initView() {
        leaseSaleInformationPresenterImp = LeaseSaleInformationPresenterImp()
        leaseSaleInformationPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Auto load-more is off, so onLoadMore runs only when the user pulls up.
        smartRefreshLayout.setEnableAutoLoadMore(false)
    }

    override fun initData() {
        leaseSaleInformationAdapter = LeaseSaleInformationAdapter(
            R.layout.layout_item_unaudited_lease_sale_information,
            myLeaseSaleInformationDataList
        )
        // Passes the layout's emptyView to the adapter before it is bound to the list.
        leaseSaleInformationAdapter.setEmptyView(emptyView)
        leaseSaleInformationRV.adapter = leaseSaleInformationAdapter
        leaseSaleInformationAdapter.setOnItemChildClickListener { _, view, position ->
            listingItemChildClick(view, position)
        }
        // Neither flag is set here, so the result takes the plain append branch.
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
            this,
            1,
            currentPageNumber,
            pageSize
        )
    }

    // Each action indexes the shared list by the adapter position, so the list must still match
    // what the adapter shows.
    private fun listingItemChildClick(
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.llDelete -> {
                (context as CommonBaseActivity).run {
                    MessageDialog.show(
                        this,
                        "提示",
                        "是否删除该条信息？",
                        "确定",
                        "取消"
                    ).setOnOkButtonClickListener { _, _ ->
                        deleteInfo(
                            myLeaseSaleInformationDataList[position].infoid
                        )
                        // Returning false lets the dialog close after the delete is sent.
                        false
                    }
                }
            }
            R.id.llRefresh -> {
                // Only when vipLevel is the string "0" is the purchase prompt shown; any other
                // value refreshes the entry straight away.
                if (CFWApplication.vipLevel == "0") {
                    (context as AppCompatActivity).run {
                        MessageDialog.show(
                            this,
                            "提示",
                            "购买置顶广告之后才能操作",
                            "立即购买",
                            "取消"
                        ).setOnOkButtonClickListener { _, _ ->
                            val intent =
                                Intent(this@ToBeAuditedLeaseSaleInformationFragment.context, AdPayToTopActivity::class.java)
                            intent.putExtra(
                                "infoId",
                                myLeaseSaleInformationDataList[position].infoid
                            )
                            this@ToBeAuditedLeaseSaleInformationFragment.startActivity(intent)
                            false
                        }
                    }
                } else {
                    refreshAdInfo(myLeaseSaleInformationDataList[position].infoid)
                }
            }
            // Opens the pin-payment screen directly, with no check of vipLevel.
            R.id.llTop -> {
                val intent = Intent(
                    getContext(),
                    AdPayToTopActivity::class.java
                )
                intent.putExtra("infoId", myLeaseSaleInformationDataList[position].infoid)
                startActivity(intent)
            }
        }
    }

    private fun refreshAdInfo(infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().refreshInfo(
            MMKVUtils.getToken(),
            infoid
        ), this, object : RxJavaCallBack<ErrorBean>() {
            override fun onSuccess(t: ErrorBean) {
                // Setting the flag before reloading page one makes the result replace the list
                // instead of appending to it.
                isRefresh = true
                leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
                    this@ToBeAuditedLeaseSaleInformationFragment,
                    1,
                    1,
                    pageSize
                )
                // The toast appears as soon as the reload is sent, before its result arrives.
                ToastUtils.showShort("刷新成功")
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
            }

            override fun onRequestError(t: ErrorBean) {
                super.onRequestError(t)
            }
        })
    }

    private fun deleteInfo(infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().deleteInfo(
            MMKVUtils.getToken(),
            infoid
        ), this, object : RxJavaCallBack<ErrorBean>() {
            override fun onSuccess(t: ErrorBean) {
                // autoRefresh shows the refresh indicator and calls onRefresh through the
                // registered listener, which reloads page one.
                smartRefreshLayout.autoRefresh()
            }

            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
            }

            override fun onRequestError(t: ErrorBean) {
                super.onRequestError(t)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_lease_sale_information
    }

    override fun getMyLeaseSaleInformationSuccess(leaseSaleInformationListBean: MyLeaseSaleInformationListBean?) {
        // A null result leaves the list, the flags and the indicators unchanged.
        leaseSaleInformationListBean?.let {
            // records is the total on the server, not the size of this page.
            totalCount = it.records
            if (isRefresh) {
                myLeaseSaleInformationDataList.clear()
                myLeaseSaleInformationDataList.addAll(it.data)
                leaseSaleInformationAdapter.notifyDataSetChanged()
                isRefresh = false
                smartRefreshLayout.finishRefresh(true)
                // currentPageNumber is reset to 1 only when the new first page has items.
                if (it.data.size > 0) {
                    currentPageNumber = 1
                }
            } else if (isLoadMore) {
                myLeaseSaleInformationDataList.addAll(it.data)
                leaseSaleInformationAdapter.notifyDataSetChanged()
                isLoadMore = false
                smartRefreshLayout.finishLoadMore(true)
                if (it.data.size > 0) {
                    // The page counter moves on only when the page returned items. For example,
                    // with 20 items shown, currentPageNumber is 2; a non-empty page 3 raises it to
                    // 3.
                    currentPageNumber += 1
                }
            } else {
                myLeaseSaleInformationDataList.addAll(it.data)
                leaseSaleInformationAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The caller does not know which request failed, so both indicators are stopped and both
     * flags cleared.
     */
    override fun getMyLeaseSaleInformationFailed() {
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // No request is sent once the list holds at least records items. For example, totalCount
        // 20 with 20 items shown ends loading; totalCount 25 with 20 items requests page 3.
        if (totalCount <= myLeaseSaleInformationDataList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
                this,
                1,
                currentPageNumber + 1,
                pageSize
            )
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
            this,
            1,
            1,
            pageSize
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in initView and runs after the base class has torn down the view.
        leaseSaleInformationPresenterImp.detachView()
    }

}
