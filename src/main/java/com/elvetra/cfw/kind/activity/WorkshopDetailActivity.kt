/*
 * Shows one workshop or warehouse listing. The launching intent carries the listing id and a kind;
 * initData asks WorkshopDetailPresenterImp for the detail and, when a token is stored, also
 * records the visit. The presenter's workShopGetSuccess callback fills a header view that sits
 * above a list of related listings, and that header is inflated in findViewByHeaderView, which
 * must run before any other use of its lateinit views. Contact numbers are shown in full or masked
 * according to a separate permission request, whose result also sets isShow, the flag that decides
 * whether tapping call opens a dial menu or a purchase prompt. The listing's coordinates feed a
 * reverse geocode and external map links, and a delayed Handler message later centres the embedded
 * Baidu map and drops a marker.
 */
package com.elvetra.cfw.kind.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.MessageDialog
import com.stx.xhb.xbanner.XBanner
import com.elvetra.cfw.MainActivity
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.WorkshopDetailPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.WorkshopDetailView
import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.elvetra.cfw.bean.PermisssionBean
import com.elvetra.cfw.bean.TextItemBean
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.TouSuActivity
import com.elvetra.cfw.kind.adapter.WorkshopDetailAdapter
import com.elvetra.cfw.mine.activity.PurchaseMembershipActivity
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.utils.LocationUtils
import com.elvetra.cfw.utils.LogInUtils
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.MapUtils
import com.elvetra.cfw.utils.Permission.PermissionInterceptor
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import com.elvetra.cfw.utils.SystemActivityUtils
import com.elvetra.cfw.utils.WebViewSettingUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Acts as its own ViewPager page listener for the banner, as its own click listener for the views
 * gathered in initView, and as the WorkshopDetailView that the presenter reports back to. The
 * presenter is attached in initView and detached in onDestroy.
 */
class WorkshopDetailActivity:CommonBaseActivity(),ViewPager.OnPageChangeListener,View.OnClickListener,WorkshopDetailView{
    /**
     * Backing list of related listings, handed to workshopDetailAdapter by reference.
     * workShopGetSuccess appends to it and then calls notifyDataSetChanged, and item clicks index
     * into it by adapter position.
     */
    private val recommendWorkshopDataList = ArrayList<WorkshopWarehouseDetailBean.ReldataBean>()
    private lateinit var baiDuMapView:MapView
    private lateinit var imageArrowRightBlue:ImageView
    private lateinit var imageCallPhone:ImageView
    private lateinit var imageArrowRightMap:ImageView
    private lateinit var linearDescriptionOfRealEstateContainer:LinearLayout
    private lateinit var linearPlantSaleIsSubletContainer:LinearLayout
    private lateinit var linearPlantSaleContainer:LinearLayout
    private lateinit var workshopDetailAdapter:WorkshopDetailAdapter
    private lateinit var workShopDescWebView:WebView
    private lateinit var workshopDetailHeaderView:View
    private lateinit var workshopDetailBanner:XBanner
    private lateinit var textDetailMap:TextView
    private lateinit var textGuDingDianHua:TextView
    private lateinit var textLianXiRenContent:TextView
    private lateinit var textWorkshopName:TextView
    private lateinit var textViewsNumber:TextView
    private lateinit var textUpdateTime:TextView
    private lateinit var textMobile:TextView
    private lateinit var textWorkshopNumber:TextView
    private lateinit var textPlantSaleDetailAddress:TextView
    private lateinit var textPlantSaleInfoType:TextView
    private lateinit var textPlantSalePrice:TextView
    private lateinit var textPlantSaleBuildType:TextView
    private lateinit var textPlantSaleZhanDiArc:TextView
    private lateinit var textPlantSaleBuildArc:TextView
    private lateinit var textPlantSaleArc:TextView
    private lateinit var textPlantSaleOfficeArc:TextView
    private lateinit var textPlantSaleVacantArc:TextView
    private lateinit var textPlantSaleIsSublet:TextView
    private lateinit var textPlantSaleFheight:TextView
    private lateinit var textPlantSaleFloor:TextView
    private lateinit var textPlantSalePowerdem:TextView
    private lateinit var textPlantSaleHasLift:TextView
    private lateinit var textPlantSaleBuildStruct:TextView
    private lateinit var textPlantSaleIsAlone:TextView
    private lateinit var textWorkshopDetailComplaint:TextView
    private lateinit var workshopDetailLabelFlowLayout:TagFlowLayout
    private lateinit var workshopDetailPresenterImp:WorkshopDetailPresenterImp
    /**
     * Replaced by a new list in workShopGetSuccess, with one entry per image URL. The banner
     * loader and onPageSelected both read the current list, so its size is the page count shown in
     * the indicator.
     */
    private var bannerList = ArrayList<TextItemBean>()
    private lateinit var llfenzu: LinearLayout
    private lateinit var llzhengshu: LinearLayout
    private lateinit var textPlantSaleMinArc: TextView
    private lateinit var tvHouse: TextView
    private lateinit var tvTudi: TextView
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The page index is reduced modulo the image count, so with 3 images position 5 gives
     * realIndex 2 and the indicator reads "3/3". The log line uses the raw position and is not
     * reduced.
     */
    override fun onPageSelected(position: Int) {
        val realIndex:Int = position % bannerList.size
        LogUtils.d("数字指示器","${(position+1)}/${bannerList.size}")
        // textNumberIndicator lives in the header layout. This lookup goes through the activity,
        // while workShopGetSuccess sets its first value through the header view itself.
        findViewById<SuperTextView>(R.id.textNumberIndicator).text = "${realIndex + 1}/${bannerList.size}"
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Initial state: a transparent status bar with light icons and content drawn beneath it.
        // The scroll listener below switches between this state and a white bar with dark icons.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
        // The presenter is attached before initData asks it for data, since its results come back
        // through this activity as the view.
        workshopDetailPresenterImp = WorkshopDetailPresenterImp()
        workshopDetailPresenterImp.attachView(this)
        // Assigns every header field; the listeners set just after this call need
        // textWorkshopDetailComplaint, imageArrowRightBlue and the other header views to exist.
        findViewByHeaderView()
        textWorkshopDetailComplaint.setOnClickListener {
            startActivity(Intent(this, TouSuActivity::class.java).apply {
                // The listing id goes to the complaint screen as a String under "infoId", read
                // from the same WORKSHOP_ID extra with default 0.
                putExtra("infoId",this@WorkshopDetailActivity.intent.getIntExtra(WORKSHOP_ID,0).toString())
            })
        }


        imageArrowRightBlue.setOnClickListener {
            // Opens a fixed web page in CommonWebViewActivity, independent of the listing.
            CommonWebViewActivity.startCommonWebViewActivity(this,"https://www.service-pages.example/test/投诉.html")
        }
        // The back, home and message controls each exist twice because the two title bars are
        // swapped on scroll. Each pair is routed to the same branch in onClick.
        val views = arrayOf<View>(findViewById(R.id.imageWorkshopDetailBack),findViewById(R.id.textWorkshopDetailBack),
            findViewById(R.id.imageWorkshopDetailBackOther),findViewById(R.id.textWorkshopDetailBackOther),imageCallPhone,textDetailMap,imageArrowRightMap,
            findViewById(R.id.imageWorkshopHomePage),findViewById(R.id.imageWorkshopHomePageOther),findViewById(R.id.imageMessageLogoOther),findViewById(R.id.imageMessageLogo),
            findViewById(R.id.relativeContactMerchantsContainer),findViewById(R.id.relativeOnlineServiceContainer))
        setViewsOnClickListener(this,*views)
        // totalY accumulates every dy, so it tracks how far the list has scrolled from the top.
        // Once that exceeds 230dp in pixels, the first title bar is hidden and the second is
        // shown; scrolling back below the threshold reverses this.
        findViewById<RecyclerView>(R.id.workshopDetailRV).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalY += dy
                if (totalY > SizeUtils.dp2px(230f)) {
                    findViewById<RelativeLayout>(R.id.relativeWorkshopDetail).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.relativeWorkshopDetailOther).visibility = View.VISIBLE
                    // Over the second bar the status bar turns white with dark icons, and the
                    // content is fitted below it instead of under it.
                    ImmersionBar.with(this@WorkshopDetailActivity)
                        .transparentStatusBar()
                        .fitsSystemWindows(true,android.R.color.white)
                        .statusBarDarkFont(true)
                        .init()
                } else {
                    findViewById<RelativeLayout>(R.id.relativeWorkshopDetail).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relativeWorkshopDetailOther).visibility = View.INVISIBLE
                    ImmersionBar.with(this@WorkshopDetailActivity)
                        .transparentStatusBar()
                        .fitsSystemWindows(false)
                        .statusBarDarkFont(false)
                        .init()
                }
            }
        })
    }
    /**
     * Running vertical scroll offset in pixels, changed only by the listener in initView. It
     * starts at 0 and falls again as the user scrolls up.
     */
    private var totalY: Int = 0

    /**
     * Asks the server whether the current token may see this listing's contacts, using the id from
     * the intent rather than the one in the bean. The request is tied to the activity's lifetime
     * through RxJavaUtils. A null response leaves the contact texts and isShow unchanged, so
     * isShow stays false and the call buttons lead to the purchase prompt.
     */
    private fun checkLookPermission(workshopWarehouseDetailBean: WorkshopWarehouseDetailBean) {
        val checkPermissionUrl = RetrofitUtils.getApi().checkPermission(MMKVUtils.getToken(), intent.getIntExtra(WORKSHOP_ID, 0))
        RxJavaUtils.useInAppCompatActivityOnDestory(checkPermissionUrl,this,object : RxJavaCallBack<PermisssionBean>(){
            override fun onSuccess(permisssionBean: PermisssionBean?) {
                if(permisssionBean != null){
                    // Only an ishow of 1 grants the full view; any other value hides the fixed
                    // telephone entirely and masks part of the mobile.
                    if (permisssionBean.ishow==1){
                        isShow = true

                        textLianXiRenContent.text = workshopWarehouseDetailBean.linkman
                        textGuDingDianHua.text = workshopWarehouseDetailBean.phone
                        textMobile.text = workshopWarehouseDetailBean.mobile
                    }else{
                        isShow = false

                        textLianXiRenContent.text = workshopWarehouseDetailBean.linkman
                        textGuDingDianHua.text = "*******"
                        // The mobile is masked to its first 3 and last 4 characters, for example
                        // "13812345678" becomes "138****5678". A shorter number keeps what it has.
                        val substring = workshopWarehouseDetailBean.mobile.take(3)
                        val substring1 = workshopWarehouseDetailBean.mobile.takeLast(4)
                        textMobile.text = "$substring****$substring1"
                    }
                }
            }

            // Both failure callbacks only defer to the base class, so after a failure the contact
            // fields keep their layout defaults and isShow keeps its current value.
            override fun onErrorResponse(e: Throwable?) {
                super.onErrorResponse(e)
            }

            override fun onRequestError(e: PermisssionBean?) {
                super.onRequestError(e)
            }
        })
    }

    /**
     * Runs with the header views already assigned. The adapter's header is the inflated header
     * view, so every listing field scrolls together with the related items. The item click reads
     * yiXiangKind at click time, so reading it from the intent after the listener is set is
     * enough.
     */
    override fun initData(savedInstanceState: Bundle?) {
        WebViewSettingUtils.initWebView(workShopDescWebView)
        workshopDetailAdapter = WorkshopDetailAdapter(R.layout.layout_work_shop_detail_item,recommendWorkshopDataList)
        // A related item opens another detail screen for its own infoid, carrying this screen's
        // kind forward.
        workshopDetailAdapter.setOnItemClickListener { _, _, position ->
            startWorkshopDetailActivity(this,recommendWorkshopDataList[position].infoid,yiXiangKind)
        }
        workshopDetailAdapter.setHeaderView(workshopDetailHeaderView)
        findViewById<RecyclerView>(R.id.workshopDetailRV).adapter = workshopDetailAdapter
        yiXiangKind = intent.getIntExtra(YI_XIANG_KIND,1)

        // The browse record is uploaded only when a token is stored; the detail request below is
        // sent either way.
        if(MMKVUtils.getToken() != ""){
            workshopDetailPresenterImp.uploadUserRentSaleBrowseRecordData(this,intent.getIntExtra(WORKSHOP_ID,0).toString())
        }
        // If the WORKSHOP_ID extra is missing, the request is made for id 0.
        workshopDetailPresenterImp.getWorkshopDetailData(this,intent.getIntExtra(WORKSHOP_ID,0))
    }
    /**
     * The embedded MapView follows the activity's resume and pause, as the Baidu map SDK expects
     * of its host.
     */
    override fun onResume() {
        super.onResume()
        baiDuMapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        baiDuMapView.onPause()
    }
    /**
     * Teardown order: the presenter is detached, the description WebView is destroyed together
     * with its container, pending map messages are dropped, and the map view is destroyed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        workshopDetailPresenterImp.detachView()
        WebViewSettingUtils.destoryWebView(workShopDescWebView,linearDescriptionOfRealEstateContainer)
        // A map message still pending must not reach the destroyed map view.
        mapHandler.removeCallbacksAndMessages(null)
        baiDuMapView.onDestroy()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_workshop_detail
    }
    /**
     * v may be null; in that case no branch matches and nothing happens.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imageWorkshopDetailBack,R.id.imageWorkshopDetailBackOther,R.id.textWorkshopDetailBack,R.id.textWorkshopDetailBackOther->{
                ActivityUtils.finishActivity(this)
            }
            R.id.imageCallPhone->{
                // isShow comes from checkLookPermission or from a result code of 88 in
                // onActivityResult. When it is set, READ_PHONE_STATE is requested through
                // XXPermissions, and the number menu opens only once that is granted; a denial
                // does nothing. When it is not set, a logged-in user is offered the purchase
                // screen and a logged-out user gets no response.
                if(isShow){
                    XXPermissions.with(this)
                        .permission(Permission.READ_PHONE_STATE)
                        .interceptor(PermissionInterceptor(this))
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                showCallPhoneBottomMenu()
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                            }

                        })
                }else{
                    if(LogInUtils.userIsLogIn()){
                        val mTempInfoId:String = intent.getIntExtra(WORKSHOP_ID,0).toString()
                        // Unlike the contact-merchants branch, this starts the purchase screen
                        // without a request code, so onActivityResult does not receive its result.
                        MessageDialog.show(this, "提示", "没有查看权限是否购买？", "立即购买", "取消").setOnOkButtonClickListener { baseDialog, v ->
                            startActivity(Intent(this, PurchaseMembershipActivity::class.java).apply {
                                putExtra("infoid",mTempInfoId)
                            })
                            false
                        }
                    }
                }
            }
            // The Baidu app link is used when that app is installed; otherwise the web URL opens
            // in the system browser. baiDuMapAppUri keeps its initial value until the reverse
            // geocode reports success.
            R.id.textDetailMap,R.id.imageArrowRightMap->{
                if(MapUtils.isBaiDuMapAlreadyInstalled()){
                    val intent = Intent()
                    intent.data = Uri.parse(baiDuMapAppUri)
                    ActivityUtils.startActivity(intent)
                }else{
                    SystemActivityUtils.startSystemBrowserActivity(baiDuMapWebUrl)
                }
            }
            R.id.imageWorkshopHomePage,R.id.imageWorkshopHomePageOther->{
                MainActivity.startMainActivity(this, 0)
            }
            R.id.imageMessageLogo,R.id.imageMessageLogoOther->{
                MainActivity.startMainActivity(this, 2)
            }
            R.id.relativeOnlineServiceContainer->{//在线客服
                // getDialIntent opens the dialer with the number filled in; it does not place the
                // call itself.
                ActivityUtils.startActivity(IntentUtils.getDialIntent("000-00000000"))
            }
            R.id.relativeContactMerchantsContainer->{//联系商家
                //获取权限
               if(isShow){
                   XXPermissions.with(this)
                       .permission(Permission.READ_PHONE_STATE)
                       .interceptor(PermissionInterceptor(this))
                       .request(object : OnPermissionCallback {
                           override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                               showCallPhoneBottomMenu()
                           }

                           override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                           }

                       })
               }else{
                   if(LogInUtils.userIsLogIn()){
                       val mTempInfoId:String = intent.getIntExtra(WORKSHOP_ID,0).toString()
                       MessageDialog.show(this, "提示", "没有查看权限是否购买？", "立即购买", "取消").setOnOkButtonClickListener { baseDialog, v ->
                           startActivityForResult(Intent(this, PurchaseMembershipActivity::class.java).apply {
                               putExtra("infoid",mTempInfoId)
                           }, 999)
                           false
                       }
                   }
               }
            }
        }
    }
    /**
     * The request code is not checked, so any finished child that returns result code 88 sets
     * isShow. Only the flag changes: the contact texts keep whatever checkLookPermission set, and
     * the next call tap opens the dial menu.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == 88){
            isShow = true
        }
    }
    /**
     * fixedTelephone and phoneNumber are copied from the bean in workShopGetSuccess and stay empty
     * until then. An empty fixed telephone shrinks the dial menu to a single entry.
     */
    private var fixedTelephone = ""
    private var phoneNumber = ""
    /**
     * With no fixed telephone the menu holds just the mobile entry; otherwise entry 0 dials the
     * fixed telephone and any other index dials the mobile. The numbers dialled are the full ones
     * from the bean, even while the screen shows masked text.
     */
    private fun showCallPhoneBottomMenu() {
        if (fixedTelephone == ""){
            BottomMenu.show(this, arrayOf("拨打手机号码：$phoneNumber")){ _, _ ->
                SystemActivityUtils.startDialActivityWithPhoneNumber(phoneNumber)
            }
        }else{
            BottomMenu.show(this, arrayOf("拨打固定电话：$fixedTelephone","拨打手机号码：$phoneNumber")){ _, which ->
                when (which) {
                    0 -> {
                        SystemActivityUtils.startDialActivityWithPhoneNumber(fixedTelephone)
                    }
                    else -> {
                        SystemActivityUtils.startDialActivityWithPhoneNumber(phoneNumber)
                    }
                }
            }
        }
    }
    /**
     * Lets the user pick Baidu (index 0) or Amap (any other index). Each choice opens the
     * installed app through its URI or, if that app is missing, opens the matching web URL in the
     * system browser. The Baidu intent carries only data with no action, while the Amap intent
     * uses ACTION_VIEW.
     */
    private fun showChooseMapBottomMenu() {
        BottomMenu.show(this, arrayOf("百度地图","高德地图")){ _, which ->
            when (which) {
                0 -> {
                    if(MapUtils.isBaiDuMapAlreadyInstalled()){
                        val intent = Intent()
                        intent.data = Uri.parse(baiDuMapAppUri)
                        ActivityUtils.startActivity(intent)
                    }else{
                        SystemActivityUtils.startSystemBrowserActivity(baiDuMapWebUrl)
                    }
                }
                else -> {
                    if(MapUtils.isGaoDeMapAlreadyInstalled()){
                        val uri: Uri = Uri.parse(gaoDeMapAppUri)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        ActivityUtils.startActivity(intent)
                    }else{
                        SystemActivityUtils.startSystemBrowserActivity(gaoDeMapWebUrl)
                    }
                }
            }
        }
    }
    /**
     * The presenter's callback for related listings does nothing here; related items arrive inside
     * the detail bean's reldata instead.
     */
    override fun recommendWorkshopDataGetSuccess(leaseSaleBrowsingRecordBean: LeaseSaleBrowsingRecordBean?) {
    }
    /**
     * A null bean leaves the screen untouched. Otherwise the permission check is started first, so
     * it runs alongside the rest of the filling, and every field below is written from the same
     * bean.
     */
    override fun workShopGetSuccess(workshopWarehouseDetailBean: WorkshopWarehouseDetailBean?) {
        if(workshopWarehouseDetailBean != null){
            checkLookPermission(workshopWarehouseDetailBean)

            textWorkshopNumber.text = workshopWarehouseDetailBean.infoid.toString()
            textWorkshopName.text = workshopWarehouseDetailBean.title
            textViewsNumber.text = "浏览次数："+workshopWarehouseDetailBean.view+"次"
            // Only the text before the first space in update is kept, so "A B" shows "A". With no
            // space the whole value is kept, and an empty value leaves the label as laid out.
            if(workshopWarehouseDetailBean.update!= ""){
                val split: List<String> = workshopWarehouseDetailBean.update.split(" ")
                textUpdateTime.text = "更新时间："+split[0]
            }
            val labkey: String = workshopWarehouseDetailBean.labkey
            // Blank pieces are dropped, so "a,,b, " gives the tags "a" and "b". Each tag is a
            // plain TextView with no styling.
            val splitLabkey: List<String> = labkey.split(",")
            val labKeyList = ArrayList<String>()
            for (itemLabKey in splitLabkey){
                if(!itemLabKey.isNullOrBlank()){
                    labKeyList.add(itemLabKey)
                }
            }
            workshopDetailLabelFlowLayout.adapter = object : TagAdapter<String>(labKeyList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val labelView = TextView(this@WorkshopDetailActivity)
                    labelView.text = t
                    return labelView
                }
            }
            // Items are appended rather than replaced, so if this callback ran twice for the same
            // screen the related items would be listed twice.
            recommendWorkshopDataList.addAll(workshopWarehouseDetailBean.reldata)
            workshopDetailAdapter.notifyDataSetChanged()
            // Each comma piece is followed by one space, so "a,b" becomes "a b " with a trailing
            // space; struct is joined the same way below.
            val typeNameList: List<String> = workshopWarehouseDetailBean.typename.split(",")
            val typeNameStringBuilder = StringBuilder()
            for (typeName in typeNameList){
                typeNameStringBuilder.append("$typeName ")
            }
            val structNameList: List<String> = workshopWarehouseDetailBean.struct.split(",")
            val structNameStringBuilder = StringBuilder()
            for (structName in structNameList){
                structNameStringBuilder.append("$structName ")
            }
            val intid: String = workshopWarehouseDetailBean.intid
            // An intid of "2" shows the certificate rows (llzhengshu) with the house and land
            // certificate texts and labels the area "建筑面积". Any other value shows the llfenzu rows
            // instead and labels it "出租总面积". Both branches make linearPlantSaleContainer visible
            // and fill the same remaining fields.
            if(intid == "2"){
                linearPlantSaleContainer.visibility = View.VISIBLE
                llfenzu.visibility = View.GONE
                llzhengshu.visibility = View.VISIBLE
                tvHouse.text = workshopWarehouseDetailBean.housecer
                tvTudi.text = workshopWarehouseDetailBean.landcer
                textPlantSaleDetailAddress.text = workshopWarehouseDetailBean.areaname+"-"+workshopWarehouseDetailBean.address
                textPlantSaleInfoType.text = workshopWarehouseDetailBean.intname
                // A price that is empty, "0" or "0.00" shows "面议"; any other price is shown with
                // its unit appended, so "12" with punit "元" gives "12元". Other zero forms such as
                // "0.0" still show as a price.
                textPlantSalePrice.text = if(!StringUtils.isEmpty(workshopWarehouseDetailBean.price)&& !StringUtils.equalsIgnoreCase(workshopWarehouseDetailBean.price,"0.00") &&
                    !StringUtils.equalsIgnoreCase(workshopWarehouseDetailBean.price,"0")
                ){
                    workshopWarehouseDetailBean.price+workshopWarehouseDetailBean.punit
                }else{
                    "面议"
                }
                textPlantSaleBuildType.text = typeNameStringBuilder.toString()
                // The areas, floor, height and power are plain string concatenations: each value
                // is shown as received with a unit suffix, so an empty area shows just "㎡".
                textPlantSaleZhanDiArc.text = workshopWarehouseDetailBean.coverarea+"㎡"
                textPlantSaleBuildArc.text = workshopWarehouseDetailBean.totalarea+"㎡"
                textPlantSaleArc.text = workshopWarehouseDetailBean.workarea+"㎡"
                textPlantSaleMinArc.text = workshopWarehouseDetailBean.minarea+"㎡"
                textPlantSaleOfficeArc.text = workshopWarehouseDetailBean.officearea+"㎡"
                textPlantSaleVacantArc.text = workshopWarehouseDetailBean.vacantarea+"㎡"
                textPlantSaleIsSublet.text = workshopWarehouseDetailBean.sublet
                textPlantSaleFloor.text = workshopWarehouseDetailBean.floor + "层"
                textPlantSaleFheight.text = workshopWarehouseDetailBean.fheight+"米"
                textPlantSaleHasLift.text = workshopWarehouseDetailBean.lift
                textPlantSaleIsAlone.text = workshopWarehouseDetailBean.alone
                textPlantSalePowerdem.text = workshopWarehouseDetailBean.powerdem + "kva"
                textPlantSaleBuildStruct.text = structNameStringBuilder.toString()
                workshopDetailHeaderView.findViewById<TextView>(R.id.textPlantSaleBuildArcLabel).text="建筑面积"
            }else{
                linearPlantSaleContainer.visibility = View.VISIBLE
                workshopDetailHeaderView.findViewById<TextView>(R.id.textPlantSaleBuildArcLabel).text="出租总面积"
                textPlantSaleMinArc.text = workshopWarehouseDetailBean.minarea+"㎡"
                llfenzu.visibility = View.VISIBLE
                llzhengshu.visibility = View.GONE
                textPlantSaleDetailAddress.text = workshopWarehouseDetailBean.areaname+"-"+workshopWarehouseDetailBean.address
                textPlantSaleInfoType.text = workshopWarehouseDetailBean.intname
                textPlantSalePrice.text = if(!StringUtils.isEmpty(workshopWarehouseDetailBean.price)&& !StringUtils.equalsIgnoreCase(workshopWarehouseDetailBean.price,"0.00") &&
                    !StringUtils.equalsIgnoreCase(workshopWarehouseDetailBean.price,"0")
                ){
                    workshopWarehouseDetailBean.price+workshopWarehouseDetailBean.punit
                }else{
                    "面议"
                }
                textPlantSaleBuildType.text = typeNameStringBuilder.toString()
                textPlantSaleZhanDiArc.text = workshopWarehouseDetailBean.coverarea+"㎡"
                textPlantSaleBuildArc.text = workshopWarehouseDetailBean.totalarea+"㎡"
                textPlantSaleArc.text = workshopWarehouseDetailBean.workarea+"㎡"
                textPlantSaleOfficeArc.text = workshopWarehouseDetailBean.officearea+"㎡"
                textPlantSaleVacantArc.text = workshopWarehouseDetailBean.vacantarea+"㎡"
                textPlantSaleIsSublet.text = workshopWarehouseDetailBean.sublet
                textPlantSaleFloor.text = workshopWarehouseDetailBean.floor + "层"
                textPlantSaleFheight.text = workshopWarehouseDetailBean.fheight+"米"
                textPlantSaleHasLift.text = workshopWarehouseDetailBean.lift
                textPlantSaleIsAlone.text = workshopWarehouseDetailBean.alone
                textPlantSalePowerdem.text = workshopWarehouseDetailBean.powerdem + "kva"
                textPlantSaleBuildStruct.text = structNameStringBuilder.toString()
            }
            // The base64 content is decoded to bytes and turned into a String with the platform
            // default charset. It is then wrapped in one padded paragraph that breaks long words.
            val htmlBody = StringBuffer()
            htmlBody.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
            htmlBody.append(String(EncodeUtils.base64Decode(workshopWarehouseDetailBean.content)))
            htmlBody.append("</p></body></html>")
            // If the wrapped HTML contains "http:" or "https:" anywhere, an empty description is
            // loaded; otherwise the text passes through ReplaceUtils.getReplace before loading.
            val htmlData : String= if (htmlBody.contains("http:") || htmlBody.contains("https:")){
                ""
            }else{
                ReplaceUtils.getReplace(htmlBody.toString())
            }
            workShopDescWebView.loadData(htmlData,  "text/html; charset=UTF-8", null)
            // The full numbers are kept for the dial menu, regardless of what the contact texts
            // show.
            fixedTelephone = workshopWarehouseDetailBean.phone
            phoneNumber = workshopWarehouseDetailBean.mobile
            val lat = if (workshopWarehouseDetailBean.maplat == ""){30.267556}else{workshopWarehouseDetailBean.maplat.toDouble()}
            val lng = if (workshopWarehouseDetailBean.maplng == ""){120.236782}else{workshopWarehouseDetailBean.maplng.toDouble()}

            // Each comma piece becomes one banner URL under the image host. An empty imglist still
            // yields one entry, because splitting an empty string returns one empty piece.
            val imgListSplit: List<String> = workshopWarehouseDetailBean.imglist.split(",")

            bannerList = ArrayList()
            for (imageIndex in imgListSplit.indices){
                bannerList.add(TextItemBean("https://images.example/"+imgListSplit[imageIndex]))
            }
            workshopDetailBanner.setBannerData(R.layout.banner_layout,bannerList)
            // Glide is bound to the activity's lifecycle and shows emptypic both while loading and
            // on failure. position indexes bannerList, so the list and the data given to
            // setBannerData must hold the same items in the same order.
            workshopDetailBanner.loadImage { banner, model, view, position ->
                val textWorkshopBannerItemImage = view.findViewById<ImageView>(R.id.textWorkshopBannerItemImage)
                Glide.with(this).load(bannerList[position].text).apply(RequestOptions().error(R.drawable.emptypic).placeholder(R.drawable.emptypic)).into(textWorkshopBannerItemImage)
            }
            // Starts the indicator at page 1 before any page change is reported; later values come
            // from onPageSelected.
            workshopDetailHeaderView.findViewById<SuperTextView>(R.id.textNumberIndicator).text = "1/"+bannerList.size
            workshopDetailBanner.viewPager.addOnPageChangeListener(this)
            workshopDetailHeaderView.findViewById<TextView>(R.id.textDetailAddress).text = workshopWarehouseDetailBean.address
            workshopDetailHeaderView.findViewById<TextView>(R.id.textCityAddress).text = workshopWarehouseDetailBean.areaname


            //获取地址详情
            val location = LatLng(
                lat,
                lng
            )
            // The reverse geocode is asynchronous. baiDuMapAppUri is filled only when the result
            // arrives without error, concatenating the parts from province to street number with
            // no separators; on any error it keeps its previous value.
            val geoCoder = GeoCoder.newInstance()
            geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
                    if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                        ) {
                        //详细地址获取失败
                        return
                    } else {
                        val addressDetail = reverseGeoCodeResult.addressDetail
                        baiDuMapAppUri = "baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address=" + addressDetail.province + addressDetail.city + addressDetail.district + addressDetail.town + addressDetail.street + addressDetail.streetNumber
                    }
                }
                override fun onGetGeoCodeResult(p0: GeoCodeResult?) {}
            })
            geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(location))

            // The Baidu web URL uses the raw coordinates, so it is ready without waiting for the
            // geocode.
            baiDuMapWebUrl = "http://api.map.baidu.com/geocoder?location="+lat+","+lng+"&coord_type=gcj02&output=html&src=webapp.baidu.openAPIdemo"

            // The Amap app URI takes the listing as its start (slat, slon) and
            // currentLat/currentLng as its destination, with place names from
            // LocationUtils.getLocality. The web URL lists currentLng,currentLat as saddr and the
            // listing as daddr, each with longitude before latitude.
            gaoDeMapAppUri = "amapuri://route/plan/?sid=&slat="+lat+"&slon="+lng+"&sname="+LocationUtils.getLocality(lat,lng)+"&did=&dlat="+currentLat+"&dlon="+currentLng+"&dname="+LocationUtils.getLocality(currentLat,currentLng)+"&dev=0&t=0"

            gaoDeMapWebUrl = "http://m.amap.com/navigation/carmap/saddr="+currentLng+","+currentLat+","+LocationUtils.getLocality(currentLat,currentLng)+"&daddr="+lng+","+lat+","+LocationUtils.getLocality(lat,lng)+"&sort=dist"
            // The map is centred on the location after a delay
            val message = Message()
            // The coordinates travel as one "lat,lng" string, which the handler splits back into
            // two doubles; what = 1 is the only case mapHandler reacts to.
            message.what = 1
            message.obj = "$lat,$lng"
            mapHandler.sendMessageDelayed(message,5000)

        }
    }

    /**
     * Link targets built in workShopGetSuccess and read by onClick and showChooseMapBottomMenu.
     * All of them start empty.
     */
    private var baiDuMapAppUri = ""
    private var baiDuMapWebUrl = ""

    private var gaoDeMapAppUri = ""
    private var gaoDeMapWebUrl = ""

    /**
     * Used as the other end of the Amap links. This class only reads them, so they keep 0.0 here.
     */
    private var currentLat = 0.0
    private var currentLng = 0.0
    /**
     * True only when the contacts may be shown in full. It is set by checkLookPermission and by
     * onActivityResult, and read by the two call buttons.
     */
    var isShow = false
    /**
     * Created while the activity is constructed, so it is bound to the looper of that thread;
     * onDestroy clears its queue. The callback returns false, so the Handler's own handleMessage
     * also runs afterwards.
     */
    var mapHandler = Handler(Handler.Callback {
        when(it.what){
            1->{
                // Parses obj back into coordinates, so any message with what 1 must carry a
                // "lat,lng" string.
                val lat = it.obj.toString().split(",")[0].toDouble()
                val lng = it.obj.toString().split(",")[1].toDouble()
                //构建Marker图标
                val bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.iv_location)

                val baiduMap = baiDuMapView.map

                val target = LatLng(lat, lng)
                val builder = MapStatus.Builder()
                // Centres the map on the listing at zoom 18 with an animation, then adds a single
                // marker using iv_location. The map view is made visible only at this point, after
                // the delay.
                builder.target(target).zoom(18f)
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))

                //构建MarkerOption，用于在地图上添加Marker
                baiDuMapView.map.setCompassEnable(false)
                val options: OverlayOptions = MarkerOptions()
                    .position(target)
                    .icon(bitmap)

                //在地图上添加Marker，并显示
                baiduMap.addOverlay(options)
                baiDuMapView.visibility = View.VISIBLE

            }
        }
        false
    })

    /**
     * Inflates the header with no parent, because initData attaches it to the adapter as its
     * header, and looks up each header view once. Every header view field is assigned only here,
     * so using one before this call throws UninitializedPropertyAccessException.
     * textPlantSaleMinArc is bound to the view with id textQizuArea.
     */
    override fun findViewByHeaderView() {
        workshopDetailHeaderView = View.inflate(this, R.layout.layout_workshop_detail_header,null)
        linearPlantSaleContainer = workshopDetailHeaderView.findViewById(R.id.linearPlantSaleContainer)
        workshopDetailLabelFlowLayout = workshopDetailHeaderView.findViewById(R.id.workshopDetailLabelFlowLayout)
        linearDescriptionOfRealEstateContainer = workshopDetailHeaderView.findViewById(R.id.linearDescriptionOfRealEstateContainer)
        baiDuMapView = workshopDetailHeaderView.findViewById(R.id.baiDuMapView)
        workshopDetailBanner = workshopDetailHeaderView.findViewById(R.id.workshopDetailBanner)
        textDetailMap = workshopDetailHeaderView.findViewById(R.id.textDetailMap)
        imageArrowRightMap = workshopDetailHeaderView.findViewById(R.id.imageArrowRightMap)
        imageArrowRightBlue = workshopDetailHeaderView.findViewById(R.id.imageArrowRightBlue)
        textWorkshopDetailComplaint = workshopDetailHeaderView.findViewById(R.id.textWorkshopDetailComplaint)
        imageCallPhone = workshopDetailHeaderView.findViewById(R.id.imageCallPhone)
        textWorkshopName = workshopDetailHeaderView.findViewById(R.id.textWorkshopName)
        textViewsNumber = workshopDetailHeaderView.findViewById(R.id.textViewsNumber)
        textUpdateTime = workshopDetailHeaderView.findViewById(R.id.textUpdateTime)
        workShopDescWebView = workshopDetailHeaderView.findViewById(R.id.workShopDescWebView)
        textMobile = workshopDetailHeaderView.findViewById(R.id.textMobile)
        textGuDingDianHua = workshopDetailHeaderView.findViewById(R.id.textGuDingDianHua)
        textLianXiRenContent = workshopDetailHeaderView.findViewById(R.id.textLianXiRenContent)
        textWorkshopNumber = workshopDetailHeaderView.findViewById(R.id.textWorkshopNumber)
        textPlantSaleDetailAddress = workshopDetailHeaderView.findViewById(R.id.textPlantSaleDetailAddress)
        textPlantSaleInfoType = workshopDetailHeaderView.findViewById(R.id.textPlantSaleInfoType)
        textPlantSalePrice = workshopDetailHeaderView.findViewById(R.id.textPlantSalePrice)
        textPlantSaleBuildType = workshopDetailHeaderView.findViewById(R.id.textPlantSaleBuildType)
        textPlantSaleZhanDiArc = workshopDetailHeaderView.findViewById(R.id.textPlantSaleZhanDiArc)
        textPlantSaleBuildArc = workshopDetailHeaderView.findViewById(R.id.textPlantSaleBuildArc)
        textPlantSaleArc = workshopDetailHeaderView.findViewById(R.id.textPlantSaleArc)
        textPlantSaleOfficeArc = workshopDetailHeaderView.findViewById(R.id.textPlantSaleOfficeArc)
        textPlantSaleVacantArc = workshopDetailHeaderView.findViewById(R.id.textPlantSaleVacantArc)
        textPlantSaleIsSublet = workshopDetailHeaderView.findViewById(R.id.textPlantSaleIsSublet)
        linearPlantSaleIsSubletContainer = workshopDetailHeaderView.findViewById(R.id.linearPlantSaleIsSubletContainer)
        textPlantSaleFheight = workshopDetailHeaderView.findViewById(R.id.textPlantSaleFheight)
        textPlantSaleFloor = workshopDetailHeaderView.findViewById(R.id.textPlantSaleFloor)
        textPlantSaleMinArc = workshopDetailHeaderView.findViewById(R.id.textQizuArea)
        llzhengshu = workshopDetailHeaderView.findViewById(R.id.llzhengshu)
        tvHouse = workshopDetailHeaderView.findViewById(R.id.tvHouse)
        tvTudi = workshopDetailHeaderView.findViewById(R.id.tvTudi)
        textPlantSaleHasLift = workshopDetailHeaderView.findViewById(R.id.textPlantSaleHasLift)
        textPlantSaleIsAlone = workshopDetailHeaderView.findViewById(R.id.textPlantSaleIsAlone)
        textPlantSalePowerdem = workshopDetailHeaderView.findViewById(R.id.textPlantSalePowerdem)
        textPlantSaleBuildStruct = workshopDetailHeaderView.findViewById(R.id.textPlantSaleBuildStruct)
        llfenzu = workshopDetailHeaderView.findViewById(R.id.llfenzu)
    }
    /**
     * Listing kind read from YI_XIANG_KIND, with default 1. This screen only passes it on to the
     * detail screens opened from related items.
     */
    private var yiXiangKind = 1
    companion object{
        private const val WORKSHOP_ID = "WORKSHOP_ID"
        private const val YI_XIANG_KIND = "YI_XIANG_KIND"
        /**
         * Builds the launching intent with the id as an Int under WORKSHOP_ID and the kind under
         * YI_XIANG_KIND; this activity reads them back with defaults 0 and 1.
         */
        fun startWorkshopDetailActivity(context:Context,infoid:Int,yiXiangKind:Int) {
            ActivityUtils.startActivity(Intent(context,WorkshopDetailActivity::class.java).apply {
                putExtra(WORKSHOP_ID, infoid)
                putExtra(YI_XIANG_KIND, yiXiangKind)
            })
        }
    }
}
