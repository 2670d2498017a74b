/*
 * Shows the user's own published sale and lease listings as a paged list with pull-to-refresh and
 * pull-up load-more, and lets each row be deleted, edited, re-bumped or promoted. initView
 * attaches the presenter and the refresh listener, and then initData builds the adapter and
 * requests the first page. The presenter answers through getMyLeaseSaleInformationSuccess or
 * getMyLeaseSaleInformationFailed. The isRefresh and isLoadMore flags record which kind of request
 * is pending, so the success callback knows whether to replace or append rows, while
 * currentPageNumber and totalCount decide the next page request. Delete and refresh actions call
 * the API directly and then reload page 1.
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
import com.elvetra.cfw.mine.adapter.LeaseSaleInformationAdapter
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.fragment_lease_sale_information.*

class PublishedSaleInformationFragment : CommonBaseFragment(),LeaseSaleInformationView,OnRefreshLoadMoreListener {

    // Created in initView and detached in onDestroyView, so it must not be used outside that
    // window; every list request passes 0 as its second argument.
    private lateinit var leaseSaleInformationPresenterImp:LeaseSaleInformationPresenterImp
    private lateinit var leaseSaleInformationAdapter:LeaseSaleInformationAdapter

    // The adapter holds this same list object, so rows are cleared and added in place and then the
    // adapter is notified; assigning a new list here would disconnect the adapter.
    private val myLeaseSaleInformationDataList = ArrayList<MyLeaseSaleInformationListBean.DataBean>()
    // The last page that returned rows; load-more asks for currentPageNumber + 1 and only advances
    // this value once that page actually brings data.
    private var currentPageNumber = 1
    private var pageSize = 10
    // Set just before a page-1 request so the success callback replaces the list instead of
    // appending to it.
    private var isRefresh = false
    // The server's record count from the latest response; onLoadMore compares it with the loaded
    // size to decide whether another page exists.
    private var totalCount = 0
    private var isLoadMore = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_lease_sale_information
    }

    override fun initView() {
        leaseSaleInformationPresenterImp =
            LeaseSaleInformationPresenterImp()
        leaseSaleInformationPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Load-more then fires only on an explicit pull-up, not automatically when the list is
        // scrolled to its end.
        smartRefreshLayout.setEnableAutoLoadMore(false)
    }

    override fun initData() {
        leaseSaleInformationAdapter =
            LeaseSaleInformationAdapter(R.layout.layout_item_publish_lease_sale_information,
                myLeaseSaleInformationDataList)
        leaseSaleInformationAdapter.setEmptyView(emptyView)
        leaseSaleInformationRV.adapter = leaseSaleInformationAdapter
        // Neither flag is set for this first request, so its result falls into the plain append
        // branch, which has no indicator to finish.
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(this, 0,currentPageNumber,pageSize)

        leaseSaleInformationAdapter.setOnItemChildClickListener { adapter, view, position ->

            listingItemChildClick(view, position)
        }

        // The detail screen is opened with the row's infoid and the fixed mode value 2.
        leaseSaleInformationAdapter.setOnItemClickListener { adapter, view, position ->
            WorkshopDetailActivity.startWorkshopDetailActivity(
                requireContext(),
                myLeaseSaleInformationDataList[position].infoid,
                2
            )
        }

    }

    private fun listingItemChildClick(view: View, position: Int) {
        when (view.id) {
            R.id.llDelete -> {
                // Deletion happens only after the user confirms in the dialog.
                MessageDialog.show(context as CommonBaseActivity, "提示", "是否删除该条信息？", "确定", "取消")
                    .setOnOkButtonClickListener { baseDialog, v ->
                        deleteInfo(myLeaseSaleInformationDataList[position].infoid)
                        false
                    }
            }
            R.id.llMotify -> {
                // A vipLevel of "0" blocks editing; the user is offered the promotion purchase
                // screen for this row instead, and the method returns early.
                if (CFWApplication.vipLevel == "0"){
                    MessageDialog.show(context as AppCompatActivity, "提示", "购买置顶广告之后才能操作", "立即购买", "取消")
                        .setOnOkButtonClickListener { baseDialog, v ->
                            val intent = Intent(this.context,AdPayToTopActivity::class.java)
                            intent.putExtra("infoId",myLeaseSaleInformationDataList[position].infoid)
                            startActivity(intent)
                            false
                        }
                    return
                }

                // An intid of 1 opens PublishActivity and any other value opens
                // PlantSalePublishActivity, both in edit mode with the row's infoid.
                if (myLeaseSaleInformationDataList[position].intid == 1){
                    val intent = Intent(context,
                        PublishActivity::class.java)
                    intent.putExtra("isMotify",true)
                    intent.putExtra("motifyInfoId",myLeaseSaleInformationDataList[position].infoid)
                    startActivity(intent)
                }else{
                    val intent = Intent(context,
                        PlantSalePublishActivity::class.java)
                    intent.putExtra("isMotify",true)
                    intent.putExtra("motifyInfoId",myLeaseSaleInformationDataList[position].infoid)
                    startActivity(intent)
                }

            }
            R.id.llRefresh -> {
                // The same vipLevel gate as editing applies to re-bumping a listing.
                if (CFWApplication.vipLevel == "0"){
                    MessageDialog.show(context as AppCompatActivity, "提示", "购买置顶广告之后才能操作", "立即购买", "取消")
                        .setOnOkButtonClickListener { baseDialog, v ->
                            val intent = Intent(this.context,AdPayToTopActivity::class.java)
                            intent.putExtra("infoId",myLeaseSaleInformationDataList[position].infoid)
                            startActivity(intent)
                            false
                        }
                    return
                }

                refreshAdInfo(myLeaseSaleInformationDataList[position].infoid.toInt())
            }
            // Promotion purchase is offered here without any vipLevel check.
            R.id.llTop -> {
                val intent = Intent(this.context,AdPayToTopActivity::class.java)
                intent.putExtra("infoId",myLeaseSaleInformationDataList[position].infoid)
                startActivity(intent)
            }
        }
    }

    private fun refreshAdInfo(infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().refreshInfo(MMKVUtils.getToken(), infoid),
            this,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(errorBean: ErrorBean?) {
                    // Sets isRefresh so the page-1 reload replaces the list; the toast appears as
                    // soon as that reload is requested, before its result arrives.
                    isRefresh = true
                    leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(
                        this@PublishedSaleInformationFragment,
                        0,
                        1,
                        pageSize
                    )
                    ToastUtils.showShort("刷新成功")
                }

                // Both error overrides only delegate to the base callback, so any failure handling
                // comes from RxJavaCallBack.
                override fun onErrorResponse(t: Throwable?) {
                    super.onErrorResponse(t)
                }

                override fun onRequestError(errorBean: ErrorBean?) {
                    super.onRequestError(errorBean)
                }
            })
    }

    private fun deleteInfo(infoid: Int) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().deleteInfo(MMKVUtils.getToken(), infoid),
            this@PublishedSaleInformationFragment,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(errorBean: ErrorBean?) {
                    // autoRefresh shows the header and triggers onRefresh, which reloads page 1
                    // with isRefresh set, so the deleted row disappears from the list.
                    smartRefreshLayout.autoRefresh()
                }

                override fun onErrorResponse(t: Throwable?) {
                    super.onErrorResponse(t)
                }

                override fun onRequestError(errorBean: ErrorBean?) {
                    super.onRequestError(errorBean)
                }
            })
    }

    override fun getMyLeaseSaleInformationSuccess(leaseSaleInformationListBean: MyLeaseSaleInformationListBean?) {
        leaseSaleInformationListBean?.run {
            // Updated on every response, including the first load, so onLoadMore always compares
            // against the latest count.
            totalCount = records
            if (isRefresh) {
                myLeaseSaleInformationDataList.clear()
                myLeaseSaleInformationDataList.addAll(data)
                leaseSaleInformationAdapter.notifyDataSetChanged()
                isRefresh = false
                smartRefreshLayout.finishRefresh(true)

                // With rows, a refresh resets paging to page 1. For example, after three pages
                // currentPageNumber is 3, and a refresh returning 10 rows sets it to 1, so the
                // next load-more requests page 2.
                if (data.size > 0){
                    currentPageNumber = 1
                }
            } else if (isLoadMore) {
                myLeaseSaleInformationDataList.addAll(data)
                leaseSaleInformationAdapter.notifyDataSetChanged()
                isLoadMore = false
                smartRefreshLayout.finishLoadMore(true)

                // A page with no rows leaves the counter unchanged, so the next pull-up requests
                // that same page number again.
                if (data.size > 0){
                    currentPageNumber++
                }
            } else {
                myLeaseSaleInformationDataList.addAll(data)
                leaseSaleInformationAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both indicators are finished, and both flags cleared, because the failure does not say
     * which request failed.
     */
    override fun getMyLeaseSaleInformationFailed() {
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with totalCount 23 and 20 rows loaded, the next request is page 3; once 23
        // rows are loaded, the footer switches to its no-more-data state and no request is sent.
        if (totalCount <= myLeaseSaleInformationDataList.size){
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        // The flag is set before the request so the success callback appends the returned rows.
        isLoadMore = true
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(this, 0,currentPageNumber + 1,pageSize)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        // A refresh always requests page 1, whatever page is currently loaded.
        leaseSaleInformationPresenterImp.getMyLeaseSaleInformationDataList(this, 0,1,pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops the presenter from delivering results after the fragment's
        // synthetic views are gone.
        leaseSaleInformationPresenterImp.detachView()
    }
}
