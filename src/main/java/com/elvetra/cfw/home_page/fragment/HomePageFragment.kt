/*
 * Runs the home tab: a header of shortcut tiles and an auto-playing banner sits above a paged
 * recommendation list inside a pull-to-refresh layout. initView must run before initData, because
 * it creates the presenter and finds the header views that initData wires up and hands to the
 * adapter. Data comes back through the HomePageView callbacks from HomePagePresenterImp. With
 * location permission, a location fix feeds getCityIdByCityName, and its success stores
 * Constants.cityId and siteId and then requests page 1 of the banner and the list. EventBus site
 * events overwrite those Constants and call autoRefresh; isRefreshing, isLoadingMore and
 * currentPageNumber decide how each returned list page is merged.
 */
package com.elvetra.cfw.home_page.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.coorchice.library.SuperTextView
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.xbanner.XBanner
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.HomePagePresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.HomePageView
import com.elvetra.cfw.bean.AdvertisementBean
import com.elvetra.cfw.bean.AllSubSiteListBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.HomeRecommendInfoBean
import com.elvetra.cfw.bean.HotSitesBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.UpdateUserInfoEvent
import com.elvetra.cfw.home_page.activity.ChooseAddressActivity
import com.elvetra.cfw.home_page.activity.SearchActivity
import com.elvetra.cfw.home_page.activity.WorkshopWarehouseListActivity
import com.elvetra.cfw.home_page.adapter.HomePageRecommendAppAdapter
import com.elvetra.cfw.mine.activity.AudioFrequencyActivity
import com.elvetra.cfw.mine.activity.CloudCurriculumActivity
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.other.RichTextWebViewActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.Permission.PermissionInterceptor
import com.elvetra.cfw.widget.RoundRelativeLayout
import kotlinx.android.synthetic.main.fragment_home_page.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, the click handler for the header tiles and the refresh/load-more
 * listener, so all three paths end in the callbacks below.
 */
class HomePageFragment : CommonBaseFragment(), View.OnClickListener, HomePageView,
    OnRefreshLoadMoreListener {
    private lateinit var homePagePresenterImp: HomePagePresenterImp
    private lateinit var headerView: View
    private lateinit var recommendEmptyView: View
    /**
     * Name from the most recent location fix, passed to the city picker; it stays null until a fix
     * arrives.
     */
    private var locationCityName: String? = null
    private lateinit var imageWorkshopWarehouseList: RelativeLayout
    private lateinit var imageAudioLogo: ImageView
    private lateinit var imageCloudCurriculumLogo: ImageView
    private lateinit var imageLogPerformanceLogo: ImageView
    private lateinit var ll_recommend: LinearLayout
    private lateinit var relativeListingService: RoundRelativeLayout
    private lateinit var relativeInvestmentPromotionService: RoundRelativeLayout
    private lateinit var relativeIndustrialAndCommercialTaxation: RoundRelativeLayout
    private lateinit var locationClient: LocationClient
    private lateinit var locationListener: BDAbstractLocationListener
    private lateinit var homePageBanner: XBanner
    private lateinit var recommendAppAdapter: HomePageRecommendAppAdapter
    /**
     * Filled by listingServiceDataGetSuccess; until that callback runs, the tile opens the page
     * with an empty string.
     */
    private var appListingServiceStr: String = ""
    private var appIndustrialAndCommercialTaxationStr: String = ""
    /**
     * Set by onRefresh and onLoadMore and cleared in recommendActivitiesListGetSuccess. When both
     * are false, a response is handled as a first load.
     */
    private var isRefreshing = false
    private var isLoadingMore = false
    /**
     * Last list page merged in; load-more asks for currentPageNumber + 1, so after page 1 a
     * non-empty page 2 moves it to 2.
     */
    private var currentPageNumber = 1
    /**
     * Backing list handed to the adapter itself, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val recommendActivitiesList = ArrayList<AdvertisementBean.DataBean>()
    /**
     * Record total from the latest list response, compared with the list size in onLoadMore.
     */
    private var totalCount = 0


    override fun getLayoutId(): Int = R.layout.fragment_home_page

    /**
     * The presenter is attached here before any request is made. Header views are found on
     * headerView because the header only becomes part of the screen once it is set on the adapter
     * in initData.
     */
    override fun initView() {
        homePagePresenterImp = HomePagePresenterImp()
        homePagePresenterImp.attachView(this)
        headerView = View.inflate(context, R.layout.layout_home_page_header, null)
        recommendEmptyView = View.inflate(context, R.layout.recommend_rv_empty_data, null)
        imageWorkshopWarehouseList = headerView.findViewById(R.id.imageWorkshopWarehouseList)
        homePageBanner = headerView.findViewById(R.id.homePageBanner)
        imageCloudCurriculumLogo = headerView.findViewById(R.id.imageCloudCurriculumLogo)
        imageAudioLogo = headerView.findViewById(R.id.imageAudioLogo)
        imageLogPerformanceLogo = headerView.findViewById(R.id.imageLogPerformanceLogo)
        relativeListingService = headerView.findViewById(R.id.relativeListingService)
        ll_recommend = headerView.findViewById(R.id.ll_recommend)
        relativeInvestmentPromotionService =
            headerView.findViewById(R.id.relativeInvestmentPromotionService)
        relativeIndustrialAndCommercialTaxation =
            headerView.findViewById(R.id.relativeIndustrialAndCommercialTaxation)
    }

    /**
     * Uses synthetic views from fragment_home_page, which exist only after the layout is inflated,
     * unlike the header views found in initView.
     */
    override fun initData() {
        homePageRefresh.setOnRefreshLoadMoreListener(this)
        showPermission()
        setViewsOnClickListener(
            this,
            linearSearchHeader,
            imageWorkshopWarehouseList,
            imageCloudCurriculumLogo,
            imageAudioLogo,
            imageLogPerformanceLogo,
            relativeListingService,
            relativeInvestmentPromotionService,
            relativeIndustrialAndCommercialTaxation,
            linearAddressContainer
        )
        setUserVisibleHint(true)


        // Profile data is only requested when a token is stored.
        if (MMKVUtils.getToken().isNotEmpty()) homePagePresenterImp.getPersonalInfoData(this)
        homePagePresenterImp.getListingServiceData(this)
        homePagePresenterImp.getIndustrialAndCommercialTaxationData(this)

        recommendAppAdapter =
            HomePageRecommendAppAdapter(R.layout.layout_item_recommend_app, recommendActivitiesList)
        recommendAppAdapter.setHeaderView(headerView)
        // Items with isJump 0 fetch their detail by infoid, which opens later in
        // recommendInfoSuccess; any other value opens the item's link directly.
        recommendAppAdapter.setOnItemClickListener { adapter, view, position ->
            if (recommendActivitiesList[position].isJump == 0) homePagePresenterImp.getRecommendInfo(
                this, recommendActivitiesList[position].infoid
            )
            else CommonWebViewActivity.startCommonWebViewActivity(
                context!!, recommendActivitiesList[position].link
            )
        }
        recommendAppRV.adapter = recommendAppAdapter
    }

    /**
     * Reloads the avatar whenever a user-info update is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUpdateUserInfoEvent(updateUserInfoEvent: UpdateUserInfoEvent) {
        LogUtils.eTag("recommendActivitiesListGetSuccess::updateUserInfoEvent", "======================")
        homePagePresenterImp.getPersonalInfoData(this)
    }

    /**
     * Banner auto-play is paired with resume, so it only scrolls while the fragment is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        homePageBanner.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        homePageBanner.startAutoPlay()
    }

    /**
     * Makes the status bar transparent with light icons and lets content draw beneath it.
     */
    override fun lazyLoadData() {
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false)
            .statusBarDarkFont(false).init()
    }

    /**
     * The extra carries the located city name, which is null if no fix has arrived yet.
     */
    private fun startCityPicker() {
        if (activity != null) {
            val intent = Intent(context, ChooseAddressActivity::class.java)
            intent.putExtra("current_location_city_name", locationCityName)
            startActivity(intent)
        }
    }

    /**
     * Applying a hot site replaces the city label and the shared Constants. autoRefresh then leads
     * to onRefresh, which reloads every section for the new site.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveHotSitesBean(hotSitesDataBean: HotSitesBean.DataBean) {
        LogUtils.eTag("recommendActivitiesListGetSuccess::", hotSitesDataBean.toString())
        textCurrentCity.text = hotSitesDataBean.sitename
        Constants.cityId = hotSitesDataBean.cityid
        Constants.siteId = hotSitesDataBean.siteid
        Constants.cityName = hotSitesDataBean.cityname
        homePageRefresh.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveHotSitesBean(sdataBean: AllSubSiteListBean.DataBean.SdataBean) {
        LogUtils.eTag("recommendActivitiesListGetSuccess++++++", sdataBean.toString())
        // A siteid of -1 re-runs location instead of applying the event, and the location path
        // sets the label and looks up the city id itself.
        if (sdataBean.siteid == -1) locationCurrentCity {}
        else {
            textCurrentCity.text = sdataBean.sitename
            Constants.cityId = sdataBean.cityid
            Constants.siteId = sdataBean.siteid
            Constants.cityName = sdataBean.cityname
            homePageRefresh.autoRefresh()
        }
    }


    /**
     * The warehouse and address tiles go through initPermission. Their lambdas ignore the Boolean,
     * so the target opens when the request is denied, and also once the location listener reports
     * after a grant, with or without a fix.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linearSearchHeader -> SearchActivity.startSearchActivity(
                activity as CommonBaseActivity, 1
            )

            // 仓库列表
            R.id.imageWorkshopWarehouseList -> initPermission {
                ActivityUtils.startActivity(
                    WorkshopWarehouseListActivity::class.java
                )
            }
            // 云课程
            R.id.imageCloudCurriculumLogo -> ActivityUtils.startActivity(
                CloudCurriculumActivity::class.java
            )
            // 音频
            R.id.imageAudioLogo -> ActivityUtils.startActivity(AudioFrequencyActivity::class.java)
            // 日志绩效
            R.id.imageLogPerformanceLogo -> {
                val logPerformanceUrl = "https://www.zdzf.cn/"
                RichTextWebViewActivity.startRichTextWebViewActivity(
                    context!!, "日志绩效", logPerformanceUrl, true
                )
            }
            // 上市服务
            R.id.relativeListingService -> RichTextWebViewActivity.startRichTextWebViewActivity(
                context!!, "上市服务", appListingServiceStr
            )
            // 融资服务
            R.id.relativeInvestmentPromotionService -> if (context != null) {
                RichTextWebViewActivity.startRichTextWebViewActivity(
                    context!!, "融资服务", "file:///android_asset/zirongfuwu.html", true
                )
            }

            // 工商财税
            R.id.relativeIndustrialAndCommercialTaxation -> RichTextWebViewActivity.startRichTextWebViewActivity(
                context!!, "工商财税", appIndustrialAndCommercialTaxationStr
            )
            // 定位
            R.id.linearAddressContainer -> initPermission { startCityPicker() }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Location updates are stopped before the views the listener writes to go away, and the
        // presenter is detached afterwards.
        stopLocationClient()
        homePagePresenterImp.detachView()
    }

    private fun stopLocationClient() {
        // 未授予定位权限时定位客户端不会被创建
        if (::locationClient.isInitialized && ::locationListener.isInitialized) {
            locationClient.unRegisterLocationListener(locationListener)
            locationClient.stop()
        }
    }

    /**
     * With fine location permission, banner and list loading wait for the chain of location fix,
     * then getCityIdByCityName, then getCityIdSuccess.
     */
    private fun showPermission() {
        val hasLocationPermission =
            XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION)
        if (hasLocationPermission) locationCurrentCity {}
        else {
            // 未获取定位权限时直接加载轮播图和推荐列表
            homePagePresenterImp.getHomePageBannerExData(this, 1)
            homePagePresenterImp.getRecommendActivitiesListEx(this, 1)
        }

    }

    /**
     * Asks for both location permissions through PermissionInterceptor. On a grant, result only
     * runs from the location listener inside locationCurrentCity. On a denial, result(false) runs
     * at once. Both branches store the permission flag as false.
     */
    private fun initPermission(result: (Boolean) -> Unit) {
        XXPermissions.with(this).permission(
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION
        ).interceptor(PermissionInterceptor(requireActivity()))
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    MMKVUtils.savePermission(false)
                    locationCurrentCity(result)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    MMKVUtils.savePermission(false)
                    result(false)
                }
            })

    }

    /**
     * Each call stops the previous LocationClient and its listener, then builds a new pair, so
     * onDestroyView has only the most recent one to stop. If anything here throws, the
     * exception is only printed and result is never called, so callers such as startCityPicker do
     * not run.
     */
    override fun locationCurrentCity(result: (Boolean) -> Unit) {
        try {
            stopLocationClient()
            // If the fragment is detached, activity!! throws here, and the catch below swallows
            // it.
            val applicationContext = activity!!.applicationContext
            locationClient = LocationClient(applicationContext)
            locationListener = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    if (location != null) {
                        // A fix with no city turns into an empty name, and the city-id lookup is
                        // still sent with that empty string.
                        locationCityName = location.city ?: ""
                        Constants.cityName = location.city ?: ""
                        textCurrentCity.text = locationCityName
                        homePagePresenterImp.getCityIdByCityName(this@HomePageFragment, location.city ?: "")
                        result(true)
                    } else {
                        result(false)
                    }
                }

            }
            locationClient.registerLocationListener(locationListener)
            val option = LocationClientOption()
            // Address output is turned on because location.city is read from the address fields of
            // the fix.
            option.setIsNeedAddress(true)
            locationClient.locOption = option
            locationClient.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据城市名称获取cityid处理函数
     */
    override fun getCityIdSuccess(cityIdBean: CityIdBean?) {
        // A null bean leaves Constants untouched and requests nothing, so the banner and the list
        // stay as they were.
        if (cityIdBean != null) {
            Constants.cityId = cityIdBean.cityid
            Constants.siteId = cityIdBean.siteid
            homePagePresenterImp.getHomePageBannerExData(this, 1)
            homePagePresenterImp.getRecommendActivitiesListEx(this, 1)
            LogUtils.d("cityid", Constants.cityId)
            LogUtils.d("siteId", Constants.siteId)
        }
    }

    override fun personalInfoGetSuccess(personalInfoBean: PersonalInfoBean?) {
        // The stored face path is appended to a fixed host prefix to form the avatar address.
        if (personalInfoBean != null) textHeadImgLogo.setUrlImage("https://cfw.example/" + personalInfoBean.face)
    }

    override fun listingServiceDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
        if (singlePageIntroduceBean != null) {
            // Content that already contains http is kept as it is. Otherwise every relative
            // /Upload/image/ path is prefixed with the host, so an img src of /Upload/image/a.png
            // becomes an absolute address.
            if (singlePageIntroduceBean.content.contains("http")) appListingServiceStr =
                singlePageIntroduceBean.content
            else appListingServiceStr = singlePageIntroduceBean.content.replace(
                "/Upload/image/", "https://cfw.example/Upload/image/"
            )

        }
    }

    override fun industrialAndCommercialTaxationDataFetSuccess(
        singlePageIntroduceBean: SinglePageIntroduceBean?
    ) {
        if (singlePageIntroduceBean != null) {
            // The taxation content is stored without the image-path rewrite used for the listing
            // content.
            appIndustrialAndCommercialTaxationStr = singlePageIntroduceBean.content
        }
    }

    override fun advertisementBannerDataGetSuccess(advertisementBean: AdvertisementBean?) {
        if (advertisementBean != null) {
            // The banner is rebuilt from advertisementBean.data. loadImage binds each slide by its
            // position in that same list, and clicks follow the same isJump rule as recommendation
            // items.
            homePageBanner.setBannerData(
                R.layout.layout_banner_item_image, advertisementBean.data
            )
            homePageBanner.loadImage { _, _, view, position ->
                val bannerItemImage =
                    view.findViewById<SuperTextView>(R.id.textBannerItemImage)
                bannerItemImage.setUrlImage(advertisementBean.data[position].xBannerUrl)
                bannerItemImage.setOnClickListener {
                    if (advertisementBean.data[position].isJump == 0) homePagePresenterImp.getRecommendInfo(
                        this, advertisementBean.data[position].infoid
                    )
                    else CommonWebViewActivity.startCommonWebViewActivity(
                        context!!, advertisementBean.data[position].link
                    )
                }
            }
        }
    }

    /**
     * 推荐列表获取成功后的处理，区分下拉刷新、上拉加载更多和首次加载
     */
    override fun recommendActivitiesListGetSuccess(advertisementBean: AdvertisementBean?) {
        // A null result hides the section and ends the running refresh or load-more.
        if (advertisementBean == null) {
            ll_recommend.visibility = View.GONE
            homePageRefresh.finishRefresh(false)
            homePageRefresh.finishLoadMore(false)
            isRefreshing = false
            isLoadingMore = false
        }
        else {
            // records is the server's total, used by onLoadMore to decide whether more pages
            // exist.
            ll_recommend.visibility = View.VISIBLE
            totalCount = advertisementBean.records
            when {
                // Refresh replaces the whole list, ends the refresh animation, and resets the page
                // to 1 only when the page has items.
                isRefreshing -> {
                    recommendActivitiesList.clear()
                    recommendActivitiesList.addAll(advertisementBean.data)
                    recommendAppAdapter.notifyDataSetChanged()
                    homePageRefresh.finishRefresh(true)
                    if (advertisementBean.data.isNotEmpty()) currentPageNumber = 1
                    // 刷新判断是否没有记录,如果列表为空时，显示自定义的空布局
                    if (advertisementBean.data.size == 0) {
                        recommendAppAdapter.setFooterView(recommendEmptyView)
                        homePageRefresh.setEnableLoadMore(false)   //  设置是否启用上拉加载功能
                    } else {
                        homePageRefresh.setEnableLoadMore(true)   //  设置是否启用上拉加载功能
                        recommendAppAdapter.removeAllFooterView()
                    }
                    isRefreshing = false
                }
                // Load-more appends the page and advances the page number only for non-empty data,
                // so an empty page 3 leaves currentPageNumber at 2 and the next attempt asks for
                // page 3 again.
                isLoadingMore -> {
                    recommendActivitiesList.addAll(advertisementBean.data)
                    recommendAppAdapter.notifyDataSetChanged()
                    homePageRefresh.finishLoadMore(true)
                    if (advertisementBean.data.isNotEmpty()) currentPageNumber++
                    isLoadingMore = false
                }
                else -> {
                    recommendActivitiesList.clear()
                    recommendActivitiesList.addAll(advertisementBean.data)
                    recommendAppAdapter.notifyDataSetChanged()
                    if (advertisementBean.data.size == 0) {
                        recommendAppAdapter.setFooterView(recommendEmptyView)
                        homePageRefresh.setEnableLoadMore(false)   //  设置是否启用上拉加载功能
                    } else {
                        recommendAppAdapter.removeAllFooterView()
                        homePageRefresh.setEnableLoadMore(true)   //  设置是否启用上拉加载功能
                    }
                }
            }
        }
    }

    /**
     * Empty content opens nothing. Otherwise relative image paths get the host prefix, and the
     * page opens together with the record's phone.
     */
    override fun recommendInfoSuccess(recommendInfoBean: HomeRecommendInfoBean?) {
        if (recommendInfoBean != null) {
            if (!StringUtils.isEmpty(recommendInfoBean.content)) {
                val content = recommendInfoBean.content.replace(
                    "/Upload/image/", "https://cfw.example/Upload/image/"
                )
                CommonWebViewActivity.startCommonWebViewContentActivity(
                    context!!,
                    content,
                    recommendInfoBean.phone)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With 10 records in total and 10 items loaded, this shows the no-more-data toast and
        // locks load-more instead of sending a request.
        if (recommendActivitiesList.size >= totalCount) {
            showNativeShortToast("暂无更多数据")
            homePageRefresh.finishLoadMoreWithNoMoreData()
        } else {
            // 标识当前上拉加载更多了
            isLoadingMore = true
            homePagePresenterImp.getRecommendActivitiesListEx(this, currentPageNumber + 1)
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // 下拉刷新时重新请求各项数据，推荐列表从第1页开始
        isRefreshing = true
        // isRefreshing is set before the requests go out, so the list response takes the refresh
        // branch. Profile, service, taxation and banner responses ignore the flag.
        if (MMKVUtils.getToken().isNotEmpty()) homePagePresenterImp.getPersonalInfoData(this)

        homePagePresenterImp.getListingServiceData(this)
        homePagePresenterImp.getIndustrialAndCommercialTaxationData(this)
        homePagePresenterImp.getHomePageBannerExData(this, 1)
        homePagePresenterImp.getRecommendActivitiesListEx(this, 1)
    }
}
