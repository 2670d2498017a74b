/*
 * Shows a paged list of search results for a keyword, split across four tabs and narrowed by five
 * popup tag filters, and opens a detail screen for a tapped row. initView attaches the presenter
 * and builds the popups and tabs; initData then builds the list adapter and asks the presenter for
 * the filter tag data and the first page. Tabs, tag clicks and the search box only change the
 * query fields and call autoRefresh, so later requests go through onRefresh for page 1 or
 * onLoadMore for the next page. The isRefresh and isLoadMore flags tell searchResultGetSuccess how
 * to merge each answer, and Constants supplies siteId to every request.
 */
package com.elvetra.cfw.home_page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.SearchResultPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.SearchResultView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.WorkshopWarehouseSearchResultBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.adapter.WorkshopWarehouseSearchResultAdapter
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : CommonBaseActivity(), View.OnClickListener,
    SearchResultView, OnRefreshLoadMoreListener, TextView.OnEditorActionListener {

    // Tab position to open on, read from the "index" extra in initView. It is 0 when the extra is
    // absent, as with the one-argument starter.
    private var index = 0
    private lateinit var searchResultPresenterImp: SearchResultPresenterImp
    // Backing list of the result adapter. A refresh replaces its contents, while load-more and the
    // first request append to it. Its size is compared with totalCount to decide whether
    // onLoadMore asks for another page.
    private val workshopWarehouseList = ArrayList<WorkshopWarehouseSearchResultBean.DataBean>()
    // The records count from the latest successful result response. A failed request leaves the
    // earlier value in place.
    private var totalCount = 0
    // isLoadMore and isRefresh are set just before a request in onLoadMore or onRefresh. They are
    // cleared when the response or the failure arrives, so both being false means the response
    // belongs to the first request sent from initData.
    private var isLoadMore = false
    private var isRefresh = false
    // Five filter popups, each with its own content view and TagFlowLayout declared below. All of
    // them are built in initView and must exist before any dismiss listener or onClick runs,
    // because each of those touches all five.
    private lateinit var priceFilterPopupWindow: PopupWindow
    private lateinit var industryFilterPopupWindow: PopupWindow
    private lateinit var areaFilterPopupWindow: PopupWindow
    private lateinit var mianJiFilterPopupWindow: PopupWindow
    private lateinit var sourceFilterPopupWindow: PopupWindow
    private lateinit var priceFilterPopupWindowView: View
    private lateinit var industryFilterPopupWindowView: View
    private lateinit var areaFilterPopupWindowView: View
    private lateinit var mianJiFilterPopupWindowView: View
    private lateinit var sourceFilterPopupWindowView: View
    private lateinit var priceFilterTagFlowLayout: TagFlowLayout
    private lateinit var industryFilterTagFlowLayout: TagFlowLayout
    private lateinit var areaFilterTagFlowLayout: TagFlowLayout
    private lateinit var mianJiFilterTagFlowLayout: TagFlowLayout
    private lateinit var sourceFilterTagFlowLayout: TagFlowLayout
    private lateinit var workshopWarehouseSearchResultAdapter: WorkshopWarehouseSearchResultAdapter
    // Query fields sent with every search request. intId and typeId follow the selected tab. The
    // other ids hold a filter's selected tag, and "0" is both their start value and the value they
    // return to when that tag is unselected. sort is never changed in this class.
    private var intId = "1"
    private var typeId = "1201"
    private var areaId = "0"
    private var acrId = "0"
    private var pucateId = "0"
    private var vocId = "0"
    private var utype = "0"
    private var sort = "0"
    // Last page merged into the list. onLoadMore requests currentPageNumber + 1, a non-empty
    // load-more page advances it by one, and a non-empty refresh sets it back to 1.
    private var currentPageNumber = 1
    // Search text sent as "key". It is taken from the intent in initData and replaced by the
    // trimmed edit box text in beginToSearch.
    private var key = ""

    companion object {
        private const val SEARCH_KEY = "SEARCH_KEY"

        /**
         * Opens the screen on tab 0, because without an "index" extra initView reads the default
         * 0.
         */
        fun startSearchResultActivity(context: Context, searchKey: String) {
            ActivityUtils.startActivity(
                Intent(context, SearchResultActivity::class.java).apply {
                    putExtra(SEARCH_KEY, searchKey)
                }
            )
        }

        /**
         * index selects the start tab, 0 to 3 for the four tabs built in initTabLayout. The search
         * key goes under SEARCH_KEY and index under the literal key "index" that initView reads.
         */
        fun startSearchResultActivity(context: Context, searchKey: String, index: Int) {
            ActivityUtils.startActivity(
                Intent(context, SearchResultActivity::class.java).apply {
                    putExtra(SEARCH_KEY, searchKey)
                    putExtra("index", index)
                }
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        searchResultPresenterImp = SearchResultPresenterImp()
        searchResultPresenterImp.attachView(this)
        index = intent.getIntExtra("index", 0)
        // Load-more starts only when the user pulls at the list end, not automatically when the
        // end scrolls into view. Both the refresh and the load-more callbacks come back to this
        // activity.
        searchResultSmartRefreshLayout.apply {
            setOnRefreshLoadMoreListener(this@SearchResultActivity)
            setEnableAutoLoadMore(false)
        }
        setViewsOnClickListener(
            this, linearArea, linearPrice, linearSource, linearMianJi,
            imageSearchLogo, linearIndustry, imageSearchResultBack
        )
        editSearchContent.setOnEditorActionListener(this)
        // Each popup inflates its own copy of the same layout with no parent. The five
        // filterTagFlowLayout lookups below therefore find five separate views, even though they
        // use one id.
        priceFilterPopupWindowView = View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        industryFilterPopupWindowView = View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        areaFilterPopupWindowView = View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        mianJiFilterPopupWindowView = View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        sourceFilterPopupWindowView = View.inflate(context, R.layout.layout_filter_popup_window_layout, null)

        priceFilterTagFlowLayout = priceFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        industryFilterTagFlowLayout = industryFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        areaFilterTagFlowLayout = areaFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        mianJiFilterTagFlowLayout = mianJiFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        sourceFilterTagFlowLayout = sourceFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)

        // The popups are created here, after their content views exist and before the dismiss
        // listeners below, because each listener reads isShowing on the other four popups.
        initAreaFilterPopupWindow()
        initIndustryFilterPopupWindow()
        initMianJiFilterPopupWindow()
        initPriceFilterPopupWindow()
        initSourceFilterPopupWindow()
        // A dismiss resets this filter's label colour and arrow. The dimmed background is hidden
        // only if none of the other four popups is still showing, so switching straight from one
        // filter to another keeps it visible.
        priceFilterPopupWindow.setOnDismissListener {
            textPrice.setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!areaFilterPopupWindow.isShowing && !industryFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                imageVagueBg.visibility = View.INVISIBLE
            }
            imagePrice.setImageResource(R.mipmap.arrow_down_black_small)
        }
        industryFilterPopupWindow.setOnDismissListener {
            textIndustry.setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!areaFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                imageVagueBg.visibility = View.INVISIBLE
            }
            imageIndustry.setImageResource(R.mipmap.arrow_down_black_small)
        }
        areaFilterPopupWindow.setOnDismissListener {
            textArea.setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!industryFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                imageVagueBg.visibility = View.INVISIBLE
            }
            imageArea.setImageResource(R.mipmap.arrow_down_black_small)
        }
        mianJiFilterPopupWindow.setOnDismissListener {
            textMianJi.setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!industryFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !areaFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                imageVagueBg.visibility = View.INVISIBLE
            }
            imageMianJi.setImageResource(R.mipmap.arrow_down_black_small)
        }
        sourceFilterPopupWindow.setOnDismissListener {
            textSource.setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!industryFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !areaFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing) {
                imageVagueBg.visibility = View.INVISIBLE
            }
            imageSource.setImageResource(R.mipmap.arrow_down_black_small)
        }
        initTabLayout()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Rows are built from layout_item_workshop_browse_record and read workshopWarehouseList
        // directly. That is why every change to the list below is followed by
        // notifyDataSetChanged.
        workshopWarehouseSearchResultAdapter = WorkshopWarehouseSearchResultAdapter(
            R.layout.layout_item_workshop_browse_record, workshopWarehouseList
        ).apply {
            emptyView = this@SearchResultActivity.emptyView
            // The detail type passed along depends only on the tab selected when the row is
            // tapped. Tab 0 sends 2, tab 1 sends 1, tab 2 sends 4 and tab 3 sends 3; any other
            // position opens nothing.
            setOnItemClickListener { _, _, position ->
                when (searchResultMagicIndicator.selectedTabPosition) {
                    0 -> WorkshopDetailActivity.startWorkshopDetailActivity(
                        this@SearchResultActivity,
                        workshopWarehouseList[position].infoid, 2
                    )
                    1 -> WorkshopDetailActivity.startWorkshopDetailActivity(
                        this@SearchResultActivity,
                        workshopWarehouseList[position].infoid, 1
                    )
                    2 -> WorkshopDetailActivity.startWorkshopDetailActivity(
                        this@SearchResultActivity,
                        workshopWarehouseList[position].infoid, 4
                    )
                    3 -> WorkshopDetailActivity.startWorkshopDetailActivity(
                        this@SearchResultActivity,
                        workshopWarehouseList[position].infoid, 3
                    )
                }
            }
        }
        searchResultRV.adapter = workshopWarehouseSearchResultAdapter
        // A missing SEARCH_KEY extra becomes an empty key. The edit box is filled with the same
        // text, so a later beginToSearch starts from it.
        key = intent.getStringExtra(SEARCH_KEY) ?: ""
        LogUtils.d("key_search", key)
        editSearchContent.setText(key)
        searchResultPresenterImp.apply {
            getAreaData(this@SearchResultActivity)
            getIndustryData(this@SearchResultActivity)
            getPriceData(this@SearchResultActivity)
            getSourceData(this@SearchResultActivity)
            getQuYuData(this@SearchResultActivity)
            // This is the first page request. It sends curpage from currentPageNumber (1 at this
            // point) and goes through the non-refresh path of searchResultGetSuccess, which
            // appends to the empty list. A start tab other than 0 has already started a refresh
            // that loads page 1, so it is sent only for tab 0.
            if (index == 0) getSearchResultData(
                this@SearchResultActivity,
                mapOf(
                    "siteid" to Constants.siteId.toString(),
                    "intid" to intId,
                    "typeid" to typeId,
                    "areaid" to areaId,
                    "acrid" to acrId,
                    "pucate" to pucateId,
                    "vocid" to vocId,
                    "utype" to utype,
                    "sort" to sort,
                    "key" to key,
                    "curpage" to currentPageNumber.toString(),
                    "pagesize" to "10"
                )
            )
        }
    }

    // Tabs 0 and 2 map to intid "1", tabs 0 and 1 to typeid "1201"
    private fun initTabLayout() {
        searchResultMagicIndicator.apply {
            addTab(newTab().setText("厂房出租"))
            addTab(newTab().setText("厂房出售"))
            addTab(newTab().setText("仓库出租"))
            addTab(newTab().setText("仓库出售"))
            // The listener is attached after the four tabs are added. Adding the first tab selects
            // it on its own, so that selection does not reach this listener.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Selecting the tab that is already current arrives here and does nothing, so it
                // does not reload. This is the path taken when index is 0, which is why initData
                // sends the first request itself.
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                // selectedTabPosition here belongs to the TabLayout and already points at the new
                // tab. For example, tab 3 gives intId "2" and typeId "1202", and tab 1 gives "2"
                // and "1201". The filters and the key stay as they are, and autoRefresh reloads
                // page 1 with the new pair.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.apply {
                        intId = if (selectedTabPosition == 0 || selectedTabPosition == 2) {
                            "1"
                        } else {
                            "2"
                        }
                        typeId = if (selectedTabPosition == 0 || selectedTabPosition == 1) {
                            "1201"
                        } else {
                            "1202"
                        }
                        searchResultSmartRefreshLayout.autoRefresh()
                    }
                }
            })
        }
        // At this point tab 0 is still selected, so these lines set intId "1" and typeId "1201". A
        // different start tab is then applied by selectTab through the listener above.
        intId = if (searchResultMagicIndicator.selectedTabPosition == 0 || searchResultMagicIndicator.selectedTabPosition == 2) {
            "1"
        } else {
            "2"
        }
        typeId = if (searchResultMagicIndicator.selectedTabPosition == 0 || searchResultMagicIndicator.selectedTabPosition == 1) {
            "1201"
        } else {
            "1202"
        }
        searchResultMagicIndicator.selectTab(searchResultMagicIndicator.getTabAt(index))
    }

    // Outside touch is off, so a tap beyond the popup leaves it open. It closes through a second
    // tap on its filter header, a tag click, opening another filter, or onDestroy. Full width with
    // wrap height makes it span the screen below the filter bar it is anchored to in onClick. The
    // other four init methods set up their popups the same way, each with its own content view.
    private fun initPriceFilterPopupWindow() {
        priceFilterPopupWindow = PopupWindow(context).apply {
            contentView = priceFilterPopupWindowView
            isOutsideTouchable = false
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.solid_white_shape
                )
            )
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun initSourceFilterPopupWindow() {
        sourceFilterPopupWindow = PopupWindow(context).apply {
            contentView = sourceFilterPopupWindowView
            isOutsideTouchable = false
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.solid_white_shape
                )
            )
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun initIndustryFilterPopupWindow() {
        industryFilterPopupWindow = PopupWindow(context).apply {
            contentView = industryFilterPopupWindowView
            isOutsideTouchable = false
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.solid_white_shape
                )
            )
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun initAreaFilterPopupWindow() {
        areaFilterPopupWindow = PopupWindow(context).apply {
            contentView = areaFilterPopupWindowView
            isOutsideTouchable = false
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.solid_white_shape
                )
            )
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun initMianJiFilterPopupWindow() {
        mianJiFilterPopupWindow = PopupWindow(context).apply {
            contentView = mianJiFilterPopupWindowView
            isOutsideTouchable = false
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.solid_white_shape
                )
            )
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    // Constants is shared state, and the area tag click writes workshopAreaId into it. Both fields
    // are cleared here so the chosen values do not outlast this screen, and an open filter popup
    // is closed with it.
    override fun onDestroy() {
        super.onDestroy()
        Constants.apply {
            workshopAreaId = 0
            workshopIntId = 0
        }
        priceFilterPopupWindow.dismiss()
        industryFilterPopupWindow.dismiss()
        areaFilterPopupWindow.dismiss()
        mianJiFilterPopupWindow.dismiss()
        sourceFilterPopupWindow.dismiss()
        // Pairs with the attachView call in initView.
        searchResultPresenterImp.detachView()
    }

    // All five filter branches follow one pattern. The area and mianJi branches test the reverse
    // condition but behave the same way.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linearArea -> {
                if (!areaFilterPopupWindow.isShowing) {
                    // The new popup is shown before the others are dismissed. When their dismiss
                    // listeners check isShowing, they see this one open and leave imageVagueBg
                    // visible.
                    areaFilterPopupWindow.showAsDropDown(linearFilterSearchResult)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    // The open filter's header turns c_1381CC with the blue arrow. Its dismiss
                    // listener in initView turns it back.
                    textArea.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageArea.setImageResource(R.mipmap.arrow_down_blue_small)
                } else {
                    areaFilterPopupWindow.dismiss()
                }
            }

            R.id.linearPrice -> {
                if (priceFilterPopupWindow.isShowing) {
                    priceFilterPopupWindow.dismiss()
                } else {
                    priceFilterPopupWindow.showAsDropDown(linearFilterSearchResult)
                    imageVagueBg.visibility = View.VISIBLE
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    textPrice.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imagePrice.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }

            R.id.linearSource -> {
                if (sourceFilterPopupWindow.isShowing) {
                    sourceFilterPopupWindow.dismiss()
                } else {
                    sourceFilterPopupWindow.showAsDropDown(linearFilterSearchResult)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    textSource.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageSource.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }

            R.id.linearMianJi -> {
                if (!mianJiFilterPopupWindow.isShowing) {
                    mianJiFilterPopupWindow.showAsDropDown(linearFilterSearchResult)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    textMianJi.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageMianJi.setImageResource(R.mipmap.arrow_down_blue_small)
                } else {
                    mianJiFilterPopupWindow.dismiss()
                }
            }

            R.id.linearIndustry -> {
                if (industryFilterPopupWindow.isShowing) {
                    industryFilterPopupWindow.dismiss()
                } else {
                    industryFilterPopupWindow.showAsDropDown(linearFilterSearchResult)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    textIndustry.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageIndustry.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
            // Does the same as the keyboard search action in onEditorAction.
            R.id.imageSearchLogo -> {
                beginToSearch()
            }
            R.id.imageSearchResultBack -> ActivityUtils.finishActivity(this)
        }
    }

    // A null bean leaves the tag layout without a new adapter. Each tag's label is the codename at
    // the same position in data.
    override fun priceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.apply {
            val priceFilterDataList = data
            priceFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                priceFilterDataList
            ) {
                override fun getView(
                    parent: FlowLayout?, position: Int, t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        findViewById<SuperTextView>(R.id.textFilterItem).text =
                            priceFilterDataList[position].codename
                    }
                }

                // Both selection callbacks recolour the tag through
                // selectedStateAndUnselectedStateSwitch before they write pucateId.
                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    pucateId = priceFilterDataList[position].codeid.toString()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    // "0" is the value pucateId starts with, so the next request sends the same
                    // price value as before any tag was chosen.
                    pucateId = "0"
                }
            }
            // Selecting a tag stores its codeid and unselecting it clears it; the tag click then
            // refreshes the list from page 1 and closes the popup. Returning true marks the click
            // as handled.
            priceFilterTagFlowLayout.setOnTagClickListener { _, position, _ ->
                searchResultSmartRefreshLayout.autoRefresh()
                // Closing the popup runs its dismiss listener, which restores the header colour
                // and arrow and may hide the dimmed background.
                priceFilterPopupWindow.dismiss()
                true
            }
        }
    }

    // Follows the same pattern as the price filter, but writes vocId from codeid and resets it to
    // "0".
    override fun industryFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.apply {
            val industryFilterDataList = data
            industryFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                industryFilterDataList
            ) {
                override fun getView(
                    parent: FlowLayout?, position: Int, t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        findViewById<SuperTextView>(R.id.textFilterItem).text =
                            industryFilterDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    vocId = industryFilterDataList[position].codeid.toString()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    vocId = "0"
                }
            }
            industryFilterTagFlowLayout.setOnTagClickListener { _, position, _ ->
                searchResultSmartRefreshLayout.autoRefresh()
                industryFilterPopupWindow.dismiss()
                true
            }
        }
    }

    // Fills the tag layout held by mianJiFilterPopupWindow. Selecting a tag writes acrId from
    // codeid, and unselecting it resets acrId to "0".
    override fun areaDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.apply {
            val areaDataList = data
            mianJiFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                areaDataList
            ) {
                override fun getView(
                    parent: FlowLayout?, position: Int, t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        findViewById<SuperTextView>(R.id.textFilterItem).text =
                            areaDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    acrId = areaDataList[position].codeid.toString()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    acrId = "0"
                }
            }
            // mianJiFilterTagFlowLayout lives in the content view of mianJiFilterPopupWindow, so
            // that popup is the one closed here.
            mianJiFilterTagFlowLayout.setOnTagClickListener { _, position, _ ->
                searchResultSmartRefreshLayout.autoRefresh()
                mianJiFilterPopupWindow.dismiss()
                true
            }
        }
    }

    override fun quYuGetSuccess(siteBean: SiteBean?) {
        siteBean?.apply {
            val siteDataBeanList = data
            // This fills areaFilterTagFlowLayout, which is the content of areaFilterPopupWindow.
            // The tag value comes from areaid and the label from areaname rather than codeid and
            // codename.
            areaFilterTagFlowLayout.adapter = object : TagAdapter<SiteBean.DataBean>(
                siteDataBeanList
            ) {
                override fun getView(
                    parent: FlowLayout?, position: Int, t: SiteBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        findViewById<SuperTextView>(R.id.textFilterItem).text =
                            siteDataBeanList[position].areaname
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    areaId = siteDataBeanList[position].areaid.toString()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    areaId = "0"
                }
            }
            areaFilterTagFlowLayout.setOnTagClickListener { _, position, _ ->
                // Besides the local query parameter, the chosen area (0 once unselected) is also
                // stored in Constants. onDestroy sets it back to 0.
                Constants.workshopAreaId = areaId.toInt()
                searchResultSmartRefreshLayout.autoRefresh()
                areaFilterPopupWindow.dismiss()
                true
            }
        }
    }

    // Follows the same pattern as the price filter, but writes utype from codeid and resets it to
    // "0".
    override fun sourceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.apply {
            val sourceFilterDataList = data
            sourceFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                sourceFilterDataList
            ) {
                override fun getView(
                    parent: FlowLayout?, position: Int, t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        findViewById<SuperTextView>(R.id.textFilterItem).text =
                            sourceFilterDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    utype = sourceFilterDataList[position].codeid.toString()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    utype = "0"
                }
            }
            sourceFilterTagFlowLayout.setOnTagClickListener { _, position, _ ->
                searchResultSmartRefreshLayout.autoRefresh()
                sourceFilterPopupWindow.dismiss()
                true
            }
        }
    }

    // Selected tags get white text on a c_1381CC fill, and unselected ones get black text on
    // F5F8FC. A null view is skipped.
    private fun selectedStateAndUnselectedStateSwitch(isSelected: Boolean, view: View?) {
        view?.apply {
            findViewById<SuperTextView>(R.id.textFilterItem).apply {
                if (isSelected) {
                    setTextColor(ColorUtils.getColor(android.R.color.white))
                    setSolid(ColorUtils.getColor(R.color.c_1381CC))
                } else {
                    setTextColor(ColorUtils.getColor(android.R.color.black))
                    setSolid(ColorUtils.getColor(R.color.F5F8FC))
                }
            }
        }
    }

    override fun searchResultGetSuccess(
        workshopWarehouseSearchResultBean: WorkshopWarehouseSearchResultBean?
    ) {
        workshopWarehouseSearchResultBean?.apply {
            // totalCount is overwritten by every successful response, whichever path below handles
            // it.
            totalCount = this.records
            if (isRefresh) {
                workshopWarehouseList.run {
                    clear()
                    addAll(this@apply.data)
                }
                // The refresh indicator is finished as successful only after the list has been
                // replaced and redrawn.
                workshopWarehouseSearchResultAdapter.notifyDataSetChanged()
                searchResultSmartRefreshLayout.finishRefresh(true)
                // An empty refresh page clears the list but leaves currentPageNumber at its
                // previous value.
                if (this@apply.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
                return
            }
            // Example with records 25 and pages of 10: after page 1 the list holds 10 rows and
            // currentPageNumber is 1. The next load asks for page 2, giving 20 rows and page 2,
            // and then page 3 brings 25 rows and page 3.
            if (isLoadMore) {
                workshopWarehouseList.addAll(data)
                workshopWarehouseSearchResultAdapter.notifyDataSetChanged()
                searchResultSmartRefreshLayout.finishLoadMore(true)
                if (this@apply.data.size > 0) {
                    currentPageNumber++
                }
                isLoadMore = false
                return
            }
            // With neither flag set, no indicator on the refresh layout needs finishing, and
            // currentPageNumber keeps its value.
            workshopWarehouseList.addAll(data)
            workshopWarehouseSearchResultAdapter.notifyDataSetChanged()
        }
    }

    // The response does not say whether it came from a refresh or a load-more, so both indicators
    // are finished as failed and both flags are cleared for the next request.
    override fun searchResultGetFailed() {
        searchResultSmartRefreshLayout.finishRefresh(false)
        searchResultSmartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    // Only the key changes here; the current tab and any selected filters are kept. autoRefresh
    // then leads to onRefresh, which sends the new key with curpage 1.
    override fun beginToSearch() {
        key = editSearchContent.text.toString().trim()
        searchResultSmartRefreshLayout.autoRefresh()
    }

    // isRefresh is set before the request, so the response replaces the list instead of being
    // appended. Every query field is read at this moment, so changes from tabs, tags or the search
    // box must be in place before autoRefresh reaches here.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        searchResultPresenterImp.getSearchResultData(
            this, mapOf(
                "siteid" to Constants.siteId.toString(),
                "intid" to intId,
                "typeid" to typeId,
                "areaid" to areaId,
                "acrid" to acrId,
                "pucate" to pucateId,
                "vocid" to vocId,
                "utype" to utype,
                "sort" to sort,
                "key" to key,
                "curpage" to "1",
                "pagesize" to "10"
            )
        )
    }

    // Continuing the example, with records 25 and 25 rows loaded, 25 <= 25 holds. No request is
    // sent, a toast appears, and the footer is put in its no-more-data state.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (totalCount <= workshopWarehouseList.size) {
            showNativeShortToast("暂无更多数据")
            searchResultSmartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            // Asks for the page after the last merged one. currentPageNumber itself moves only
            // when a non-empty page arrives in searchResultGetSuccess.
            searchResultPresenterImp.getSearchResultData(
                this, mapOf(
                    "siteid" to Constants.siteId.toString(),
                    "intid" to intId,
                    "typeid" to typeId,
                    "areaid" to areaId,
                    "acrid" to acrId,
                    "pucate" to pucateId,
                    "vocid" to vocId,
                    "utype" to utype,
                    "sort" to sort,
                    "key" to key,
                    "curpage" to (currentPageNumber + 1).toString(),
                    "pagesize" to "10"
                )
            )
        }
    }

    // Only the keyboard's search action is consumed. Other actions return false and keep their
    // default handling.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            beginToSearch()
            return true
        }
        return false
    }

    override fun kindDataGetSuccess(kindBean: KindBean?) {

    }
}
