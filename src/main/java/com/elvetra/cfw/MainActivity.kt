/*
 * Hosts the app's four main pages in a ViewPager driven by a bottom tab bar, plus a bottom popup
 * for choosing what kind of listing to publish. initView builds the popup, wires the tab clicks
 * and keeps the tab bar's colours and icons in step with page changes. initData then attaches the
 * adapter, jumps to the tab named by the CURRENT_ITEM extra and asks the presenter for version
 * info. That info comes back through appVersionInfoGetSuccess and may open an update dialog.
 * startMainActivity builds the intent carrying a tab index, and onNewIntent applies that index
 * when this instance receives a new intent.
 */
package com.elvetra.cfw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.applog.AppLog
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import com.king.app.updater.http.OkHttpManager
import com.elvetra.cfw.base.presenter.imp.MainPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.MainView
import com.elvetra.cfw.bean.AppVersionBean
import com.elvetra.cfw.event.KindTabSelectedEvent
import com.elvetra.cfw.event.ShowKindFragmentEvent
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import com.elvetra.cfw.home_page.activity.PublishActivity
import com.elvetra.cfw.home_page.fragment.HomePageFragment
import com.elvetra.cfw.kind.fragment.KindFragment
import com.elvetra.cfw.message.fragment.MessageFragment
import com.elvetra.cfw.mine.fragment.MineFragment
import com.elvetra.cfw.utils.EventBusUtils
import com.elvetra.cfw.utils.LogInUtils
import com.elvetra.cfw.widget.NoSlidingViewPager

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONException
import org.json.JSONObject

import kotlin.system.exitProcess

class MainActivity : CommonBaseActivity(), View.OnClickListener, MainView {
    /**
     * The fragments are created once with the activity and handed to the adapter as they are.
     * Their order in the list fixes the page indices (0 home, 1 kind, 2 message, 3 mine), and both
     * onClick and initBottomNavigationTextAndIcon rely on these indices.
     */
    private val homePageFragment = HomePageFragment()
    private val kindFragment = KindFragment()
    private val messageFragment = MessageFragment()
    private val mineFragment = MineFragment()
    private val commonBaseFragmentList = listOf(
        homePageFragment,
        kindFragment,
        messageFragment,
        mineFragment
    )  //存放Fragment的集合


    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press is more than 2000 ms after it and shows the hint.
     */
    private var exitTime: Long = 0
    private lateinit var mainPresenterImp: MainPresenterImp

    /**
     * Built once in initPublishPopupWindow from initView, so it must exist before the publish tab
     * can be clicked.
     */
    private lateinit var publishPopupWindow: PopupWindow
    private lateinit var publishView: View
    private lateinit var linearWorkshopRentOut: LinearLayout //发布-》厂出租
    private lateinit var linearWarehouseRental: LinearLayout  //发布->  仓库出租
    private lateinit var linearPlantSale: LinearLayout//发布->  土地
    private lateinit var linearWarehouseSale: LinearLayout

    private lateinit var imageClosePublishPopupWindow: ImageView//关闭弹窗


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created and attached here because initData calls checkAppVersionInfo on
        // it, so this code relies on initView running before initData.
        mainPresenterImp = MainPresenterImp()
        mainPresenterImp.attachView(this)
        initPublishPopupWindow()

        mainViewPager.setCurrentItem(0, true)
        mainViewPager.noScroll = true
        // The tab bar is highlighted explicitly for page 0; later page changes update it through
        // the page change listener below.
        initBottomNavigationTextAndIcon(0)
        // A limit of 4 covers all three neighbours of any of the four pages, so switching tabs
        // keeps every page's view alive instead of rebuilding it.
        mainViewPager.offscreenPageLimit = 4
        setViewsOnClickListener(
            this,
            linearMine,
            linearMessage,
            linearPublish,
            linearKind,
            linearHomePage
        )
        // Only onPageSelected does work. It refreshes the tab bar and posts the kind-page event on
        // every page change, whether that change comes from a click, the launch extra or
        // onNewIntent.
        mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                initBottomNavigationTextAndIcon(position)
            }

        })

    }

    override fun initData(savedInstanceState: Bundle?) {
        mainViewPager.adapter = MainViewPagerAdapter(supportFragmentManager, commonBaseFragmentList)
        // A missing extra gives 0, the home page. ViewPager clamps an out-of-range index to the
        // last page, so 7 with four pages shows page 3.
        val currentItem = intent.getIntExtra(CURRENT_ITEM, 0)
        mainViewPager.currentItem = currentItem
        // The version check is started last, after the pages are in place.
        mainPresenterImp.checkAppVersionInfo(this)
    }

    /**
     * The dialog is shown only when hasnew is 1 and verno, parsed with toInt, is greater than the
     * installed version code. For example, verno "12" against installed 11 shows it, while "11"
     * does not. toInt throws if verno is not a whole number.
     */
    override fun appVersionInfoGetSuccess(appVersionBean: AppVersionBean?) {
        if (appVersionBean != null) {
            if (appVersionBean.hasnew == 1) {
                val verno = appVersionBean.verno.toInt()
                if (verno > AppUtils.getAppVersionCode()) {
                    val config = AppDialogConfig(this)
                    config.title = "APP更新"
                    config.ok = "立即更新"
                    config.cancel = "暂不更新"
                    config.content = appVersionBean.upcon
                    // Tapping OK asks for the storage permission group, and the download starts
                    // only in onGranted. onDenied does nothing, so after a refusal the dialog
                    // stays open.
                    config.setOnClickOk {
                        //检测是否申请了存储权限
                        PermissionUtils.permission("STORAGE").callback(object :
                            PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: MutableList<String>) {
                                // The download address is the base address with verfile appended,
                                // and the file is saved under a fixed name. OkHttpManager performs
                                // the transfer, and the dialog is closed once the download has
                                // started.
                                val appUpdater = AppUpdater.Builder()
                                    .setUrl("https://updates.example/" + appVersionBean.verfile)
                                    .setFilename("mhcf.apk")
                                    .build(this@MainActivity)
                                appUpdater.setHttpManager(OkHttpManager.getInstance())
                                appUpdater.start()
                                AppDialog.INSTANCE.dismissDialogFragment(supportFragmentManager)
                            }

                            override fun onDenied(
                                permissionsDeniedForever: MutableList<String>,
                                permissionsDenied: MutableList<String>
                            ) {
                            }
                        })
                            .request()

                    }
                    // Cancelling only closes the dialog and stores nothing, so the next version
                    // check can show it again.
                    config.setOnClickCancel {
                        AppDialog.INSTANCE.dismissDialogFragment(supportFragmentManager)
                    }
                    AppDialog.INSTANCE.showDialogFragment(supportFragmentManager, config)
                }
            }
        }
    }

    /**
     * The home, kind, message and mine tabs switch pages only if their page is not already
     * current, which avoids re-selecting it. The message and mine tabs also require
     * LogInUtils.userIsLogIn() to be true; otherwise this method does nothing for them. The
     * publish tab never changes the page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linearHomePage -> {
                if (mainViewPager.currentItem != 0) {
                    mainViewPager.setCurrentItem(0, true)
                }
            }
            R.id.linearKind -> {
                if (mainViewPager.currentItem != 1) {
                    mainViewPager.setCurrentItem(1, true)
                    // The event is posted sticky, so a subscriber that registers after this post
                    // still receives it.
                    EventBusUtils.postSticky(KindTabSelectedEvent())
                }
            }
            R.id.linearPublish -> {
                // The kind page is told to hide before the popup covers the screen, even when the
                // kind page is the current one.
                EventBusUtils.post(ShowKindFragmentEvent(false))
                publishPopupWindow.showAtLocation(linearMain, Gravity.BOTTOM, 0, 0)
                // The window is dimmed here, and the popup's dismiss listener restores the
                // brightness.
                windowStartDark()
            }

            R.id.linearMessage -> {
                if (LogInUtils.userIsLogIn()) {
                    if (mainViewPager.currentItem != 2) {
                        mainViewPager.setCurrentItem(2, true)
                    }
                }
            }
            R.id.linearMine -> {
                if (LogInUtils.userIsLogIn()) {
                    if (mainViewPager.currentItem != 3) {
                        mainViewPager.setCurrentItem(3, true)
                    }
                }
            }
        }
    }

    /**
     * Each of the four options first dismisses the popup, which brightens the window through the
     * dismiss listener, and opens a publish screen only if the user is logged in. The workshop and
     * warehouse rentals go to PublishActivity, and the plant and warehouse sales go to
     * PlantSalePublishActivity. In each pair, true picks the workshop or plant variant and false
     * picks the warehouse one, and the edit flag is false in all four.
     */
    private fun initPublishPopupWindow() {
        publishView = View.inflate(this, R.layout.popupwindow_publich, null)
        linearWorkshopRentOut = publishView.findViewById(R.id.linearWorkshopRentOut)
        linearPlantSale = publishView.findViewById(R.id.linearPlantSale)
        linearWarehouseRental = publishView.findViewById(R.id.linearWarehouseRental)
        imageClosePublishPopupWindow = publishView.findViewById(R.id.imageClosePublishPopupWindow)
        linearWarehouseSale = publishView.findViewById(R.id.linearWarehouseSale)
        imageClosePublishPopupWindow.setOnClickListener {
            publishPopupWindow.dismiss()
        }
        linearWorkshopRentOut.setOnClickListener {//厂房出让
            publishPopupWindow.dismiss()
            if (LogInUtils.userIsLogIn()) {
                PublishActivity.startPublishActivity(
                    this,
                    isEditPublishInfo = false,
                    isWorkshopOrWareHouse = true
                )
            }
        }
        linearPlantSale.setOnClickListener {//土地出让
            publishPopupWindow.dismiss()
            if (LogInUtils.userIsLogIn()) {
                PlantSalePublishActivity.startPlantSalePublishActivity(this, false, true)
            }
        }
        linearWarehouseRental.setOnClickListener {  //仓库出租
            publishPopupWindow.dismiss()
            if (LogInUtils.userIsLogIn()) {
                PublishActivity.startPublishActivity(this, false, false)
            }
        }
        linearWarehouseSale.setOnClickListener {//仓库出让
            publishPopupWindow.dismiss()
            if (LogInUtils.userIsLogIn()) {
                PlantSalePublishActivity.startPlantSalePublishActivity(
                    this,
                    editPublish = false,
                    isWorkShopOrWarehouse = false
                )
            }
        }
        publishPopupWindow = PopupWindow(this)
        publishPopupWindow.contentView = publishView
        publishPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        publishPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and touchable outside lets a tap outside the popup or the back key
        // dismiss it. The background drawable set below is also what the platform's outside-touch
        // handling draws on.
        publishPopupWindow.isFocusable = true
        publishPopupWindow.isOutsideTouchable = true
        publishPopupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.solid_white_shape
            )
        )
        // This listener runs on every kind of dismissal, including the close icon, an option tap
        // and an outside tap, so the dimming from onClick is always undone.
        publishPopupWindow.setOnDismissListener {
            windowStartLight()
        }
//如果是抖音渠道，需要激活
        if ("publish" == "douyin") {
            register()
        }
    }


    /**
     * 向头条sdk上报激活事件。
     */
    fun register() {
        // The same string serves as the parameter key, its value and the event name passed to
        // AppLog.
        val eventName = "active"
        val params = JSONObject()
        try {
            params.put(eventName, eventName)
        } catch (e: JSONException) {
            // A JSONException is only printed, and the event is still sent with whatever params
            // holds.
            e.printStackTrace()
        }
        AppLog.onEventV3("active", params)
    }

    /**
     * 初始化底部TextView和ImageView
     */
    private fun initBottomNavigationTextAndIcon(position: Int) {
        // Only position 1 posts ShowKindFragmentEvent(true); every other position posts false. The
        // selected tab gets colour c_1381CC and its selected icon, and the other three get
        // colorAccent and unselected icons. The else branch covers 3 and any other value, so
        // position 3 highlights the mine tab.
        when (position) {
            0 -> {
                EventBusUtils.post(ShowKindFragmentEvent(false))
                textHomePage.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                textKind.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textMessage.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textMine.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                imageHomePage.setImageResource(R.mipmap.home_page_selected_logo)
                imageKind.setImageResource(R.mipmap.kind_unselected_logo)
                imageMessage.setImageResource(R.mipmap.message_unselected_logo)
                imageMine.setImageResource(R.mipmap.mine_unselected_logo)
            }
            1 -> {
                EventBusUtils.post(ShowKindFragmentEvent(true))
                textHomePage.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textKind.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                textMessage.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textMine.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                imageHomePage.setImageResource(R.mipmap.home_page_unselected_logo)
                imageKind.setImageResource(R.mipmap.kind_selected_logo)
                imageMessage.setImageResource(R.mipmap.message_unselected_logo)
                imageMine.setImageResource(R.mipmap.mine_unselected_logo)
            }
            2 -> {
                EventBusUtils.post(ShowKindFragmentEvent(false))
                textHomePage.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textKind.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textMessage.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                textMine.setTextColor(ColorUtils.getColor(R.color.colorAccent))

                imageHomePage.setImageResource(R.mipmap.home_page_unselected_logo)
                imageKind.setImageResource(R.mipmap.kind_unselected_logo)
                imageMessage.setImageResource(R.mipmap.message_selected_logo)
                imageMine.setImageResource(R.mipmap.mine_unselected_logo)
            }
            else -> {
                EventBusUtils.post(ShowKindFragmentEvent(false))
                textHomePage.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textKind.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textMessage.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textMine.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                imageHomePage.setImageResource(R.mipmap.home_page_unselected_logo)
                imageKind.setImageResource(R.mipmap.kind_unselected_logo)
                imageMessage.setImageResource(R.mipmap.message_unselected_logo)
                imageMine.setImageResource(R.mipmap.mine_selected_logo)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached so it no longer holds a reference to this finished view.
        mainPresenterImp.detachView()
    }

    /**
     * A double press of back exits the app. An ACTION_DOWN more than 2000 ms after exitTime shows
     * a hint, records the time and consumes the event. A press within 2000 ms finishes the
     * activity and ends the process. For example, presses at 10000 and 11500 differ by 1500, so
     * the second one exits; a press at 12500 instead differs by 2500, so it shows the hint again
     * and resets exitTime. Key-up events and other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 判断按下的是否是 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断是否是按下
            if (event?.action == KeyEvent.ACTION_DOWN) {
                // 判断两次点击间隔是否大于 2000
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.showShort("再次点击退出APP")
                    exitTime = System.currentTimeMillis()
                    return true
                } else {
                    ActivityUtils.finishActivity(this)
                    exitProcess(0)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * getItem returns the prebuilt instances from the list rather than creating new ones, and the
     * count is the list size. Overriding destroyItem with an empty body leaves pages in place
     * instead of removing them from the container.
     */
    private class MainViewPagerAdapter(
        fragmentManager: FragmentManager,
        private var commonBaseFragmentList: List<CommonBaseFragment>
    ) : FragmentStatePagerAdapter(fragmentManager) {


        override fun getItem(position: Int): CommonBaseFragment {
            return commonBaseFragmentList[position]
        }

        override fun getCount(): Int {
            return commonBaseFragmentList.size
        }

        // 不销毁页面，保留已创建的Fragment
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra gives 0, the home page; the page change then refreshes the tab bar
        // through the page change listener.
        val currentItem = intent?.getIntExtra(CURRENT_ITEM, 0)
        mainViewPager.currentItem = currentItem!!
        // Storing the new intent means later reads of intent see this one rather than the one the
        // activity was launched with.
        setIntent(intent)
    }

    companion object {
        private const val CURRENT_ITEM = "CURRENT_ITEM"

        /**
         * Only the tab index travels in the intent, and initData or onNewIntent applies it. The
         * start goes through ActivityUtils rather than through the given context.
         */
        fun startMainActivity(context: Context, currentItem: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(CURRENT_ITEM, currentItem)
            ActivityUtils.startActivity(intent)
        }
    }


}
