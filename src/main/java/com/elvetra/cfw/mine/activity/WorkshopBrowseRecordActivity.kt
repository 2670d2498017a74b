/*
 * Shows a paged, pull-to-refresh list of workshop and warehouse lease/sale browsing records, opens
 * a record's detail page when it is tapped, and lets the user clear all records. The presenter
 * loads pages and sends them back through getLeaseSaleBrowsingRecordDataSuccess or the failure
 * callback. The isRefresh and isLoadMore flags, set in onRefresh and onLoadMore, tell that
 * callback whether to replace the list or append to it. Clearing reloads through autoRefresh. The
 * first load sets neither flag, so its page is simply appended.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.WorkshopBrowseRecordPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.WorkshopBrowseRecordView
import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.mine.adapter.LeaseSaleBrowseRecordAdapter
import kotlinx.android.synthetic.main.activity_workshop_browse_record.*

/**
 * 车间厂房租售浏览记录界面
 */
class WorkshopBrowseRecordActivity : CommonBaseActivity(), View.OnClickListener,
    WorkshopBrowseRecordView, OnRefreshLoadMoreListener {

    // Created in initView, and initData uses it at once, so initData depends on initView having
    // run first.
    private lateinit var workshopBrowseRecordPresenterImp: WorkshopBrowseRecordPresenterImp
    // Only one of these two flags is expected to be set while a request is in flight. The success
    // callback clears whichever branch it takes, and the failure callback clears both.
    private var isLoadMore = false
    private var isRefresh = false

    // Tracks the last page appended. It stays 1 after the first load and only moves forward when a
    // load-more page brings data.
    private var currentPageNumber = 1
    // Total record count from the latest response; onLoadMore compares it with the list size.
    private var totalCount = 0

    // The adapter is built on this same list object, so it must be changed in place and then
    // followed by notifyDataSetChanged, never replaced.
    private val leaseSaleBrowsingRecordBeanList = ArrayList<LeaseSaleBrowsingRecordBean.DataBean>()
    private lateinit var leaseSaleBrowseRecordAdapter: LeaseSaleBrowseRecordAdapter

    override fun getLayoutId(): Int = R.layout.activity_workshop_browse_record

    override fun initView(savedInstanceState: Bundle?) {
        workshopBrowseRecordPresenterImp = WorkshopBrowseRecordPresenterImp()
        workshopBrowseRecordPresenterImp.attachView(this)
        setViewsOnClickListener(
            this,
            imageWorkshopBrowseRecordBack, textClearRecord
        )
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Load-more runs only on an explicit pull, never automatically on reaching the bottom.
        smartRefreshLayout.setEnableAutoLoadMore(false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Requests page 1 before the adapter exists. This depends on the response arriving after
        // this method returns, because the success callback calls the adapter.
        workshopBrowseRecordPresenterImp.getLeaseSaleBrowsingRecordData(
            this,
            currentPageNumber
        )

        leaseSaleBrowseRecordAdapter =
            LeaseSaleBrowseRecordAdapter(
                R.layout.layout_item_workshop_browse_record,
                leaseSaleBrowsingRecordBeanList
            )
        leaseSaleBrowseRecordAdapter.setEmptyView(emptyView)
        // Each of the four intid/typeid combinations passes a different last argument to
        // WorkshopDetailActivity. For example, intid 2 with a typeid containing "1201" passes 1.
        // Any other combination does nothing. If a typeid contains both codes, the "1201" branch
        // is the one that matches.
        leaseSaleBrowseRecordAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = leaseSaleBrowsingRecordBeanList[position]
            when {
                (bean.intid == 1) && (bean.typeid.contains("1201")) -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context,
                        leaseSaleBrowsingRecordBeanList[position].infoid, 2
                    )
                }
                (bean.intid == 1) && (bean.typeid.contains("1202")) -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context,
                        leaseSaleBrowsingRecordBeanList[position].infoid, 4
                    )
                }
                (bean.intid == 2) && (bean.typeid.contains("1201")) -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context,
                        leaseSaleBrowsingRecordBeanList[position].infoid, 1
                    )
                }
                (bean.intid == 2) && (bean.typeid.contains("1202")) -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context,
                        leaseSaleBrowsingRecordBeanList[position].infoid, 3
                    )
                }
            }
        }
        workshopBrowseRecordRV.adapter = leaseSaleBrowseRecordAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        workshopBrowseRecordPresenterImp.detachView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageWorkshopBrowseRecordBack -> ActivityUtils.finishActivity(this)
            R.id.textClearRecord -> tipUserClearWorkshopBrowseRecord()
        }
    }

    override fun workshopBrowseRecordClearSuccess() {
        // Triggers onRefresh, which reloads page 1 and replaces the now-cleared list.
        smartRefreshLayout.autoRefresh()
    }

    /**
     * 询问用户确定清空厂房仓库租售浏览记录
     */
    private fun tipUserClearWorkshopBrowseRecord() {
        // The clear request is sent and the dialog is dismissed at once; returning true marks the
        // click as handled. The list refreshes only when workshopBrowseRecordClearSuccess fires.
        MessageDialog.show(
            this,
            "提示",
            "确定清空厂房仓库租售浏览记录？",
            "清空",
            "取消"
        ).setOnOkButtonClickListener { baseDialog, v ->
            workshopBrowseRecordPresenterImp.clearBrowsingRecordsOfFactoryBuildingsAndWarehouses(
                this
            )
            baseDialog.doDismiss()
            true
        }
    }

    override fun getLeaseSaleBrowsingRecordDataSuccess(leaseSaleBrowsingRecordBean: LeaseSaleBrowsingRecordBean?) {
        if (leaseSaleBrowsingRecordBean != null) {
            // Updated on every successful response, including the first load, so onLoadMore always
            // compares against the latest total.
            totalCount = leaseSaleBrowsingRecordBean.records
            if (isRefresh) {
                leaseSaleBrowsingRecordBeanList.clear()
                leaseSaleBrowsingRecordBeanList.addAll(leaseSaleBrowsingRecordBean.data)
                leaseSaleBrowseRecordAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishRefresh(true)
                // The page number resets only when the refreshed page has data; an empty result
                // keeps the old number.
                if (leaseSaleBrowsingRecordBean.data.size > 0) currentPageNumber = 1
                isRefresh = false
            } else if (isLoadMore) {
                leaseSaleBrowsingRecordBeanList.addAll(leaseSaleBrowsingRecordBean.data)
                leaseSaleBrowseRecordAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishLoadMore(true)
                // Example: after page 1, a load-more request asks for page 2, and if data comes
                // back, currentPageNumber becomes 2. An empty page leaves the number unchanged, so
                // the next pull asks for the same page again.
                if (leaseSaleBrowsingRecordBean.data.size > 0) currentPageNumber++
                isLoadMore = false
            } else {
                // This is the first load from initData: nothing needs clearing and there is no
                // indicator to finish.
                leaseSaleBrowsingRecordBeanList.addAll(leaseSaleBrowsingRecordBean.data)
                leaseSaleBrowseRecordAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLeaseSaleBrowsingRecordDataFailed() {
        // Both indicators are finished, and both flags cleared, because this callback does not
        // say which request failed.
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        workshopBrowseRecordPresenterImp.getLeaseSaleBrowsingRecordData(
            this,
            1
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with records 25 and 20 items loaded, 25 > 20, so the next page is requested.
        // Once 25 are loaded, the footer switches to no-more-data and no request is made.
        if (totalCount <= leaseSaleBrowsingRecordBeanList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            workshopBrowseRecordPresenterImp.getLeaseSaleBrowsingRecordData(
                this,
                currentPageNumber + 1
            )
        }
    }
}
