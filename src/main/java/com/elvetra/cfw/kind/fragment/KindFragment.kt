/*
 * Shows four tabbed pages of workshop and warehouse listings, with five dropdown filters (price,
 * industry, area, mianJi, source) above the pager. initView creates the presenter, the five popups
 * with their dismiss listeners, and the four page fragments. initData then wires clicks, the app
 * bar listener, the pager and the tabs, and asks the presenter for filter data. Each presenter
 * callback puts a TagAdapter on one popup's TagFlowLayout. Tapping a tag restyles it, posts a
 * filter event with the current tab position, and closes the popup. The popups share one backdrop,
 * imageVagueBg, and area selection is mirrored in Constants.workshopAreaId. Every lateinit popup
 * must be set by initView before onClick, the app bar listener or any callback touches it.
 */
package com.elvetra.cfw.kind.fragment

import android.os.Build
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.IntentUtils
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.KindPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.KindView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.callback.AppBarLayoutStateChangeListener
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.AreaFilterEvent
import com.elvetra.cfw.event.IndustryFilterEvent
import com.elvetra.cfw.event.MianJiFilterEvent
import com.elvetra.cfw.event.PriceFilterEvent
import com.elvetra.cfw.event.ShowKindFragmentEvent
import com.elvetra.cfw.event.SourceFilterEvent
import com.elvetra.cfw.home_page.activity.SearchActivity
import com.elvetra.cfw.home_page.fragment.WorkshopWarehouseKindFragment
import com.elvetra.cfw.utils.EventBusUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_kind.*
import kotlinx.android.synthetic.main.layout_item_filter_tag_flow.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for the filter bar, search and call button, and as the KindView that
 * KindPresenterImp reports results to.
 */
class KindFragment : CommonBaseFragment(), View.OnClickListener, KindView {
    private lateinit var workshopWarehouseListPagerAdapter: WorkshopWarehouseListPagerAdapter
    /**
     * The four page fragments, created with indexes 0 to 3 in the same order as titleList and the
     * tabs.
     */
    private lateinit var firstWorkshopWarehouseKindFragment: WorkshopWarehouseKindFragment
    private lateinit var secondWorkshopWarehouseKindFragment: WorkshopWarehouseKindFragment
    private lateinit var thirdWorkshopWarehouseKindFragment: WorkshopWarehouseKindFragment
    private lateinit var fourthWorkshopWarehouseKindFragment: WorkshopWarehouseKindFragment
    /**
     * Attached to this view in initView and detached in onDestroyView; every *GetSuccess callback
     * below is its reply.
     */
    private lateinit var kindPresenterImp: KindPresenterImp
    /**
     * Each filter has three fields: the PopupWindow, its own inflated content view, and the
     * TagFlowLayout found inside that view, which gets its adapter when the filter's data arrives.
     */
    private lateinit var priceFilterPopupWindow: PopupWindow
    private lateinit var priceFilterPopupWindowView: View
    private lateinit var priceFilterTagFlowLayout: TagFlowLayout
    private lateinit var industryFilterPopupWindow: PopupWindow
    private lateinit var industryFilterPopupWindowView: View
    private lateinit var industryFilterTagFlowLayout: TagFlowLayout
    private lateinit var areaFilterPopupWindowView: View
    private lateinit var areaFilterTagFlowLayout: TagFlowLayout
    private lateinit var areaFilterPopupWindow: PopupWindow
    private lateinit var mianJiFilterPopupWindowView: View
    private lateinit var mianJiFilterTagFlowLayout: TagFlowLayout
    private lateinit var mianJiFilterPopupWindow: PopupWindow
    private lateinit var sourceFilterPopupWindowView: View
    private lateinit var sourceFilterTagFlowLayout: TagFlowLayout
    private lateinit var sourceFilterPopupWindow: PopupWindow
    /**
     * Four tab titles, one per pager page and tab in index order; the size also sets the pager's
     * offscreen limit.
     */
    private val titleList = listOf("厂房土地出租", "厂房土地出售", "仓库出租", "仓库出售")
    /**
     * Filled by initView with the four page fragments and handed to the pager adapter, which reads
     * this same list.
     */
    private val workshopWarehouseKindFragmentList = ArrayList<WorkshopWarehouseKindFragment>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_kind
    }

    /**
     * Each filter button toggles its popup. If it is open, it is dismissed, and its dismiss
     * listener restores the label. Otherwise it is shown first and the other four are dismissed
     * afterwards. The order matters: when their dismiss listeners run, they see this popup showing
     * and leave imageVagueBg visible. As a result, at most one filter popup is open after any
     * click.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageContactCustomerService -> {
                // Opens the dialer with the customer service number through
                // IntentUtils.getDialIntent.
                ActivityUtils.startActivity(IntentUtils.getDialIntent(Constants.CUSTOMER_SERVICE_PHONE_NUMBER))
            }
            R.id.relativeSearch -> {
                activity?.apply {
                    // The host activity is cast to CommonBaseActivity, so this fails for any other
                    // host. The search screen receives 1 and the selected tab index, 0 to 3.
                    SearchActivity.startSearchActivity(this as CommonBaseActivity,
                            1,
                            this@KindFragment.workShopKindIndicator.selectedTabPosition)
                }
            }
            R.id.linearPrice -> {
                if (priceFilterPopupWindow.isShowing) {
                    priceFilterPopupWindow.dismiss()
                } else {
                    // Anchored below linearFilterWorkshop and sized by the init*PopupWindow
                    // methods to full width.
                    priceFilterPopupWindow.showAsDropDown(
                        linearFilterWorkshop)
                    imageVagueBg.visibility = View.VISIBLE
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    // The blue label and arrow mark the open filter; the dismiss listener sets
                    // them back to black.
                    textPrice.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imagePrice.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
            R.id.linearIndustry -> {
                if (industryFilterPopupWindow.isShowing) {
                    industryFilterPopupWindow.dismiss()
                } else {
                    industryFilterPopupWindow.showAsDropDown(
                        linearFilterWorkshop)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    textIndustry.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageIndustry.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
            R.id.linearArea -> {
                if (areaFilterPopupWindow.isShowing) {
                    areaFilterPopupWindow.dismiss()
                } else {
                    areaFilterPopupWindow.showAsDropDown(
                        linearFilterWorkshop)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    textArea.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageArea.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
            R.id.linearMianJi -> {
                if (mianJiFilterPopupWindow.isShowing) {
                    mianJiFilterPopupWindow.dismiss()
                } else {
                    mianJiFilterPopupWindow.showAsDropDown(
                        linearFilterWorkshop)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    sourceFilterPopupWindow.dismiss()
                    textMianJi.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageMianJi.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
            R.id.linearSource -> {
                if (sourceFilterPopupWindow.isShowing) {
                    sourceFilterPopupWindow.dismiss()
                } else {
                    sourceFilterPopupWindow.showAsDropDown(
                        linearFilterWorkshop)
                    imageVagueBg.visibility = View.VISIBLE
                    priceFilterPopupWindow.dismiss()
                    industryFilterPopupWindow.dismiss()
                    areaFilterPopupWindow.dismiss()
                    mianJiFilterPopupWindow.dismiss()
                    textSource.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    imageSource.setImageResource(R.mipmap.arrow_down_blue_small)
                }
            }
        }
    }

    /**
     * Runs on the main thread. It acts only when the event says the fragment is not shown. It
     * closes just the first showing popup, in the order industry, price, area, mianJi, source.
     * That is enough because onClick, the only place popups are shown, leaves at most one open.
     * The closed popup's listener then hides the backdrop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveShowKindFragmentEvent(showKindFragmentEvent: ShowKindFragmentEvent) {
        if (!showKindFragmentEvent.showKindFragment) {
            if (industryFilterPopupWindow.isShowing) {
                industryFilterPopupWindow.dismiss()
            } else if (priceFilterPopupWindow.isShowing) {
                priceFilterPopupWindow.dismiss()
            } else if (areaFilterPopupWindow.isShowing) {
                areaFilterPopupWindow.dismiss()
            } else if (mianJiFilterPopupWindow.isShowing) {
                mianJiFilterPopupWindow.dismiss()
            } else if (sourceFilterPopupWindow.isShowing) {
                sourceFilterPopupWindow.dismiss()
            }
        }
    }

    /**
     * Order matters here. The five content views and their flow layouts must exist before the
     * init*PopupWindow calls use them as contentView. The dismiss listeners are attached only
     * after all five popups exist, because each listener reads the other four.
     */
    override fun initView() {
        kindPresenterImp = KindPresenterImp()
        kindPresenterImp.attachView(this)
        // Each popup needs its own inflated copy because a view can have only one parent.
        priceFilterPopupWindowView =
            View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        industryFilterPopupWindowView =
            View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        areaFilterPopupWindowView =
            View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        mianJiFilterPopupWindowView =
            View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        sourceFilterPopupWindowView =
            View.inflate(context, R.layout.layout_filter_popup_window_layout, null)
        // Every copy uses the same id, filterTagFlowLayout, so each lookup is made on its own
        // inflated view.
        priceFilterTagFlowLayout = priceFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        industryFilterTagFlowLayout = industryFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        areaFilterTagFlowLayout = areaFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        mianJiFilterTagFlowLayout = mianJiFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        sourceFilterTagFlowLayout = sourceFilterPopupWindowView.findViewById(R.id.filterTagFlowLayout)
        // The popups and listeners are created only when context is non-null, and every later use
        // of them assumes they were.
        context?.apply {
            initAreaFilterPopupWindow()
            initIndustryFilterPopupWindow()
            initMianJiFilterPopupWindow()
            initPriceFilterPopupWindow()
            initSourceFilterPopupWindow()
            // On dismiss, this resets the price label and arrow to black. The shared backdrop is
            // hidden only if none of the other four popups is showing. For example, when switching
            // from price to industry, industry is already showing when price closes, so the
            // backdrop stays.
            priceFilterPopupWindow.setOnDismissListener {
                textPrice.setTextColor(
                    ColorUtils.getColor(
                        android.R.color.black))
                if (!areaFilterPopupWindow.isShowing && !industryFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                    imageVagueBg.visibility =
                        View.INVISIBLE
                }
                imagePrice.setImageResource(R.mipmap.arrow_down_black_small)
            }

            industryFilterPopupWindow.setOnDismissListener {
                textIndustry.setTextColor(
                    ColorUtils.getColor(
                        android.R.color.black))
                if (!areaFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                    imageVagueBg.visibility =
                        View.INVISIBLE
                }
                imageIndustry.setImageResource(R.mipmap.arrow_down_black_small)
            }

            areaFilterPopupWindow.setOnDismissListener {
                textArea.setTextColor(
                    ColorUtils.getColor(
                        android.R.color.black))
                if (!industryFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                    imageVagueBg.visibility =
                        View.INVISIBLE
                }
                imageArea.setImageResource(R.mipmap.arrow_down_black_small)
            }

            mianJiFilterPopupWindow.setOnDismissListener {
                textMianJi.setTextColor(
                    ColorUtils.getColor(
                        android.R.color.black))
                if (!industryFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !areaFilterPopupWindow.isShowing && !sourceFilterPopupWindow.isShowing) {
                    imageVagueBg.visibility =
                        View.INVISIBLE
                }
                imageMianJi.setImageResource(R.mipmap.arrow_down_black_small)
            }

            sourceFilterPopupWindow.setOnDismissListener {
                textSource.setTextColor(
                    ColorUtils.getColor(
                        android.R.color.black))
                if (!industryFilterPopupWindow.isShowing && !priceFilterPopupWindow.isShowing && !areaFilterPopupWindow.isShowing && !mianJiFilterPopupWindow.isShowing) {
                    imageVagueBg.visibility =
                        View.INVISIBLE
                }
                imageSource.setImageResource(R.mipmap.arrow_down_black_small)
            }
        }
        // The index passed to getInstance matches the tab and pager position of each fragment.
        firstWorkshopWarehouseKindFragment = WorkshopWarehouseKindFragment.getInstance(0)
        secondWorkshopWarehouseKindFragment = WorkshopWarehouseKindFragment.getInstance(1)
        thirdWorkshopWarehouseKindFragment = WorkshopWarehouseKindFragment.getInstance(2)
        fourthWorkshopWarehouseKindFragment = WorkshopWarehouseKindFragment.getInstance(3)
        workshopWarehouseKindFragmentList.add(firstWorkshopWarehouseKindFragment)
        workshopWarehouseKindFragmentList.add(secondWorkshopWarehouseKindFragment)
        workshopWarehouseKindFragmentList.add(thirdWorkshopWarehouseKindFragment)
        workshopWarehouseKindFragmentList.add(fourthWorkshopWarehouseKindFragment)
    }

    override fun initData() {
        // Registers this fragment as click listener for the seven views whose ids onClick handles.
        setViewsOnClickListener(this,
            linearArea,
            linearPrice,
            linearSource,
            linearMianJi,
            relativeSearch,
            linearIndustry,
            imageContactCustomerService)
        // Any call to this listener's onOffsetChanged closes every open filter popup, so a
        // dropdown does not stay open while the app bar under it moves.
        appBarLayout.addOnOffsetChangedListener(object :
            AppBarLayoutStateChangeListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout) {
                dismissFilterPopupWindow()
            }
        })
        activity?.apply {
            // Built on the activity's supportFragmentManager with the four prebuilt fragments and
            // the titles.
            workshopWarehouseListPagerAdapter =
                WorkshopWarehouseListPagerAdapter(this.supportFragmentManager,
                    workshopWarehouseKindFragmentList, titleList)
            // With four pages and a limit of four, every other page is always within range of the
            // current one, so all pages stay loaded.
            this@KindFragment.workShopWareHouseListViewPager.offscreenPageLimit = titleList.size
            this@KindFragment.workShopWareHouseListViewPager.adapter =
                workshopWarehouseListPagerAdapter
            initTabLayout()
        }
        // Starts the four filter requests; results come back through the *GetSuccess callbacks.
        // The quYu (area) list is requested in lazyLoadData instead.
        kindPresenterImp.getPriceData(this)
        kindPresenterImp.getAreaData(this)
        kindPresenterImp.getIndustryData(this)
        kindPresenterImp.getSourceData(this)
    }


    /**
     * The four tabs added first are rebuilt by setupWithViewPager from the adapter's pages. The
     * adapter does not override getPageTitle, so the text and icon are set again on each tab by
     * index afterwards.
     */
    private fun initTabLayout() {
        workShopKindIndicator.run {
            addTab(
                this.newTab().setText(titleList[0])
                    .setIcon(R.mipmap.ic_launcher))
            addTab(
                this.newTab().setText(titleList[1])
                    .setIcon(R.mipmap.ic_launcher))
            addTab(
                this.newTab().setText(titleList[2])
                    .setIcon(R.mipmap.ic_launcher))
            addTab(
                this.newTab().setText(titleList[3])
                    .setIcon(R.mipmap.ic_launcher))
            this.setupWithViewPager(workShopWareHouseListViewPager)
            getTabAt(0)?.setText(titleList[0])?.setIcon(R.mipmap.plant_land_lease_logo)
            getTabAt(1)?.setText(titleList[1])?.setIcon(R.mipmap.sale_of_plant_land_logo)
            getTabAt(2)?.setText(titleList[2])?.setIcon(R.mipmap.warehouse_rental_logo_other)
            getTabAt(3)?.setText(titleList[3])?.setIcon(R.mipmap.warehouse_sale_logo_other)
        }
    }

    /**
     * Closes only popups that are showing. Each dismiss runs its listener; the last one sees no
     * popup open and hides imageVagueBg. Used by the app bar listener and by onDestroyView.
     */
    private fun dismissFilterPopupWindow() {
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
     * The status bar is made transparent with dark icons on a white fit color from API 21
     * (Lollipop), and light icons on black below that.
     */
    override fun lazyLoadData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true, android.R.color.white)
                .statusBarDarkFont(true)
                .init()
        } else {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true, android.R.color.black)
                .statusBarDarkFont(false)
                .init()
        }
        // isFirstLoadData is cleared only in quYuGetSuccess for a non-null result. If a response
        // is null, the next lazy load requests the area list again.
        if (isFirstLoadData) {
            kindPresenterImp.getQuYuData(this)
        }
    }

    /**
     * The five init*PopupWindow methods share this setup and differ only in which popup and
     * content view they use; each must run after its content view is inflated.
     */
    private fun initPriceFilterPopupWindow() {
        priceFilterPopupWindow = PopupWindow(context)
        priceFilterPopupWindow.contentView = priceFilterPopupWindowView
        priceFilterPopupWindow.isOutsideTouchable = false
        priceFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(context!!, R.drawable.solid_white_shape))
        priceFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup spans the full width under linearFilterWorkshop. Outside touches do not close
        // it; the filter buttons, app bar scroll, the hide event or a tag tap do.
        priceFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Same configuration as the price popup, for the source filter's content view.
     */
    private fun initSourceFilterPopupWindow() {
        sourceFilterPopupWindow = PopupWindow(context)
        sourceFilterPopupWindow.contentView = sourceFilterPopupWindowView
        sourceFilterPopupWindow.isOutsideTouchable = false
        sourceFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(context!!, R.drawable.solid_white_shape))
        sourceFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        sourceFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Same configuration as the price popup, for the industry filter, whose tags may come from
     * either industry or kind data.
     */
    private fun initIndustryFilterPopupWindow() {
        industryFilterPopupWindow = PopupWindow(context)
        industryFilterPopupWindow.contentView = industryFilterPopupWindowView
        industryFilterPopupWindow.isOutsideTouchable = false
        industryFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(context!!, R.drawable.solid_white_shape))
        industryFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        industryFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Same configuration as the price popup; its tags are the site list from quYuGetSuccess.
     */
    private fun initAreaFilterPopupWindow() {
        areaFilterPopupWindow = PopupWindow(context)
        areaFilterPopupWindow.contentView = areaFilterPopupWindowView
        areaFilterPopupWindow.isOutsideTouchable = false
        areaFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(context!!, R.drawable.solid_white_shape))
        areaFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        areaFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Same configuration as the price popup; its tags come from areaDataGetSuccess.
     */
    private fun initMianJiFilterPopupWindow() {
        mianJiFilterPopupWindow = PopupWindow(context)
        mianJiFilterPopupWindow.contentView = mianJiFilterPopupWindowView
        mianJiFilterPopupWindow.isOutsideTouchable = false
        mianJiFilterPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(context!!, R.drawable.solid_white_shape))
        mianJiFilterPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mianJiFilterPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onDestroyView() {
        // A filter popup still showing would keep its window on the view being destroyed.
        dismissFilterPopupWindow()
        super.onDestroyView()
        // These are shared static values. workshopAreaId is set by area tag taps, so clearing both
        // means a later instance starts without an area choice.
        Constants.workshopAreaId = 0
        Constants.workshopIntId = 0
        // Detached after super.onDestroyView, so presenter replies are no longer delivered to this
        // fragment.
        kindPresenterImp.detachView()
    }

    /**
     * A null bean leaves the current adapter in place. This adapter overrides only getView, so
     * tapping one of these tags posts no filter event and does not close the popup from here.
     */
    override fun kindDataGetSuccess(kindBean: KindBean?) {
        kindBean?.run {
            val kindDataList = this.data
            // industryFilterDataGetSuccess also sets the adapter of industryFilterTagFlowLayout,
            // so whichever of the two responses arrives last decides these tags.
            industryFilterTagFlowLayout.adapter =
                object : TagAdapter<KindBean.DataBean>(kindDataList) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: KindBean.DataBean?,
                    ): View {
                        return LayoutInflater.from(context)
                            .inflate(R.layout.layout_item_filter_tag_flow,
                                parent, false).apply {
                                // The label is read from kindDataList by position, which is the
                                // same list the adapter was built with.
                                textFilterItem.text = kindDataList[position].codename
                            }
                    }
                }
        }
    }

    /**
     * A selected tag gets white text on c_1381CC, an unselected one black text on F5F8FC, both set
     * on the tag's textFilterItem. A null view does nothing.
     */
    private fun selectedStateAndUnselectedStateSwitch(isSelected: Boolean, view: View?) {
        view?.apply {
            view.textFilterItem.apply {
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

    override fun areaDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.run {
            val areaDataList = this.data
            // This result fills the mianJi popup, and its taps post MianJiFilterEvent. The area
            // popup is filled by quYuGetSuccess.
            mianJiFilterTagFlowLayout.adapter =
                object : TagAdapter<GeneralCodeTableBean.DataBean>(areaDataList) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: GeneralCodeTableBean.DataBean?,
                    ): View {
                        return LayoutInflater.from(context)
                            .inflate(R.layout.layout_item_filter_tag_flow,
                                parent, false).apply {
                                textFilterItem.text = areaDataList[position].codename
                            }
                    }

                    // Restyles the tapped tag, posts a MianJiFilterEvent with the item, the
                    // current tab and false, then closes the popup. For example, with tab 2
                    // selected, tapping tag 1 posts MianJiFilterEvent(areaDataList[1], 2, false).
                    override fun onSelected(position: Int, view: View?) {
                        super.onSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(true, view)
                        val dataBean = areaDataList[position]
                        EventBusUtils.postSticky(MianJiFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, false))
                        mianJiFilterPopupWindow.dismiss()
                    }

                    // Like onSelected, but restyles as unselected and posts with true as the third
                    // argument for the same item and tab.
                    override fun unSelected(position: Int, view: View?) {
                        super.unSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(false, view)
                        val dataBean = areaDataList[position]
                        EventBusUtils.postSticky(MianJiFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, true))
                        mianJiFilterPopupWindow.dismiss()
                    }
                }
        }
    }

    /**
     * A non-null result clears isFirstLoadData, so lazyLoadData stops requesting the site list. It
     * fills the area popup with each site's areaname.
     */
    override fun quYuGetSuccess(siteBean: SiteBean?) {
        siteBean?.run {
            isFirstLoadData = false
            val siteDataBeanList = this.data
            areaFilterTagFlowLayout.adapter =
                object : TagAdapter<SiteBean.DataBean>(siteDataBeanList) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: SiteBean.DataBean?,
                    ): View {
                        return LayoutInflater.from(context)
                            .inflate(R.layout.layout_item_filter_tag_flow,
                                parent, false).apply {
                                textFilterItem.text = siteDataBeanList[position].areaname
                            }
                    }

                    override fun onSelected(position: Int, view: View?) {
                        super.onSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(true, view)
                        // Stores the chosen site's areaid in the shared Constants.workshopAreaId;
                        // unselecting sets it back to 0, as does onDestroyView.
                        Constants.workshopAreaId = siteDataBeanList[position].areaid
                        val dataBean = siteDataBeanList[position]
                        // The event carries the site item, the selected tab index and false; the
                        // unselect path posts the same with true.
                        EventBusUtils.postSticky(AreaFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, false))
                        areaFilterPopupWindow.dismiss()
                    }

                    override fun unSelected(position: Int, view: View?) {
                        super.unSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(false, view)
                        Constants.workshopAreaId = 0
                        val dataBean = siteDataBeanList[position]
                        EventBusUtils.postSticky(AreaFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, true))
                        areaFilterPopupWindow.dismiss()
                    }
                }
        }
    }

    /**
     * Fills the price popup with codename labels. A tap posts PriceFilterEvent with the item, the
     * selected tab and false on select or true on unselect, then closes the popup.
     */
    override fun priceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.run {
            val priceFilterDataList = this.data
            priceFilterTagFlowLayout.adapter =
                object : TagAdapter<GeneralCodeTableBean.DataBean>(priceFilterDataList) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: GeneralCodeTableBean.DataBean?,
                    ): View {
                        return LayoutInflater.from(context)
                            .inflate(R.layout.layout_item_filter_tag_flow,
                                parent, false).apply {
                                textFilterItem.text = priceFilterDataList[position].codename

                            }
                    }

                    override fun onSelected(position: Int, view: View?) {
                        super.onSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(true, view)
                        val dataBean = priceFilterDataList[position]
                        EventBusUtils.postSticky(PriceFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, false))
                        priceFilterPopupWindow.dismiss()
                    }

                    // The popup closes on unselect as well, so every tap on a price tag ends with
                    // the dropdown closed and its dismiss listener run.
                    override fun unSelected(position: Int, view: View?) {
                        super.unSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(false, view)
                        val dataBean = priceFilterDataList[position]
                        EventBusUtils.postSticky(PriceFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, true))
                        priceFilterPopupWindow.dismiss()
                    }
                }
        }
    }

    /**
     * Replaces whatever adapter the industry layout had, including one from kindDataGetSuccess.
     * Taps post IndustryFilterEvent with the item, the current tab, and false or true for select
     * or unselect.
     */
    override fun industryFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.run {
            val industryFilterDataList = this.data
            industryFilterTagFlowLayout.adapter =
                object : TagAdapter<GeneralCodeTableBean.DataBean>(industryFilterDataList) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: GeneralCodeTableBean.DataBean?,
                    ): View {
                        return LayoutInflater.from(context)
                            .inflate(R.layout.layout_item_filter_tag_flow,
                                parent, false).apply {
                                textFilterItem.text = industryFilterDataList[position].codename

                            }
                    }

                    override fun onSelected(position: Int, view: View?) {
                        super.onSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(true, view)
                        val dataBean = industryFilterDataList[position]
                        EventBusUtils.postSticky(IndustryFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, false))
                        industryFilterPopupWindow.dismiss()
                    }

                    override fun unSelected(position: Int, view: View?) {
                        super.unSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(false, view)
                        val dataBean = industryFilterDataList[position]
                        EventBusUtils.postSticky(IndustryFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, true))
                        industryFilterPopupWindow.dismiss()
                    }
                }
        }
    }

    /**
     * Fills the source popup with codename labels. Taps post SourceFilterEvent in the same pattern
     * and close the popup.
     */
    override fun sourceFilterDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.run {
            val sourceFilterDataList = this.data
            sourceFilterTagFlowLayout.adapter =
                object : TagAdapter<GeneralCodeTableBean.DataBean>(sourceFilterDataList) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: GeneralCodeTableBean.DataBean?,
                    ): View {
                        return LayoutInflater.from(context)
                            .inflate(R.layout.layout_item_filter_tag_flow,
                                parent, false).apply {
                                textFilterItem.text = sourceFilterDataList[position].codename
                            }
                    }

                    override fun onSelected(position: Int, view: View?) {
                        super.onSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(true, view)
                        val dataBean = sourceFilterDataList[position]
                        EventBusUtils.postSticky(SourceFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, false))
                        sourceFilterPopupWindow.dismiss()
                    }

                    override fun unSelected(position: Int, view: View?) {
                        super.unSelected(position, view)
                        selectedStateAndUnselectedStateSwitch(false, view)
                        val dataBean = sourceFilterDataList[position]
                        EventBusUtils.postSticky(SourceFilterEvent(dataBean,
                            workShopKindIndicator.selectedTabPosition, true))
                        sourceFilterPopupWindow.dismiss()
                    }
                }
        }
    }

    /**
     * Serves the fragment list built in initView. The count is that list's size, four, and
     * titleList is stored but not read by any override here.
     */
    private class WorkshopWarehouseListPagerAdapter(fragmentManager: FragmentManager,
        var leaseSaleInformationFragmentList: List<WorkshopWarehouseKindFragment>,
        var titleList: List<String>,
    ) : FragmentStatePagerAdapter(fragmentManager) {
        /**
         * Returns the same prebuilt instance for a position each time rather than creating a new
         * fragment.
         */
        override fun getItem(position: Int): WorkshopWarehouseKindFragment {
            return leaseSaleInformationFragmentList[position]
        }

        override fun getCount(): Int {
            return leaseSaleInformationFragmentList.size
        }

        // Pages are kept alive instead of being destroyed
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        }

        // Saved pager state is deliberately ignored
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

        }

    }
}
