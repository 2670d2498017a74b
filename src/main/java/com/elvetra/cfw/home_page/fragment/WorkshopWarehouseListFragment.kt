/*
 * Shows one paged list of workshop or warehouse listings in a pull-to-refresh layout, with request
 * parameters chosen by the list's type. initView attaches the presenter and hooks the refresh and
 * load-more callbacks, initData builds the adapter over the shared list and derives the type-based
 * parameters, and lazyLoadData requests the first page. Results come back through
 * workshopWarehouseListDataGetSuccess or workshopWarehouseListDataGetFailed, which read the
 * isRefresh and isLoadMore flags set by onRefresh and onLoadMore to decide whether rows are
 * replaced or appended. Filter events from EventBus each change one query field and trigger a
 * refresh, so the next request carries every current filter.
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
import com.elvetra.cfw.bean.WorkshopWarehouseListBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.AreaFilterEvent
import com.elvetra.cfw.event.IndustryFilterEvent
import com.elvetra.cfw.event.MianJiFilterEvent
import com.elvetra.cfw.event.PriceFilterEvent
import com.elvetra.cfw.event.SourceFilterEvent
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.mine.adapter.WorkshopBrowseRecordAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, receiving list results, and as the refresh layout's listener,
 * issuing the page requests.
 */
class WorkshopWarehouseListFragment : CommonBaseFragment(), WorkshopWarehouseKindView, OnRefreshLoadMoreListener {
    /**
     * Expected to be 0 to 3 and set through getInstance before the fragment loads; it selects
     * typeId, intId and the detail-screen code, and is matched against each filter event's
     * position.
     */
    var workshopWarehouseType: Int = 0
    /**
     * Total row count reported by the last successful response; onLoadMore compares it with the
     * loaded row count to decide whether another page exists.
     */
    private var totalCount: Int = 0
    /**
     * Backing list handed to the adapter and changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private val workshopWarehouseList = ArrayList<WorkshopWarehouseListBean.DataBean>()
    private lateinit var workshopWarehouseKindPresenterImp: WorkshopWarehouseKindPresenterImp
    private lateinit var workshopBrowseRecordAdapter: WorkshopBrowseRecordAdapter
    /**
     * Set just before a refresh or load-more request and cleared when its result arrives; when
     * both are false, a success is treated as the initial load and only appends.
     */
    private var isRefresh = false
    private var isLoadMore = false
    private var intId = "1"
    private var typeId = "1201"
    /**
     * For the filter fields, "0" is the value sent when a filter is unselected, as the event
     * handlers reset it that way.
     */
    private var areaId = "0"
    private var acrId = "0"
    private var pucateId = "0"
    private var vocId = "0"
    private var utype = "0"
    private var sort = "0"
    /**
     * Last page merged into the list; load-more asks for the next one and this only advances when
     * that page returns rows, e.g. 1, then curpage=2 is sent, then 2 after ten rows arrive.
     */
    private var currentPageNumber = 1

    companion object {
        fun getInstance(workshopWarehouseType: Int): WorkshopWarehouseListFragment {
            val workshopWarehouseListFragment = WorkshopWarehouseListFragment()
            workshopWarehouseListFragment.workshopWarehouseType = workshopWarehouseType
            return workshopWarehouseListFragment
        }
    }

    /**
     * Calls the WorkshopWarehouseKindView default explicitly through the qualified super, so the
     * interface's toast behaviour is the one used.
     */
    override fun showNativeLongToast(message: String?) {
        super<WorkshopWarehouseKindView>.showNativeLongToast(message)
    }

    override fun showNativeShortToast(message: String?) {
        super<WorkshopWarehouseKindView>.showNativeShortToast(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_workshop_warehouse_kind
    }

    override fun initView() {
        workshopWarehouseKindPresenterImp = WorkshopWarehouseKindPresenterImp()
        workshopWarehouseKindPresenterImp.attachView(this)
        // Both callbacks go to this fragment's onRefresh and onLoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).setOnRefreshLoadMoreListener(this)
        // With auto load-more off, a next-page request starts only from the user's pull-up
        // gesture, not from merely scrolling to the bottom.
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).setEnableAutoLoadMore(false)
    }

    override fun initData() {
        workshopBrowseRecordAdapter = WorkshopBrowseRecordAdapter(R.layout.layout_item_workshop_browse_record, workshopWarehouseList)
        workshopBrowseRecordAdapter.setEmptyView(getEmptyView())
        // Maps the list type to the detail screen's code: 0 to 2, 1 to 1, 2 to 4, 3 to 3; any
        // other type ignores the click.
        workshopBrowseRecordAdapter.setOnItemClickListener { adapter, view, position ->
            when (workshopWarehouseType) {
                0 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(requireContext(), workshopWarehouseList[position].infoid, 2)
                }
                1 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(requireContext(), workshopWarehouseList[position].infoid, 1)
                }
                2 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(requireContext(), workshopWarehouseList[position].infoid, 4)
                }
                3 -> {
                    WorkshopDetailActivity.startWorkshopDetailActivity(requireContext(), workshopWarehouseList[position].infoid, 3)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.workshopWarehouseKindRV).adapter = workshopBrowseRecordAdapter
        //设置不同接口的参数
        typeId = if (workshopWarehouseType == 0 || workshopWarehouseType == 1) "1201" else "1202"
        // Types 0 and 2 send intid 1, types 1 and 3 send 2, so type 3 sends typeid 1202 with intid
        // 2.
        intId = if (workshopWarehouseType == 0 || workshopWarehouseType == 2) "1" else "2"
        if (workshopWarehouseType == 0) {
            // Only type 0 is marked user-visible here; the other types are not changed at this
            // point.
            userVisibleHint = true
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveMianJiFilterEvent(mianJiFilterEvent: MianJiFilterEvent) {
        // Sticky filter events reach every list fragment, so each acts only on events that this
        // list screen posted and whose position matches its own type. On registration, the last
        // posted event of each kind is delivered at once, so a filter picked earlier still applies.
        if (mianJiFilterEvent.position == workshopWarehouseType && mianJiFilterEvent.fromListScreen) {
            // autoRefresh shows the refresh header and runs onRefresh through the listener, so
            // page 1 is reloaded with this value together with every other current filter.
            acrId = if (mianJiFilterEvent.unselectedState) "0" else mianJiFilterEvent.mianJiFilterBean.codeid.toString()
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).autoRefresh()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveAreaFilterEvent(areaFilterEvent: AreaFilterEvent) {
        if (areaFilterEvent.position == workshopWarehouseType && areaFilterEvent.fromListScreen) {
            // The area filter takes its value from areaid, while the other filters use codeid.
            areaId = if (areaFilterEvent.unselectedState) "0" else areaFilterEvent.areaFilterBean.areaid.toString()
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).autoRefresh()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivePriceFilterEvent(priceFilterEvent: PriceFilterEvent) {
        if (priceFilterEvent.position == workshopWarehouseType && priceFilterEvent.fromListScreen) {
            pucateId = if (priceFilterEvent.unselectedState) "0" else priceFilterEvent.priceFilterBean.codeid.toString()
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).autoRefresh()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveIndustryFilterEvent(industryFilterEvent: IndustryFilterEvent) {
        if (industryFilterEvent.position == workshopWarehouseType && industryFilterEvent.fromListScreen) {
            vocId = if (industryFilterEvent.unselectedState) "0" else industryFilterEvent.industryFilterBean.codeid.toString()
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).autoRefresh()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveSourceFilterEvent(sourceFilterEvent: SourceFilterEvent) {
        if (sourceFilterEvent.position == workshopWarehouseType && sourceFilterEvent.fromListScreen) {
            utype = if (sourceFilterEvent.unselectedState) "0" else sourceFilterEvent.sourceFilterBean.codeid.toString()
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view attached in initView, after the base class has handled the view
        // teardown.
        workshopWarehouseKindPresenterImp.detachView()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // A success clears the first-load flag, so this request is sent only until one response
        // succeeds; both flags are false then, so the result lands in the append branch.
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
        // A null result is ignored.
        workshopWarehouseListBean?.let {
            totalCount = workshopWarehouseListBean.records
            // From here on, lazyLoadData no longer issues requests.
            setFirstLoadData(false)
            if (isRefresh) {
                // A refresh replaces the whole list with page 1 of the new results.
                workshopWarehouseList.clear()
                workshopWarehouseList.addAll(workshopWarehouseListBean.data)
                workshopBrowseRecordAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).finishRefresh(true)
                // The page counter is reset to 1 only when the refreshed page has rows.
                if (workshopWarehouseListBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
            } else if (isLoadMore) {
                workshopWarehouseList.addAll(workshopWarehouseListBean.data)
                workshopBrowseRecordAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).finishLoadMore(true)
                // Advancing only on a non-empty page keeps the counter pointing at the last page
                // actually merged.
                if (workshopWarehouseListBean.data.size > 0) {
                    currentPageNumber++
                }
                isLoadMore = false
            } else {
                workshopWarehouseList.addAll(workshopWarehouseListBean.data)
                workshopBrowseRecordAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun workshopWarehouseListDataGetFailed() {
        // A failure can belong to either kind of request, so both indicators are closed as failed
        // and both flags cleared.
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).finishLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).finishRefresh(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example with pagesize 10 and records 25: after two pages the list holds 20, so page 3 is
        // requested and brings 5; on the next pull 25 is not greater than 25 and the else branch
        // runs.
        if (totalCount > workshopWarehouseList.size) {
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
        } else {
            // Shows a short toast and puts the footer into its no-more-data state, which ends the
            // current load-more gesture.
            showNativeShortToast("暂无更多数据")
            requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * The flag is set before the request so the success handler clears the list; page 1 is
     * requested whatever currentPageNumber holds.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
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
