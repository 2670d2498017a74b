/*
 * Shows a paged list of workshop or warehouse listings for one kind, chosen by
 * workshopWarehouseType, in a RecyclerView inside a SmartRefreshLayout. Sticky EventBus filter
 * events change the filter ids and call autoRefresh, which leads to onRefresh. onRefresh,
 * onLoadMore and lazyLoadData build the same parameter map and pass it to the presenter. The
 * presenter answers through workshopWarehouseListDataGetSuccess or
 * workshopWarehouseListDataGetFailed. The isRefresh and isLoadMore flags tell the success callback
 * whether to replace or append rows, and currentPageNumber tracks the last page loaded.
 */
package com.elvetra.cfw.home_page.fragment

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.WorkshopWarehouseKindView
import com.elvetra.cfw.base.presenter.imp.WorkshopWarehouseKindPresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.bean.HotSitesBean
import com.elvetra.cfw.bean.WorkshopWarehouseListBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.AreaFilterEvent
import com.elvetra.cfw.event.IndustryFilterEvent
import com.elvetra.cfw.event.KindTabSelectedEvent
import com.elvetra.cfw.event.MianJiFilterEvent
import com.elvetra.cfw.event.PriceFilterEvent
import com.elvetra.cfw.event.SourceFilterEvent
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.mine.adapter.WorkshopBrowseRecordAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements both the presenter's view callbacks and the refresh layout listener, so this fragment
 * starts each list request and also receives its result.
 */
class WorkshopWarehouseKindFragment : CommonBaseFragment(), WorkshopWarehouseKindView,
    OnRefreshLoadMoreListener {

    private lateinit var workshopWarehouseKindPresenterImp: WorkshopWarehouseKindPresenterImp
    private lateinit var workshopBrowseRecordAdapter: WorkshopBrowseRecordAdapter
    /**
     * The adapter gets this list and shares it, so rows are changed in place here and then
     * announced with notifyDataSetChanged. Item clicks index into it by adapter position.
     */
    private val workshopWarehouseList = ArrayList<WorkshopWarehouseListBean.DataBean>()

    /**
     * The defaults of intId and typeId are overwritten in initData from workshopWarehouseType, so
     * they matter only before initData runs.
     */
    private var intId = "1"
    private var typeId = "1201"
    /**
     * "0" is the value each filter handler stores when its filter is cleared, and it is sent as is
     * in every request.
     */
    private var areaId = "0"
    private var acrId = "0"
    private var pucateId = "0"//出租价格id
    private var vocId = "0"//行业分类
    private var utype = "0"//来源平台
    private var sort = "0"//排序

    private var isRefresh = false
    private var isLoadMore = false

    /**
     * The last page that has been loaded. Load more asks for currentPageNumber + 1, and the number
     * advances only when that page returns rows.
     */
    private var currentPageNumber = 1
    /**
     * The server's total record count. onLoadMore compares it with the list size to decide whether
     * another page exists.
     */
    private var totalCount = 0

    /**
     * Kind index from 0 to 3. It picks typeId and intId, the third argument passed to the detail
     * screen, and which filter events this fragment accepts.
     */
    var workshopWarehouseType = 0

    companion object {
        /**
         * Sets the kind as a plain field on a new instance. Without this call it stays 0.
         */
        fun getInstance(workshopWarehouseType: Int): WorkshopWarehouseKindFragment {
            val workshopWarehouseKindFragment = WorkshopWarehouseKindFragment()
            workshopWarehouseKindFragment.workshopWarehouseType = workshopWarehouseType
            return workshopWarehouseKindFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_workshop_warehouse_kind
    }

    override fun initView() {
        workshopWarehouseKindPresenterImp = WorkshopWarehouseKindPresenterImp()
        workshopWarehouseKindPresenterImp.attachView(this)

        val workshopWarehouseKindRefreshLayout = requireView().findViewById<SmartRefreshLayout>(
            R.id.workshopWarehouseKindRefreshLayout
        )
        workshopWarehouseKindRefreshLayout.setOnRefreshLoadMoreListener(this)
        // With auto load more off, the next page is requested only when the user pulls up.
        workshopWarehouseKindRefreshLayout.setEnableAutoLoadMore(false)
    }

    override fun initData() {
        workshopBrowseRecordAdapter = WorkshopBrowseRecordAdapter(
            R.layout.layout_item_workshop_browse_record,
            workshopWarehouseList
        )
        workshopBrowseRecordAdapter.emptyView = getEmptyView()
        // Maps kind to the detail screen's third argument: 0 and 3 pass 2, 1 passes 1, and 2
        // passes 4. Any other kind value makes the click do nothing.
        workshopBrowseRecordAdapter.setOnItemClickListener { adapter, view, position ->
            when (workshopWarehouseType) {
                0 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context!!,
                        workshopWarehouseList[position].infoid,
                        2
                    )
                }
                1 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context!!,
                        workshopWarehouseList[position].infoid,
                        1
                    )
                }
                2 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context!!,
                        workshopWarehouseList[position].infoid,
                        4
                    )
                }
                3 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(
                        context!!,
                        workshopWarehouseList[position].infoid,
                        2
                    )
                }
            }

        }

        val workshopWarehouseKindRV = requireView().findViewById<RecyclerView>(
            R.id.workshopWarehouseKindRV
        )
        workshopWarehouseKindRV.adapter = workshopBrowseRecordAdapter

        // The resulting pairs (typeId, intId) are: kind 0 gives 1201/1, kind 1 gives 1201/2, kind
        // 2 gives 1202/1, and kind 3 gives 1202/2.
        typeId = if (workshopWarehouseType == 0 || workshopWarehouseType == 1) {
            "1201"
        } else {
            "1202"
        }

        intId = if (workshopWarehouseType == 0 || workshopWarehouseType == 2) {
            "1"
        } else {
            "2"
        }


        // Only kind 0 starts a refresh right away. The other kinds load through lazyLoadData or
        // when a filter or hot-site event arrives.
        if (workshopWarehouseType == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveKindTabSelectedEvent(kindTabSelectedEvent: KindTabSelectedEvent) {

    }

    /**
     * Any hot-site event reloads this list, whatever its kind. The event's content is not read;
     * the request uses the current filter ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveHotSitesBean(hotSitesDataBean: HotSitesBean.DataBean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
            .autoRefresh()
    }

    /**
     * Filter events are sticky, so the last one posted is also delivered when this fragment
     * registers. Only the fragment whose kind matches the event position takes it, and only
     * the 分类 tab's events (not the list screen's). Clearing a filter sends "0" for its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveMianJiFilterEvent(mianJiFilterEvent: MianJiFilterEvent) {
        //判断是否在此页，位置是否对应，然后进行请求
        if (mianJiFilterEvent.position == workshopWarehouseType && !mianJiFilterEvent.fromListScreen) {
            // Example: an event with position 2, unselectedState false and codeid 5 makes the kind
            // 2 fragment set acrId to "5" and refresh. Fragments for other kinds ignore it.
            acrId =
                if (mianJiFilterEvent.unselectedState) {
                    "0"
                } else {
                    mianJiFilterEvent.mianJiFilterBean.codeid.toString()
                }
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .autoRefresh()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveAreaFilterEvent(areaFilterEvent: AreaFilterEvent) {
        if (areaFilterEvent.position == workshopWarehouseType && !areaFilterEvent.fromListScreen) {
            areaId = if (areaFilterEvent.unselectedState) {
                "0"
            } else {
                // Area events carry areaid instead of the codeid used by the other filters.
                areaFilterEvent.areaFilterBean.areaid.toString()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivePriceFilterEvent(priceFilterEvent: PriceFilterEvent) {
        if (priceFilterEvent.position == workshopWarehouseType && !priceFilterEvent.fromListScreen) {
            pucateId = if (priceFilterEvent.unselectedState) {
                "0"
            } else {
                priceFilterEvent.priceFilterBean.codeid.toString()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveIndustryFilterEvent(industryFilterEvent: IndustryFilterEvent) {
        if (industryFilterEvent.position == workshopWarehouseType && !industryFilterEvent.fromListScreen) {
            vocId = if (industryFilterEvent.unselectedState) {
                "0"
            } else {
                industryFilterEvent.industryFilterBean.codeid.toString()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveSourceFilterEvent(sourceFilterEvent: SourceFilterEvent) {
        if (sourceFilterEvent.position == workshopWarehouseType && !sourceFilterEvent.fromListScreen) {
            utype = if (sourceFilterEvent.unselectedState) {
                "0"
            } else {
                sourceFilterEvent.sourceFilterBean.codeid.toString()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached here because it was attached in initView.
        workshopWarehouseKindPresenterImp.detachView()

    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The first-load flag is cleared only on a successful response, so a failed first load
        // runs again on the next lazyLoadData. Both flags are false here, so success goes to the
        // plain append branch.
        if (isFirstLoadData()) {
            val param = mapOf(
                "siteid" to Constants.siteId.toString(),
                "intid" to intId,
                "typeid" to typeId,
                "areaid" to areaId,
                "acrid" to acrId,
                "pucate" to pucateId,
                "vocid" to vocId,
                "utype" to utype,
                "sort" to sort,
                "curpage" to currentPageNumber.toString(),
                "pagesize" to "10"
            )
            workshopWarehouseKindPresenterImp.getWorkshopWarehouseListData(this, param)
        }

    }

    override fun workshopWarehouseListDataGetSuccess(workshopWarehouseListBean: WorkshopWarehouseListBean?) {
        workshopWarehouseListBean?.let {
            totalCount = it.records //总数据条数
            // Clearing the flag only on success means a failed first load is tried again on the
            // next lazy load.
            setFirstLoadData(false)//设为false，懒加载不会进行重复获取
            if (isRefresh) {
                workshopWarehouseList.clear()
                workshopWarehouseList.addAll(workshopWarehouseListBean.data)
                workshopBrowseRecordAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                    .finishRefresh(true)
                // A refresh that returns no rows still empties the list, but it keeps the previous
                // page number.
                if (workshopWarehouseListBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
            } else if (isLoadMore) {
                workshopWarehouseList.addAll(workshopWarehouseListBean.data)
                workshopBrowseRecordAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                    .finishLoadMore(true)
                if (workshopWarehouseListBean.data.size > 0) {
                    // Example: with page 1 loaded, load more requests curpage 2, and 10 returned
                    // rows move currentPageNumber to 2. An empty page leaves it at 1, so the next
                    // pull asks for page 2 again.
                    currentPageNumber++
                }
                isLoadMore = false

            } else {
                // The first lazy load lands here. It appends rows without finishing any refresh
                // animation or changing the page number.
                workshopWarehouseList.addAll(workshopWarehouseListBean.data)
                workshopBrowseRecordAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both finishes are called and both flags cleared because the failed request may have been
     * either a refresh or a load more.
     */
    override fun workshopWarehouseListDataGetFailed() {
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
            .finishLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
            .finishRefresh(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //判断是否加载完全部数据
        if (totalCount <= workshopWarehouseList.size) {
            showNativeShortToast("暂无更多数据")
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
                .finishLoadMoreWithNoMoreData()
        } else {
            // The flag is set before the request so that the success callback appends rows instead
            // of replacing them.
            isLoadMore = true
            val param = mapOf(
                "siteid" to Constants.siteId.toString(),
                "intid" to intId,
                "typeid" to typeId,
                "areaid" to areaId,
                "acrid" to acrId,
                "pucate" to pucateId,
                "vocid" to vocId,
                "utype" to utype,
                "sort" to sort,
                "curpage" to (currentPageNumber + 1).toString(),
                "pagesize" to "10"
            )

            workshopWarehouseKindPresenterImp.getWorkshopWarehouseListData(this, param)

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always asks for page 1 with the current filters. The success callback then
        // replaces the list and resets the page number.
        isRefresh = true
        val param = mapOf(
            "siteid" to Constants.siteId.toString(),
            "intid" to intId,
            "typeid" to typeId,
            "areaid" to areaId,
            "acrid" to acrId,
            "pucate" to pucateId,
            "vocid" to vocId,
            "utype" to utype,
            "sort" to sort,
            "curpage" to "1",
            "pagesize" to "10"
        )
        workshopWarehouseKindPresenterImp.getWorkshopWarehouseListData(this, param)
    }

}
