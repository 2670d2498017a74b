package com.elvetra.cfw.home_page.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.IntentUtils
import com.coorchice.library.SuperTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.WorkshopWarehouseListPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.WorkshopWarehouseListView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.callback.AppBarLayoutStateChangeListener
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.AreaFilterEvent
import com.elvetra.cfw.event.IndustryFilterEvent
import com.elvetra.cfw.event.MianJiFilterEvent
import com.elvetra.cfw.event.PriceFilterEvent
import com.elvetra.cfw.event.SourceFilterEvent
import com.elvetra.cfw.home_page.fragment.WorkshopWarehouseListFragment
import com.elvetra.cfw.utils.EventBusUtils
import com.elvetra.cfw.utils.LogInUtils
import com.elvetra.cfw.widget.RoundRelativeLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Serves both as the click listener for the header views and as the WorkshopWarehouseListView the
 * presenter reports to. All lateinit fields are assigned in initView or initData, so onClick and
 * the presenter callbacks rely on those having run first.
 */
class WorkshopWarehouseListActivity : CommonBaseActivity(), View.OnClickListener,
        WorkshopWarehouseListView {

    // Filter popup windows
    private lateinit var areaFilterPopupWindow: PopupWindow
    private lateinit var industryFilterPopupWindow: PopupWindow
    private lateinit var priceFilterPopupWindow: PopupWindow
    private lateinit var sourceFilterPopupWindow: PopupWindow
    /**
     * Holds floor area tags from getAreaData, whereas areaFilterPopupWindow holds region tags from
     * getQuYuData.
     */
    private lateinit var mianJiFilterPopupWindow: PopupWindow

    /**
     * Created in initData over workshopWarehouseKindFragmentList and titleList.
     */
    private lateinit var workshopWarehouseListPagerAdapter: WorkshopWarehouseListPagerAdapter

    /**
     * Created and attached in initView, detached in onDestroy. Every request passes this activity,
     * and replies arrive through the WorkshopWarehouseListView callbacks below.
     */
    private lateinit var workshopWarehouseListPresenterImp: WorkshopWarehouseListPresenterImp

    // Tab titles
    private val titleList = listOf(
        "\u5382\u623f\u571f\u5730\u51fa\u79df",
        "\u5382\u623f\u571f\u5730\u51fa\u552e",
        "\u4ed3\u5e93\u51fa\u79df",
        "\u4ed3\u5e93\u51fa\u552e"
    )

    // Price unit code passed when requesting the price filter data
    private var punit = 2200

    /**
     * Maps the site's price unit text to the punit code later sent with getPriceData. Text
     * containing the first marker gives 2300, otherwise text containing the second gives 2200, and
     * anything else gives 2100; the first marker is tested first, so text containing both yields
     * 2300. A null unit leaves punit unchanged. punit starts at 2200, and selecting tab 1 or 3
     * overwrites it with 1600 in onTabSelected.
     */
    override fun getPriceUnitSuccess(priceUnit: String?) {
        priceUnit?.let {
            punit = if (priceUnit.contains("\u5e74")) {
                2300
            } else if (priceUnit.contains("\u6708")) {
                2200
            } else {
                2100
            }
        }
    }

    /**
     * One fragment per tab, created with index 0 to 3 when the activity object is constructed.
     * Their order in the list below must match titleList and the tab-position branches of the
     * publish handler in onClick.
     */
    private val firstWorkshopWarehouseKindFragment = WorkshopWarehouseListFragment.getInstance(0)
    private val secondWorkshopWarehouseKindFragment = WorkshopWarehouseListFragment.getInstance(1)
    private val thirdWorkshopWarehouseKindFragment = WorkshopWarehouseListFragment.getInstance(2)
    private val fourthWorkshopWarehouseKindFragment = WorkshopWarehouseListFragment.getInstance(3)

    // Fragments of the pager, one per tab
    private val workshopWarehouseKindFragmentList = listOf(
        firstWorkshopWarehouseKindFragment, secondWorkshopWarehouseKindFragment,
        thirdWorkshopWarehouseKindFragment, fourthWorkshopWarehouseKindFragment
    )

    /**
     * Dispatches taps on the views registered in initView. The region, industry, source and floor
     * area labels toggle their own popup directly; the price label only asks the presenter for
     * tags, and its popup is opened later in priceFilterDataGetSuccess. An unregistered or null
     * view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Price filter
            R.id.linearPrice -> {
                // A fresh request goes out on every tap with the current punit, so the tags follow
                // the unit set by the last getPriceUnitSuccess or tab change. For example, on tab
                // 1 punit is 1600 and that value is sent.
                workshopWarehouseListPresenterImp.getPriceData(
                    this,
                    punit
                )
            }
            // Industry filter
            R.id.linearIndustry -> {
                // A second tap on an open label closes it; the dismiss listener set in initView
                // then turns the label and arrow back to black.
                if (industryFilterPopupWindow.isShowing) {
                    industryFilterPopupWindow.dismiss()
                } else {
                    // The new popup is shown before the others are dismissed. Their dismiss
                    // listeners then see this one showing and leave the backdrop image visible;
                    // reversing the order would let the last dismissed popup hide the backdrop
                    // under the newly opened one.
                    industryFilterPopupWindow.showAsDropDown(
                        findViewById<LinearLayout>(R.id.linearFilterWorkshop)
                    )
                    findViewById<ImageView>(R.id.imageVagueBg).visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    // Highlights the active label and its arrow in c_1381CC; the industry dismiss
                    // listener restores them.
                    findViewById<TextView>(R.id.textIndustry).setTextColor(
                        ColorUtils.getColor(
                            R.color.c_1381CC
                        )
                    )
                    findViewById<ImageView>(R.id.imageIndustry).setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
            // Region filter
            R.id.linearArea -> {
                // Same toggle as the industry branch with the test inverted: opens the region
                // popup when closed, using the same show-then-dismiss-others order, and closes it
                // when open.
                if (!areaFilterPopupWindow.isShowing) {
                    areaFilterPopupWindow.showAsDropDown(
                        findViewById<LinearLayout>(R.id.linearFilterWorkshop)
                    )
                    findViewById<ImageView>(R.id.imageVagueBg).visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    findViewById<TextView>(R.id.textArea).setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    findViewById<ImageView>(R.id.imageArea).setImageResource(R.mipmap.arrow_down_blue_small)
                } else {
                    areaFilterPopupWindow.dismiss()
                }
            }
            // Source filter
            R.id.linearSource -> {
                // Source label toggle, following the same show-before-dismiss order so the
                // backdrop survives switching filters.
                if (!sourceFilterPopupWindow.isShowing) {
                    sourceFilterPopupWindow.showAsDropDown(
                        findViewById<LinearLayout>(R.id.linearFilterWorkshop)
                    )
                    findViewById<ImageView>(R.id.imageVagueBg).visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    findViewById<TextView>(R.id.textSource).setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    findViewById<ImageView>(R.id.imageSource).setImageResource(R.mipmap.arrow_down_blue_small)
                } else {
                    sourceFilterPopupWindow.dismiss()
                }
            }
            // Floor area filter
            R.id.linearMianJi -> {
                // Floor area label toggle; it opens mianJiFilterPopupWindow, which holds the
                // getAreaData tags.
                if (!mianJiFilterPopupWindow.isShowing) {
                    mianJiFilterPopupWindow.showAsDropDown(
                        findViewById<LinearLayout>(R.id.linearFilterWorkshop)
                    )
                    findViewById<ImageView>(R.id.imageVagueBg).visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    findViewById<TextView>(R.id.textMianJi).setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    findViewById<ImageView>(R.id.imageMianJi).setImageResource(R.mipmap.arrow_down_blue_small)
                } else {
                    mianJiFilterPopupWindow.dismiss()
                }
            }
            // Search
            R.id.relativeSearch -> {
                // selectedTabPosition is 0 to 3 here, or -1 if no tab is selected; it is passed to
                // the search screen together with the constant 1.
                val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator).selectedTabPosition
                SearchActivity.startSearchActivity(this, 1, tabPosition)
            }
            // Back
            R.id.imageWorkshopWarehouseListBack -> {
                // Finishing the activity leads to onDestroy, which resets the shared Constants ids
                // and detaches the presenter.
                ActivityUtils.finishActivity(this)
            }
            // Publish, depending on the selected tab
            R.id.imagePublish -> {
                // Picks the publish screen by tab: tabs 0 and 2 open PublishActivity, tabs 1 and 3
                // open PlantSalePublishActivity, and the workshop flag is true for tabs 0 and 1
                // and false for tabs 2 and 3. The else branch also catches any position outside 0
                // to 2, such as -1. Each launch happens only when LogInUtils.userIsLogIn returns
                // true; otherwise this branch starts nothing itself.
                when (findViewById<TabLayout>(R.id.workShopKindIndicator).selectedTabPosition) {
                    0 -> {
                        if (LogInUtils.userIsLogIn()) {
                            PublishActivity.startPublishActivity(
                                this,
                                isEditPublishInfo = false,
                                isWorkshopOrWareHouse = true
                            )
                        }
                    }
                    1 -> {
                        if (LogInUtils.userIsLogIn()) {
                            PlantSalePublishActivity.startPlantSalePublishActivity(
                                this,
                                editPublish = false,
                                isWorkShopOrWarehouse = true
                            )
                        }
                    }
                    2 -> {
                        if (LogInUtils.userIsLogIn()) {
                            PublishActivity.startPublishActivity(
                                this,
                                isEditPublishInfo = false,
                                isWorkshopOrWareHouse = false
                            )
                        }
                    }
                    else -> {
                        if (LogInUtils.userIsLogIn()) {
                            PlantSalePublishActivity.startPlantSalePublishActivity(
                                this,
                                editPublish = false,
                                isWorkShopOrWarehouse = false
                            )
                        }
                    }
                }
            }
            // Call customer service
            R.id.imageCustomerServiceTelephoneNumbers -> {
                // Builds a dial intent for the fixed number and starts it through ActivityUtils.
                ActivityUtils.startActivity(IntentUtils.getDialIntent("000-00000000"))
            }
        }
    }

    /**
     * Content views and tag layouts of the five popups, all assigned in initView before the popups
     * are built around them; each TagFlowLayout is later given its adapter by the matching
     * presenter callback.
     */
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

    /**
     * Order matters: the presenter is attached before anything can call it, the content views are
     * inflated and their tag layouts found before the popups take them as content, and the popups
     * exist before dismiss listeners are set on them. Calling any init*FilterPopupWindow earlier
     * would read an unassigned lateinit view.
     */
    override fun initView(savedInstanceState: Bundle?) {
        workshopWarehouseListPresenterImp = WorkshopWarehouseListPresenterImp()
        workshopWarehouseListPresenterImp.attachView(this)
        // Every registered view routes its taps to onClick; views not listed here never reach it.
        setViewsOnClickListener(
            this,
            findViewById<LinearLayout>(R.id.linearArea),
            findViewById<LinearLayout>(R.id.linearPrice),
            findViewById<LinearLayout>(R.id.linearSource),
            findViewById<LinearLayout>(R.id.linearMianJi),
            findViewById<RoundRelativeLayout>(R.id.relativeSearch),
            findViewById<LinearLayout>(R.id.linearIndustry),
            findViewById<ImageView>(R.id.imageWorkshopWarehouseListBack),
            findViewById<ImageView>(R.id.imagePublish),
            findViewById<ImageView>(R.id.imageCustomerServiceTelephoneNumbers)
        )
        // Each popup gets its own inflated view, since a view can have only one parent.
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
        // Each init method reads its own content view field, so these calls must follow the
        // inflations above.
        initAreaFilterPopupWindow()
        initIndustryFilterPopupWindow()
        initMianJiFilterPopupWindow()
        initPriceFilterPopupWindow()
        initSourceFilterPopupWindow()
        // On dismiss: reset the filter label and arrow, hide the backdrop once no filter popup is open
        priceFilterPopupWindow.setOnDismissListener {
            findViewById<TextView>(R.id.textPrice).setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!areaFilterPopupWindow.isShowing &&
                !industryFilterPopupWindow.isShowing &&
                !mianJiFilterPopupWindow.isShowing &&
                !sourceFilterPopupWindow.isShowing
            ) {
                findViewById<ImageView>(R.id.imageVagueBg).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.imagePrice).setImageResource(R.mipmap.arrow_down_black_small)
        }
        // Industry reset, checking the four other popups before hiding the backdrop.
        industryFilterPopupWindow.setOnDismissListener {
            findViewById<TextView>(R.id.textIndustry).setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!areaFilterPopupWindow.isShowing &&
                !mianJiFilterPopupWindow.isShowing &&
                !priceFilterPopupWindow.isShowing &&
                !sourceFilterPopupWindow.isShowing
            ) {
                findViewById<ImageView>(R.id.imageVagueBg).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.imageIndustry).setImageResource(R.mipmap.arrow_down_black_small)
        }
        // Region reset; the check lists industry, price, floor area and source.
        areaFilterPopupWindow.setOnDismissListener {
            findViewById<TextView>(R.id.textArea).setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!industryFilterPopupWindow.isShowing &&
                !priceFilterPopupWindow.isShowing &&
                !mianJiFilterPopupWindow.isShowing &&
                !sourceFilterPopupWindow.isShowing
            ) {
                findViewById<ImageView>(R.id.imageVagueBg).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.imageArea).setImageResource(R.mipmap.arrow_down_black_small)
        }
        // Floor area reset; the backdrop hides only if industry, price, region and source are all
        // closed.
        mianJiFilterPopupWindow.setOnDismissListener {
            findViewById<TextView>(R.id.textMianJi).setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!industryFilterPopupWindow.isShowing &&
                !priceFilterPopupWindow.isShowing &&
                !areaFilterPopupWindow.isShowing &&
                !sourceFilterPopupWindow.isShowing
            ) {
                findViewById<ImageView>(R.id.imageVagueBg).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.imageMianJi).setImageResource(R.mipmap.arrow_down_black_small)
        }
        // Source reset, the last of the five listeners; together they cover every popup, so any
        // close path (tap, outside touch, tag choice, app bar scroll) resets its label.
        sourceFilterPopupWindow.setOnDismissListener {
            findViewById<TextView>(R.id.textSource).setTextColor(ColorUtils.getColor(android.R.color.black))
            if (!industryFilterPopupWindow.isShowing &&
                !priceFilterPopupWindow.isShowing &&
                !areaFilterPopupWindow.isShowing &&
                !mianJiFilterPopupWindow.isShowing
            ) {
                findViewById<ImageView>(R.id.imageVagueBg).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.imageSource).setImageResource(R.mipmap.arrow_down_black_small)
        }

        // Close the filter popups when the app bar scrolls
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object :
            AppBarLayoutStateChangeListener() {
            // Closes every open popup, which are anchored under the filter bar; each closing runs
            // its dismiss listener, so labels and the backdrop are reset too.
            override fun onOffsetChanged(appBarLayout: AppBarLayout) {
                dismissFilterPopupWindow()
            }
        })
    }

    // Closes every open filter popup
    private fun dismissFilterPopupWindow() {
        // Each open popup runs its dismiss listener as it closes. With region and price open, the
        // region listener still sees price showing and keeps the backdrop, and the price listener
        // then finds none open and hides it.
        if (areaFilterPopupWindow.isShowing) {
            areaFilterPopupWindow.dismiss()
        }
        if (mianJiFilterPopupWindow.isShowing) {
            mianJiFilterPopupWindow.dismiss()
        }
        if (priceFilterPopupWindow.isShowing) {
            priceFilterPopupWindow.dismiss()
        }
        if (industryFilterPopupWindow.isShowing) {
            industryFilterPopupWindow.dismiss()
        }
        if (sourceFilterPopupWindow.isShowing) {
            sourceFilterPopupWindow.dismiss()
        }
    }

    /**
     * Relies on the presenter attached in initView. Price tags are not requested here; only the
     * price unit is, because the tags depend on punit and are fetched on each price label tap.
     */
    override fun initData(savedInstanceState: Bundle?) {
        workshopWarehouseListPagerAdapter =
            WorkshopWarehouseListPagerAdapter(
                supportFragmentManager, workshopWarehouseKindFragmentList, titleList
            )
        // With four pages and a limit of four, every page stays within the offscreen range, so all
        // four fragments are kept created at once.
        findViewById<ViewPager>(R.id.workShopWareHouseListViewPager).offscreenPageLimit = 4

        // The adapter must be in place before initTabLayout, because setupWithViewPager builds the
        // tabs from the pager's adapter.
        findViewById<ViewPager>(R.id.workShopWareHouseListViewPager).adapter =
            workshopWarehouseListPagerAdapter
        initTabLayout()

        // Region data
        workshopWarehouseListPresenterImp.getQuYuData(this)
        // Floor area data
        workshopWarehouseListPresenterImp.getAreaData(this)
        // Industry data
        workshopWarehouseListPresenterImp.getIndustryData(this)
        // Source filter data
        workshopWarehouseListPresenterImp.getSourceData(this)
        // The reply sets punit through getPriceUnitSuccess; until it arrives punit keeps its
        // initial 2200, so a price tap before then sends 2200.
        workshopWarehouseListPresenterImp.getPriceUnitBySiteId(this, Constants.siteId)
    }

    // Sets up the price filter popup
    private fun initPriceFilterPopupWindow() {
        // Outside touches dismiss the popup and fire the dismiss listener set in initView; the
        // background drawable is set together with that flag. Full width and content height let it
        // span the screen width under linearFilterWorkshop, growing with its tag count.
        priceFilterPopupWindow = PopupWindow(context)
        priceFilterPopupWindow.contentView = priceFilterPopupWindowView
        priceFilterPopupWindow.isOutsideTouchable = true
        priceFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.solid_white_shape
            )
        )
        priceFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        priceFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Sets up the source filter popup
    private fun initSourceFilterPopupWindow() {
        // Built the same way as the price popup, around sourceFilterPopupWindowView.
        sourceFilterPopupWindow = PopupWindow(context)
        sourceFilterPopupWindow.contentView = sourceFilterPopupWindowView
        sourceFilterPopupWindow.isOutsideTouchable = true
        sourceFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.solid_white_shape
            )
        )
        sourceFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        sourceFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Sets up the industry filter popup
    private fun initIndustryFilterPopupWindow() {
        // Built like the price popup, around industryFilterPopupWindowView, which both
        // kindDataGetSuccess and industryFilterDataGetSuccess fill.
        industryFilterPopupWindow = PopupWindow(context)
        industryFilterPopupWindow.contentView = industryFilterPopupWindowView
        industryFilterPopupWindow.isOutsideTouchable = true
        industryFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.solid_white_shape
            )
        )
        industryFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        industryFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Sets up the region filter popup
    private fun initAreaFilterPopupWindow() {
        // Built like the price popup, around the region content view filled by quYuGetSuccess.
        areaFilterPopupWindow = PopupWindow(context)
        areaFilterPopupWindow.contentView = areaFilterPopupWindowView
        areaFilterPopupWindow.isOutsideTouchable = true
        areaFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.solid_white_shape
            )
        )
        areaFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        areaFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Sets up the floor area filter popup
    private fun initMianJiFilterPopupWindow() {
        // Built like the price popup, around the floor area content view filled by
        // areaDataGetSuccess.
        mianJiFilterPopupWindow = PopupWindow(context)
        mianJiFilterPopupWindow.contentView = mianJiFilterPopupWindowView
        mianJiFilterPopupWindow.isOutsideTouchable = true
        mianJiFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.solid_white_shape
            )
        )
        mianJiFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mianJiFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Sets up the TabLayout
    private fun initTabLayout() {
        findViewById<TabLayout>(R.id.workShopKindIndicator).addTab(
            findViewById<TabLayout>(R.id.workShopKindIndicator).newTab().setText(titleList[0]).setIcon(
                R.mipmap.ic_launcher
            )
        )
        findViewById<TabLayout>(R.id.workShopKindIndicator).addTab(
            findViewById<TabLayout>(R.id.workShopKindIndicator).newTab().setText(titleList[1]).setIcon(
                R.mipmap.ic_launcher
            )
        )
        findViewById<TabLayout>(R.id.workShopKindIndicator).addTab(
            findViewById<TabLayout>(R.id.workShopKindIndicator).newTab().setText(titleList[2]).setIcon(
                R.mipmap.ic_launcher
            )
        )
        findViewById<TabLayout>(R.id.workShopKindIndicator).addTab(
            findViewById<TabLayout>(R.id.workShopKindIndicator).newTab().setText(titleList[3]).setIcon(
                R.mipmap.ic_launcher
            )
        )
        // setupWithViewPager removes the four tabs added above and rebuilds one per adapter page,
        // taking titles from getPageTitle, which the adapter leaves at its default null. That is
        // why titles and icons are set again per position right after this call.
        findViewById<TabLayout>(R.id.workShopKindIndicator).setupWithViewPager(findViewById(R.id.workShopWareHouseListViewPager))
        // getTabAt returns null for a missing position, so the safe calls skip it instead of
        // failing; with four pages all four positions exist.
        findViewById<TabLayout>(R.id.workShopKindIndicator).getTabAt(0)?.setText(
            titleList[0]
        )?.setIcon(
            R.mipmap.plant_land_lease_logo
        )
        findViewById<TabLayout>(R.id.workShopKindIndicator).getTabAt(1)?.setText(
            titleList[1]
        )?.setIcon(
            R.mipmap.sale_of_plant_land_logo
        )
        findViewById<TabLayout>(R.id.workShopKindIndicator).getTabAt(2)?.setText(
            titleList[2]
        )?.setIcon(
            R.mipmap.warehouse_rental_logo_other
        )
        findViewById<TabLayout>(R.id.workShopKindIndicator).getTabAt(3)?.setText(
            titleList[3]
        )?.setIcon(
            R.mipmap.warehouse_sale_logo_other
        )

        // Updates the price unit when the tab changes
        findViewById<TabLayout>(R.id.workShopKindIndicator).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tabs 0 and 2 ask the presenter for the price unit again, so punit is recomputed in
            // getPriceUnitSuccess; tabs 1 and 3 set it to 1600 directly. For example, moving from
            // tab 1 to tab 2 issues the request, and a unit text containing neither marker then
            // sets punit to 2100. Reselecting the current tab takes the empty onTabReselected path
            // instead.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    if (tab.position == 0 || tab.position == 2) {
                        workshopWarehouseListPresenterImp.getPriceUnitBySiteId(this@WorkshopWarehouseListActivity, Constants.siteId)
                    } else {
                        punit = 1600
                    }
                }
            }
        })
    }

    /**
     * Both shared Constants ids are left at 0 for any code that reads them after this screen is
     * gone; workshopAreaId is otherwise set and cleared by the region tags.
     */
    override fun onDestroy() {
        super.onDestroy()
        Constants.workshopAreaId = 0
        Constants.workshopIntId = 0
        // An open filter popup is closed with the screen.
        dismissFilterPopupWindow()
        // Detached after the popups are dismissed, so no later presenter reply is delivered to
        // this finished view through the attach link.
        workshopWarehouseListPresenterImp.detachView()
    }

    // Pager adapter
    private class WorkshopWarehouseListPagerAdapter(
        fragmentManager: FragmentManager,
        var fragmentList: List<CommonBaseFragment>,
        var titleList: List<String>
    ) :
        FragmentStatePagerAdapter(fragmentManager) {
        /**
         * Returns the pre-built instance for the position, so a page always shows the same
         * fragment from workshopWarehouseKindFragmentList instead of a new one.
         */
        override fun getItem(position: Int): CommonBaseFragment {
            return fragmentList[position]
        }

        /**
         * Equals the list size passed in, four here, matching the four titles.
         */
        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Empty, so the base class never removes or saves a page's fragment when it leaves the
         * offscreen range; with offscreenPageLimit at 4 no page leaves it anyway.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }

        /**
         * Empty, so fragment states saved by the base adapter are not read back when the pager
         * restores itself.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        }
    }

    // Fills the kind filter tags
    override fun kindDataGetSuccess(kindBean: KindBean?) {
        // Installs kind tags on industryFilterTagFlowLayout, the same layout
        // industryFilterDataGetSuccess fills; when both are called, the adapter set later is the
        // one shown. A null bean leaves the layout as it was.
        kindBean?.let {
            val kindDataList = kindBean.data
            industryFilterTagFlowLayout.adapter = object : TagAdapter<KindBean.DataBean>(
                kindDataList
            ) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: KindBean.DataBean?
                ): View {
                    // Inflates layout_item_filter_tag_flow without attaching it, then shows the
                    // codename from the captured list at this position, ignoring the item argument
                    // t.
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        val textFilterItem = findViewById<SuperTextView>(R.id.textFilterItem)
                        textFilterItem.text = kindDataList[position].codename
                    }
                }
            }

            // A tag tap posts the tapped DataBean itself rather than a filter event, and the popup
            // is not closed here; the listener returns true.
            industryFilterTagFlowLayout.setOnTagClickListener { view, position, parent ->
                EventBusUtils.postSticky(kindDataList[position])
                true
            }
        }
    }

    // Fills the floor area filter tags
    override fun areaDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        // Floor area tags from getAreaData. Selecting colours the tag, posts a MianJiFilterEvent
        // with false as third argument and closes the popup; unselecting restores the colours and
        // posts the same event with true. A null bean installs nothing.
        generalCodeTableBean?.let {
            val areaDataList = generalCodeTableBean.data
            mianJiFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                areaDataList
            ) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        val textFilterItem = findViewById<SuperTextView>(R.id.textFilterItem)
                        textFilterItem.text = areaDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    val dataBean = areaDataList[position]
                    // The tab position is read at tap time, so the event names the tab showing
                    // when the tag changed, not the one active when the data loaded.
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        MianJiFilterEvent(dataBean, tabPosition, false, true)
                    )
                    mianJiFilterPopupWindow.dismiss()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    val dataBean = areaDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        MianJiFilterEvent(dataBean, tabPosition, true, true)
                    )
                    mianJiFilterPopupWindow.dismiss()
                }
            }
        }
    }

    // Fills the region filter tags
    override fun quYuGetSuccess(siteBean: SiteBean?) {
        // Region tags show areaname from getQuYuData. Besides posting AreaFilterEvent, selecting
        // writes the tag's areaid into Constants.workshopAreaId and unselecting writes 0, so the
        // shared id follows the last region tap.
        siteBean?.let {
            val siteDataBeanList = siteBean.data
            areaFilterTagFlowLayout.adapter = object : TagAdapter<SiteBean.DataBean>(
                siteDataBeanList
            ) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: SiteBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        val textFilterItem = findViewById<SuperTextView>(R.id.textFilterItem)
                        textFilterItem.text = siteDataBeanList[position].areaname
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    // Set on select and cleared on unselect. onDestroy resets it to 0.
                    Constants.workshopAreaId = siteDataBeanList[position].areaid
                    EventBusUtils.postSticky(
                        AreaFilterEvent(siteDataBeanList[position], tabPosition, false, true)
                    )
                    areaFilterPopupWindow.dismiss()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    // Cleared regardless of which region tag was unselected.
                    Constants.workshopAreaId = 0
                    EventBusUtils.postSticky(
                        AreaFilterEvent(siteDataBeanList[position], tabPosition, true, true)
                    )
                    areaFilterPopupWindow.dismiss()
                }
            }
        }
    }

    // Fills the price filter tags and opens the price popup
    override fun priceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        // Rebuilds the price tag adapter on every reply and then opens the popup itself, playing
        // the part that the other filters' click branches play in onClick. A null bean neither
        // rebuilds nor opens anything. Selection posts PriceFilterEvent with false and unselection
        // with true as third argument, each closing the popup.
        generalCodeTableBean?.let {
            val priceFilterDataList = generalCodeTableBean.data
            priceFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                priceFilterDataList
            ) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        val textFilterItem = findViewById<SuperTextView>(R.id.textFilterItem)
                        textFilterItem.text = priceFilterDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    val dataBean = priceFilterDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        PriceFilterEvent(dataBean, tabPosition, false, true)
                    )
                    priceFilterPopupWindow.dismiss()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    val dataBean = priceFilterDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        PriceFilterEvent(dataBean, tabPosition, true, true)
                    )
                    priceFilterPopupWindow.dismiss()
                }
            }
            // Same show-before-dismiss order as onClick, so the other popups' dismiss listeners
            // leave the backdrop visible.
            priceFilterPopupWindow.showAsDropDown(
                findViewById<LinearLayout>(R.id.linearFilterWorkshop)
            )
            findViewById<ImageView>(R.id.imageVagueBg).visibility = View.VISIBLE
            areaFilterPopupWindow.dismiss()
            mianJiFilterPopupWindow.dismiss()
            industryFilterPopupWindow.dismiss()
            sourceFilterPopupWindow.dismiss()
            findViewById<TextView>(R.id.textPrice).setTextColor(ColorUtils.getColor(R.color.c_1381CC))
            findViewById<ImageView>(R.id.imagePrice).setImageResource(R.mipmap.arrow_down_blue_small)
        }
    }

    /**
     * Recolours one tag view: selected tags get white text on c_1381CC fill, unselected ones black
     * text on F5F8FC. A null view is ignored. The view must come from layout_item_filter_tag_flow,
     * since textFilterItem is looked up in it and used directly.
     */
    private fun selectedStateAndUnselectedStateSwitch(isSelected: Boolean, view: View?) {
        view?.let {
            val textView = it.findViewById<SuperTextView>(R.id.textFilterItem)
            if (isSelected) {
                textView.setTextColor(ColorUtils.getColor(android.R.color.white))
                textView.solid = ColorUtils.getColor(R.color.c_1381CC)
            } else {
                textView.setTextColor(ColorUtils.getColor(android.R.color.black))
                textView.solid = ColorUtils.getColor(R.color.F5F8FC)
            }
        }
    }

    // Fills the industry filter tags
    override fun industryFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        // Fills industryFilterTagFlowLayout with industry codes, replacing any adapter
        // kindDataGetSuccess put there. Selection posts IndustryFilterEvent with false and
        // unselection with true as third argument, each followed by closing the popup; a null bean
        // changes nothing.
        generalCodeTableBean?.let {
            val industryFilterDataList = generalCodeTableBean.data
            industryFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                industryFilterDataList
            ) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        val textFilterItem = findViewById<SuperTextView>(R.id.textFilterItem)
                        textFilterItem.text = industryFilterDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    val dataBean = industryFilterDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        IndustryFilterEvent(dataBean, tabPosition, false, true)
                    )
                    industryFilterPopupWindow.dismiss()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    val dataBean = industryFilterDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        IndustryFilterEvent(dataBean, tabPosition, true, true)
                    )
                    industryFilterPopupWindow.dismiss()
                }
            }
        }
    }

    // Fills the source filter tags
    override fun sourceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        // Source tags follow the same pattern: codename labels, SourceFilterEvent with false on
        // select and true on unselect, tab position read at tap time, popup closed after either.
        generalCodeTableBean?.let {
            val sourceFilterDataList = generalCodeTableBean.data
            sourceFilterTagFlowLayout.adapter = object : TagAdapter<GeneralCodeTableBean.DataBean>(
                sourceFilterDataList
            ) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: GeneralCodeTableBean.DataBean?
                ): View {
                    return LayoutInflater.from(context).inflate(
                        R.layout.layout_item_filter_tag_flow, parent, false
                    ).apply {
                        val textFilterItem = findViewById<SuperTextView>(R.id.textFilterItem)
                        textFilterItem.text = sourceFilterDataList[position].codename
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(true, view)
                    val dataBean = sourceFilterDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        SourceFilterEvent(dataBean, tabPosition, false, true)
                    )
                    sourceFilterPopupWindow.dismiss()
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    selectedStateAndUnselectedStateSwitch(false, view)
                    val dataBean = sourceFilterDataList[position]
                    val tabPosition = findViewById<TabLayout>(R.id.workShopKindIndicator)
                        .selectedTabPosition
                    EventBusUtils.postSticky(
                        SourceFilterEvent(dataBean, tabPosition, true, true)
                    )
                    sourceFilterPopupWindow.dismiss()
                }
            }
        }
    }

    /**
     * The header, tab, pager, filter bar and backdrop ids looked up through findViewById above
     * must exist in this layout; the tag ids live in the popup and item layouts instead.
     */
    override fun getLayoutId(): Int = R.layout.activity_workshop_warehouse_list
}
