/*
 * Shows the signed-in user's lease and sale listings as a paged list with pull-to-refresh,
 * load-more and per-item actions. The presenter fetches pages, and its success callback merges
 * them into one list that the adapter shares. The flags isRefresh and isLoadMore are set before a
 * request and read when the result arrives, to choose between replacing, appending or a first
 * fill. Row buttons open edit or paid-promotion screens, or call the API directly to delete or
 * bump a listing, then reload page 1.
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
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import com.elvetra.cfw.home_page.activity.PublishActivity
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.mine.adapter.AllLeaseSaleInformationAdapter
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.fragment_lease_sale_information.*

class AllLeaseSaleInformationFragment : CommonBaseFragment(), LeaseSaleInformationView,
    OnRefreshLoadMoreListener {

    private lateinit var allLeaseSaleInformationAdapter: AllLeaseSaleInformationAdapter
    // The adapter holds this same list object, so every branch edits it in place and then calls
    // notifyDataSetChanged; assigning a new list would leave the adapter showing stale rows.
    private val myLeaseSaleInformationDataList = ArrayList<MyLeaseSaleInformationListBean.DataBean>()
    override fun getLayoutId() = R.layout.fragment_lease_sale_information


    // Highest page merged so far; a load-more asks for currentPageNumber + 1 and advances it only
    // once that page returns rows.
    private var currentPageNumber = 1//当前请求页码
    private var pageSize = 10
    private var isLoadMore = false
    // Server-reported record count, compared with the list size in onLoadMore to decide whether
    // another page exists.
    private var totalCount = 0
    private lateinit var leaseSaleInformationPresenterImp: LeaseSaleInformationPresenterImp
    private var isRefresh = false
    // The presenter must be attached here, before initData sends the first request. Auto load-more
    // is off, so the next page is fetched only by the user's pull-up gesture.
    override fun initView() {
        leaseSaleInformationPresenterImp = LeaseSaleInformationPresenterImp()
        leaseSaleInformationPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        smartRefreshLayout.setEnableAutoLoadMore(false)
    }


    override fun initData() {
        // Row clicks index the shared list by adapter position, so the list and adapter contents
        // must stay in step.
        allLeaseSaleInformationAdapter = AllLeaseSaleInformationAdapter(myLeaseSaleInformationDataList)
        allLeaseSaleInformationAdapter.setFragment(this)
        allLeaseSaleInformationAdapter.setEmptyView(emptyView)
        allLeaseSaleInformationAdapter.setOnItemChildClickListener { _, view, position ->
            listingItemChildClick(view, position)
        }
        // A row opens its detail screen only when statusX is 0; any other status shows a toast
        // instead.
        allLeaseSaleInformationAdapter.setOnItemClickListener { adapter, view, position ->
            if(myLeaseSaleInformationDataList[position].statusX == 0) {
                WorkshopDetailActivity.startWorkshopDetailActivity(
                    context!!,
                    myLeaseSaleInformationDataList[position].infoid,
                    2
                )
            } else{
                ToastUtils.showShort("等待审核通过后查看")
            }
        }
        leaseSaleInformationRV.adapter = allLeaseSaleInformationAdapter
        // Neither flag is set for this first request, so the success callback takes its plain
        // append branch and leaves currentPageNumber at 1.
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
            this,
            -1,
            currentPageNumber,
            pageSize
        )
    }

    /**
     * 列表的各个子控件点击事件处理
     */
    private fun listingItemChildClick(view: View, position: Int) {
        when (view.id) {
            R.id.llMotify -> {
                // A vipLevel of "0" blocks editing and offers a dialog whose confirm button opens
                // the promotion purchase screen for this listing; the cast requires the host to be
                // an AppCompatActivity.
                if (CFWApplication.vipLevel == "0") {
                    MessageDialog.show(
                        context!! as AppCompatActivity,
                        "提示",
                        "购买置顶广告之后才能操作",
                        "立即购买",
                        "取消"
                    )
                        .setOnOkButtonClickListener { baseDialog, v ->
                            val intent = Intent(context, AdPayToTopActivity::class.java)
                            intent.putExtra("infoId", myLeaseSaleInformationDataList[position].infoid)
                            startActivity(intent)
                            return@setOnOkButtonClickListener false
                        }
                } else {
                    // intid 1 routes to PublishActivity; any other value routes to
                    // PlantSalePublishActivity. Both get the same edit-mode extras.
                    if(myLeaseSaleInformationDataList[position].intid == 1) {
                        val intent = Intent(context, PublishActivity::class.java)
                        intent.putExtra("isMotify", true)
                        intent.putExtra("motifyInfoId", myLeaseSaleInformationDataList[position].infoid)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, PlantSalePublishActivity::class.java)
                        intent.putExtra("isMotify", true)
                        intent.putExtra("motifyInfoId", myLeaseSaleInformationDataList[position].infoid)
                        startActivity(intent)
                    }
                }
            }
            // Opening the promotion screen needs no vipLevel check, unlike the edit and refresh
            // actions.
            R.id.llTop -> {
                val intent = Intent(context, AdPayToTopActivity::class.java)
                intent.putExtra("infoId", myLeaseSaleInformationDataList[position].infoid)
                startActivity(intent)
            }
            // Deletion runs only after confirmation, and this cast requires the host to be a
            // CommonBaseActivity.
            R.id.llDelete -> {
                MessageDialog.show(
                    context!! as CommonBaseActivity,
                    "提示",
                    "是否删除该条信息？",
                    "确定",
                    "取消"
                )
                    .setOnOkButtonClickListener { baseDialog, v ->
                        deleteInfo(myLeaseSaleInformationDataList[position].infoid)
                        return@setOnOkButtonClickListener false
                    }
            }
            // Same vipLevel gate as editing; only non-"0" levels bump the listing directly.
            R.id.llRefresh -> {
                if (CFWApplication.vipLevel == "0") {
                    MessageDialog.show(
                        context!! as AppCompatActivity,
                        "提示",
                        "购买置顶广告之后才能操作",
                        "立即购买",
                        "取消"
                    )
                        .setOnOkButtonClickListener { baseDialog, v ->
                            val intent = Intent(context, AdPayToTopActivity::class.java)
                            intent.putExtra("infoId", myLeaseSaleInformationDataList[position].infoid)
                            startActivity(intent)
                            return@setOnOkButtonClickListener false
                        }
                } else {
                    refreshAdInfo(myLeaseSaleInformationDataList[position].infoid)
                }
            }
        }
    }

    // Asks the server to bump one listing, and on success reloads page 1 so the new order is
    // shown.
    private fun refreshAdInfo(infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().refreshInfo(MMKVUtils.getToken(), infoid),
            this,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(t: ErrorBean?) {
                    // Setting isRefresh before the reload makes the success callback replace the
                    // list instead of appending; the presenter is called directly, so no pull-down
                    // animation plays.
                    isRefresh = true
                    leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(this@AllLeaseSaleInformationFragment,-1,1, pageSize)
                    ToastUtils.showShort("刷新成功")

                }

                // Both error overrides only defer to RxJavaCallBack, so failures get its default
                // handling and the list is left unchanged.
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                }
            })
    }

    private fun deleteInfo(infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().deleteInfo(MMKVUtils.getToken(), infoid),
            this,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(t: ErrorBean?) {
                    // autoRefresh runs the refresh animation and fires onRefresh through the
                    // listener set in initView, which reloads page 1 without the deleted row.
                    smartRefreshLayout.autoRefresh()
                }
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                }
            })
    }

    override fun getMyLeaseSaleInformationSuccess(leaseSaleInformationListBean: MyLeaseSaleInformationListBean?) {
        leaseSaleInformationListBean?.let {
            // totalCount is updated on every successful response, so a refresh also picks up a
            // changed total.
            totalCount = it.records
            isFirstLoadData = false
            if (isRefresh) {
                myLeaseSaleInformationDataList.clear()
                myLeaseSaleInformationDataList.addAll(it.data)
                allLeaseSaleInformationAdapter.notifyDataSetChanged()
                isRefresh = false
                smartRefreshLayout.finishRefresh(true)
                // A refresh reloads page 1, so the counter returns to 1; if page 1 came back
                // empty, the old value is kept.
                currentPageNumber = if (it.data.size > 0) {
                    1
                } else {
                    currentPageNumber
                }
            } else {
                if (isLoadMore) {
                    myLeaseSaleInformationDataList.addAll(it.data)
                    allLeaseSaleInformationAdapter.notifyDataSetChanged()
                    isLoadMore = false
                    smartRefreshLayout.finishLoadMore(true)
                    // Example: with 25 records and 20 rows from pages 1 and 2, page 3 adds 5 rows
                    // and the counter moves from 2 to 3.
                    currentPageNumber = if (it.data.size > 0) {
                        currentPageNumber + 1
                    } else {
                        currentPageNumber
                    }
                } else {
                    // The first-load branch appends to the still-empty list and leaves
                    // currentPageNumber untouched.
                    myLeaseSaleInformationDataList.addAll(it.data)
                    allLeaseSaleInformationAdapter.notifyDataSetChanged()
                }

            }
        }
    }


    override fun getMyLeaseSaleInformationFailed() {
        // The failed request may have been either a refresh or a load-more, so both are ended
        // and both flags cleared.
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With 25 records and 25 rows, 25 <= 25, so no request is sent and the footer switches to
        // its no-more-data state.
        if (totalCount <= myLeaseSaleInformationDataList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            // The flag must be set before the request, because the success callback reads it to
            // choose the append branch.
            isLoadMore = true
            leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
                this,
                -1,
                currentPageNumber + 1,
                pageSize
            )
        }

    }

    // Always requests page 1 with isRefresh set, so the result replaces every row, including rows
    // from later pages.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(this,-1,1, pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in initView; the view callbacks here use the layout's views,
        // which are gone once the view is destroyed.
        leaseSaleInformationPresenterImp.detachView()
    }

}
