/*
 * Drives the rental and sale publish forms, the pin-to-top order page, the user's listing tabs and
 * the browse history under Robolectric against the test server. Each form is opened the way the
 * app opens it, from the main screen's publish pop-up or from a listing row. It is filled through
 * helpers that find the dialog now showing and answer it, then submitted. The result is read back
 * through RetrofitUtils' Api as well as from the screens. Waiting goes through tick, and
 * server.offline makes the server fail so that error paths such as failed refreshes can be
 * reached.
 */
package com.elvetra.cfw

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.activity.AdPayToTopActivity
import com.elvetra.cfw.home_page.activity.BaiDuMapActivity
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import com.elvetra.cfw.home_page.activity.PublishActivity
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.mine.activity.LeaseSaleInformationActivity
import com.elvetra.cfw.mine.activity.WorkshopBrowseRecordActivity
import com.elvetra.cfw.mine.fragment.AllLeaseSaleInformationFragment
import com.elvetra.cfw.mine.fragment.PublishedSaleInformationFragment
import com.elvetra.cfw.mine.fragment.ToBeAuditedLeaseSaleInformationFragment
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class PublishTest : AppTest() {

    /**
     * Each check first idles the main looper for 300 ms of simulated time, so handler delays in
     * the screens pass while idleUntil keeps testing cond.
     */
    private fun tick(cond: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); cond() }

    /** Text of the latest toast: utilcode's ToastUtils shows its text in a custom view. */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)) =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Opens a publish screen from the main screen's publish pop-up. */
    private fun openFromPublishMenu(item: Int): Intent {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.linearPublish).performClick()
        // The publish menu is a PopupWindow, so its items are reached through the application's
        // latest pop-up and not through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * getShownDialogs keeps dismissed dialogs too, so only those still showing count, and the
     * newest match wins.
     */
    private fun showing(pred: (Dialog) -> Boolean) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && pred(it) }

    private fun pickMenu(text: String) {
        tick { showing { it is AlertDialog && it.listView != null } != null }
        val menu = showing { it is AlertDialog && it.listView != null } as AlertDialog
        // The item is chosen by its text; first() throws NoSuchElementException when no item's
        // toString equals text.
        shadowOf(menu).clickOnItem((0 until menu.listView.adapter.count).first { menu.listView.adapter.getItem(it).toString() == text })
    }

    /** Ticks rows of the open multi-choice dialog (building types, industries) and confirms. */
    private fun tickRows(vararg rows: Int) {
        tick { showing { it.findViewById<View>(R.id.complete) != null } != null }
        val dialog = showing { it.findViewById<View>(R.id.complete) != null }!!
        val list = dialog.findViewById<ListView>(R.id.listView)
        // getView builds a fresh row view for index r and clicks it, so each index passed is
        // ticked once; complete then confirms.
        for (r in rows) list.adapter.getView(r, null, list).performClick()
        dialog.findViewById<View>(R.id.complete).performClick()
    }

    private fun fillAddress(a: Activity, address: String) {
        a.findViewById<View>(R.id.relativeAddressDetail).performClick()
        tick { showing { it.findViewById<View>(R.id.editDetailAddress) != null } != null }
        // This dialog is an androidx.appcompat AlertDialog, which the platform AlertDialog test in
        // pickMenu would not match.
        val dialog = showing { it.findViewById<View>(R.id.editDetailAddress) != null } as androidx.appcompat.app.AlertDialog
        dialog.findViewById<EditText>(R.id.editDetailAddress)!!.setText(address)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog hands the click on through its handler
    }

    /** Picks one photo, as the picture selector hands it back, and waits for its upload. */
    private fun addPhoto(a: Activity) {
        // An 8×8 PNG written to a temp file gives the upload a real, decodable image.
        val photo = File.createTempFile("plant", ".png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Request code 188 and the picker-shaped result are handed straight to the activity,
        // without starting the picker.
        shadowOf(a).callOnActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path })))
        tick { a.findViewById<View>(R.id.rcyshow).visibility == View.VISIBLE }
    }

    private fun type(a: Activity, vararg pairs: Pair<Int, String>) = pairs.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * The first page, up to ten, of the logged-in user's listings, always sent with Status "-1".
     */
    private fun myListings() = RetrofitUtils.getApi().getMyRentalSaleListData(
        mapOf("Token" to MMKVUtils.getToken(), "Status" to "-1", "Curpage" to "1", "Pagesize" to "10")).blockingFirst().data

    private fun detail(infoId: Int) = RetrofitUtils.getApi().workshopWarehouseDetailData(infoId).blockingFirst()

    /**
     * A minimal listing sent straight to the Api with Infoid "0"; the returned infoid identifies
     * the new listing.
     */
    private fun publishByApi(title: String): Int = RetrofitUtils.getApi().publishLeaseSaleInformation(hashMapOf(
        "Token" to MMKVUtils.getToken(), "Infoid" to "0", "title" to title, "siteid" to "1", "Intid" to "1",
        "Typeid" to "1201", "Typename" to "厂房", "Floor" to "2", "Totalarea" to "800")).blockingFirst().infoid

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Only views with a textWorkshopName are kept, dropping other item views; rows past the
        // 1920 px height get no view and are missing.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.textWorkshopName) != null }
    }

    private fun titles(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.textWorkshopName).text.toString() }

    /**
     * Shares its name with the standard listOf: calls giving a fragment type and one
     * FragmentActivity resolve here, while calls with several values still reach the standard one.
     * It throws if no fragment of type F is attached or that fragment has no view.
     */
    private inline fun <reified F : Fragment> listOf(a: FragmentActivity) =
        a.supportFragmentManager.fragments.filterIsInstance<F>().first().requireView().findViewById<RecyclerView>(R.id.leaseSaleInformationRV)

    private fun okDialog(message: String) {
        tick { showing { it is AlertDialog && shadowOf(it as AlertDialog).message?.toString() == message } != null }
        (showing { it is AlertDialog && shadowOf(it as AlertDialog).message?.toString() == message } as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun publishRentalWithPhotoAndMapPick() {
        logInAsNewUser()
        // With the city "宁波市", the site row shows "宁波" without the trailing 市, as the next wait
        // expects.
        Constants.cityName = "宁波市"
        val a = open(PublishActivity::class.java, openFromPublishMenu(R.id.linearWorkshopRentOut))
        tick { text(a, R.id.textPublishSite) == "宁波" }
        a.findViewById<View>(R.id.relativePublishSite).performClick()
        pickMenu("苏州")
        tick { text(a, R.id.textPriceUnit) == "元/㎡·月" }
        fillAddress(a, "星湖街88号")
        a.findViewById<View>(R.id.relativeAddressLocation).performClick()
        // The location row starts the map screen for a result, and that screen is built from the
        // same intent.
        val pick = shadowOf(a).nextStartedActivityForResult
        val map = open(BaiDuMapActivity::class.java, pick.intent)
        map.onMapClick(LatLng(31.3, 120.6))
        // The map click sets the map screen's result; receiveResult hands its code and intent back
        // to the form, which later stores maplat 31.3 and maplng 120.6.
        shadowOf(a).receiveResult(pick.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        type(a, R.id.editPublishInfoTitle to "苏州园区标准厂房", R.id.editRentOutTotalArea to "1500", R.id.editContacts to "李先生",
            R.id.editPrice to "28", R.id.editPhoneNumber to "13912345678")
        a.findViewById<View>(R.id.relativeWhetherSublease).performClick(); pickMenu("可分租")
        a.findViewById<View>(R.id.textMakeSurePublish).performClick()
        tick { lastToast() == "请填写是否独院" } // still 请选择: the form stops there
        a.findViewById<View>(R.id.relativeAloneCourtyard).performClick(); pickMenu("是")
        a.findViewById<View>(R.id.relativeHaveElevator).performClick(); pickMenu("有")
        // Building type row 0 stores "厂房", and industry rows 0 and 1 store "机械制造,电子电器", as checked
        // below.
        a.findViewById<View>(R.id.rlBuildingType).performClick(); tickRows(0)
        a.findViewById<View>(R.id.relativeIndustryContainer).performClick(); tickRows(0, 1)
        addPhoto(a)
        // Takes the intent recorded by the map pick off the list, so the peek after submitting
        // sees only what the submit starts.
        shadowOf(a).nextStartedActivity // the map pick
        a.findViewById<View>(R.id.textMakeSurePublish).performClick()
        tick { shadowOf(a).peekNextStartedActivity() != null }
        val pin = shadowOf(a).nextStartedActivity
        assertEquals(AdPayToTopActivity::class.java.name, pin.component!!.className)
        // A successful submit goes on to the pin page, with the new listing's id as the int extra
        // "infoId".
        val infoId = pin.getIntExtra("infoId", 0)
        val d = detail(infoId)
        assertEquals(listOf("苏州园区标准厂房", "苏州", "星湖街88号", "元/㎡·月", "厂房", "机械制造,电子电器", "31.3", "120.6"),
            listOf(d.title, d.sitename, d.address, d.punit, d.typename, d.vocname, d.maplat, d.maplng))
        // single() also proves that the submit created exactly one listing; its imgurl ends in
        // .png from addPhoto.
        val mine = myListings().single()
        assertEquals(infoId, mine.infoid)
        assertTrue(mine.imgurl, mine.imgurl.endsWith(".png"))
        // an edit that leaves the industries and the site alone keeps them whole, though the city is 宁波
        val edit = open(PublishActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PublishActivity::class.java)
            .putExtra("isMotify", true).putExtra("motifyInfoId", infoId))
        tick { text(edit, R.id.editPublishInfoTitle) == "苏州园区标准厂房" && text(edit, R.id.textPriceUnit) == "元/㎡·月" }
        edit.findViewById<View>(R.id.textMakeSurePublish).performClick()
        tick { edit.isFinishing }
        assertEquals(listOf(d.vocid, d.vocname, "苏州", d.punit), detail(infoId).let { listOf(it.vocid, it.vocname, it.sitename, it.punit) })
    }

    @Test
    fun publishSaleThenEditSameListing() {
        logInAsNewUser()
        Constants.cityName = "杭州市"
        val a = open(PlantSalePublishActivity::class.java, openFromPublishMenu(R.id.linearPlantSale))
        tick { text(a, R.id.textPublishSite) == "杭州" }
        fillAddress(a, "江南大道1号")
        type(a, R.id.editPublishInfoTitle to "滨江独栋厂房出售", R.id.editContacts to "周女士", R.id.editPhoneNumber to "13812345678",
            R.id.editPrice to "3000")
        a.findViewById<View>(R.id.relativeHouseLicense).performClick(); pickMenu("有")
        a.findViewById<View>(R.id.relativeLandLicense).performClick(); pickMenu("无")
        a.findViewById<View>(R.id.relativeAloneCourtyard).performClick(); pickMenu("否")
        a.findViewById<View>(R.id.relativeHaveElevator).performClick(); pickMenu("无")
        server.offline = true // a failed code table load leaves the row usable
        a.findViewById<View>(R.id.rlBuildingTypeSale).performClick()
        tick { a.findViewById<View>(R.id.rlBuildingTypeSale).isEnabled }
        server.offline = false
        // Back online, the same row now opens its dialog and row 0 is ticked.
        a.findViewById<View>(R.id.rlBuildingTypeSale).performClick(); tickRows(0)
        // Industry rows 1 and 5 read back as vocid "1702,1706" and vocname "电子电器,新材料".
        a.findViewById<View>(R.id.relativeIndustryContainer).performClick(); tickRows(1, 5)
        type(a, R.id.editPublishInfoDesc to "独栋三层，带行车")
        addPhoto(a) // one photo: the description is still sent
        a.findViewById<View>(R.id.btnMakeSurePublish).performClick()
        tick { shadowOf(a).peekNextStartedActivity() != null }
        // The sale form also ends on an intent with the new id under "infoId".
        val infoId = shadowOf(a).nextStartedActivity.getIntExtra("infoId", 0)

        val mine = open(LeaseSaleInformationActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LeaseSaleInformationActivity::class.java).putExtra(LeaseSaleInformationActivity.KEY, 2))
        tick { titles(listOf<PublishedSaleInformationFragment>(mine)).isNotEmpty() }
        rows(listOf<PublishedSaleInformationFragment>(mine))[0].findViewById<View>(R.id.textEditInfoLabel).performClick()
        val edit = open(PlantSalePublishActivity::class.java, shadowOf(mine).nextStartedActivity)
        tick { text(edit, R.id.editPublishInfoTitle) == "滨江独栋厂房出售" }
        type(edit, R.id.editPublishInfoTitle to "滨江独栋厂房急售", R.id.editPrice to "2800")
        edit.findViewById<View>(R.id.btnMakeSurePublish).performClick()
        tick { shadowOf(edit).peekNextStartedActivity() != null }
        // There is still one listing, with the same id and the new title, so the edit updated it
        // rather than adding one.
        assertEquals(listOf(infoId to "滨江独栋厂房急售"), myListings().map { it.infoid to it.title })
        // housecer "1" is how the house licence choice "有" reads back.
        assertEquals(listOf("2800", "江南大道1号", "1", "1702,1706", "电子电器,新材料"),
            detail(infoId).let { listOf(it.price, it.address, it.housecer, it.vocid, it.vocname) })
        // The description is stored Base64-encoded; decoding it into a String with the default
        // charset must give back the typed text.
        assertTrue(String(java.util.Base64.getDecoder().decode(detail(infoId).content)).contains("独栋三层，带行车"))
    }

    @Test
    fun pinOrderIsMadeAndLeftUnpaid() {
        logInAsNewUser()
        val infoId = publishByApi("待置顶厂房")
        val mine = open(LeaseSaleInformationActivity::class.java)
        tick { titles(listOf<AllLeaseSaleInformationFragment>(mine)).isNotEmpty() }
        rows(listOf<AllLeaseSaleInformationFragment>(mine))[0].findViewById<View>(R.id.llTop).performClick()
        val pinIntent = shadowOf(mine).nextStartedActivity
        assertEquals(infoId, pinIntent.getIntExtra("infoId", 0))
        val pin = open(AdPayToTopActivity::class.java, pinIntent)
        val price = RetrofitUtils.getApi().getAdTopPrice().blockingFirst().price
        // The page shows the server's price after "¥" with two decimals, so a price of 30 appears
        // as "¥30.00".
        tick { text(pin, R.id.tvPrice) == "¥" + String.format("%.2f", price.toFloat()) }
        type(pin, R.id.etNum to "3", R.id.etRemark to "三个月")
        pin.findViewById<View>(R.id.stSure).performClick()
        tick { lastToast() == "支付失败" }
    }

    @Test
    fun myListingsByStatusDeleteAndVipGate() {
        CFWApplication.vipLevel = "0" // as the app starts
        logInAsNewUser()
        val first = publishByApi("一号厂房")
        publishByApi("二号厂房")
        val mine = open(LeaseSaleInformationActivity::class.java)
        // Waits until both the all tab and the published tab list both new listings.
        tick { titles(listOf<AllLeaseSaleInformationFragment>(mine)).size == 2 && titles(listOf<PublishedSaleInformationFragment>(mine)).size == 2 }
        // The newer listing comes first.
        assertEquals(listOf("二号厂房", "一号厂房"), titles(listOf<AllLeaseSaleInformationFragment>(mine)))
        assertEquals(emptyList<String>(), titles(listOf<ToBeAuditedLeaseSaleInformationFragment>(mine)))
        // Refresh stays behind the VIP level: a new user is offered the pin page instead.
        rows(listOf<AllLeaseSaleInformationFragment>(mine))[1].findViewById<View>(R.id.llRefresh).performClick()
        okDialog("购买置顶广告之后才能操作")
        assertEquals(AdPayToTopActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        // Row 0, "二号厂房", is deleted after confirmation, both on screen and on the server.
        rows(listOf<AllLeaseSaleInformationFragment>(mine))[0].findViewById<View>(R.id.llDelete).performClick()
        okDialog("是否删除该条信息？")
        tick { titles(listOf<AllLeaseSaleInformationFragment>(mine)) == listOf("一号厂房") }
        assertEquals(listOf("一号厂房"), myListings().map { it.title })
        // a paid pin order raises the level that the Mine tab loads: 刷新 and 修改 then work
        val sign = RetrofitUtils.getApi().getAdTopOrder(infoid = first.toString(), buym = 1, note = "").blockingFirst().sign
        assertTrue(server.markOrderPaid(Regex("out_trade_no=(\\w+)").find(sign)!!.groupValues[1]))
        // Opening the Mine tab loads the level from the server, now "高级会员", and the listing rows'
        // refresh and edit then go through.
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.linearMine).performClick()
        tick { text(main, R.id.tvVipLv) == "高级会员" }
        rows(listOf<AllLeaseSaleInformationFragment>(mine))[0].findViewById<View>(R.id.llRefresh).performClick()
        tick { lastToast() == "刷新成功" }
        rows(listOf<AllLeaseSaleInformationFragment>(mine))[0].findViewById<View>(R.id.llMotify).performClick()
        val edit = shadowOf(mine).nextStartedActivity
        // Editing a rental opens PublishActivity with the listing's id as "motifyInfoId".
        assertEquals(PublishActivity::class.java.name to first, edit.component!!.className to edit.getIntExtra("motifyInfoId", 0))
        // Twelve listings: after a failed refresh, the pull-up adds the last two to the first ten.
        val all = mine.supportFragmentManager.fragments.first { it is AllLeaseSaleInformationFragment }
        // Reads the fragment's private isRefresh field by reflection; getDeclaredField throws if
        // the field is renamed.
        tick { !(all.javaClass.getDeclaredField("isRefresh").apply { isAccessible = true }.get(all) as Boolean) } // 刷新's reload landed
        // Eleven more make twelve listings: "一号厂房" plus these.
        repeat(11) { publishByApi("厂房$it") }
        for (f in mine.supportFragmentManager.fragments.filter { it is AllLeaseSaleInformationFragment || it is PublishedSaleInformationFragment }) {
            val srl = f.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            val count = { f.requireView().findViewById<RecyclerView>(R.id.leaseSaleInformationRV).adapter!!.itemCount }
            (f as OnRefreshLoadMoreListener).onRefresh(srl)
            tick { count() == 10 && srl.state == RefreshState.None }
            ShadowToast.reset()
            server.offline = true
            // A refresh while the server fails must end with a toast and the layout idle again.
            f.onRefresh(srl)
            tick { lastToast() != null && srl.state == RefreshState.None }
            server.offline = false
            f.onLoadMore(srl)
            // The pull-up appends the last two, for twelve, so the failed refresh left paging on
            // the first page.
            tick { count() != 10 && srl.state == RefreshState.None }
            assertEquals(12, count())
        }
    }

    @Test
    fun browseHistoryNewestFirstAndCleared() {
        logInAsNewUser()
        for (id in listOf(publishByApi("看过的厂房A"), publishByApi("看过的厂房B"))) {
            // Opening the detail screen records a visit; waiting for each record before the next
            // visit fixes their order.
            WorkshopDetailActivity.startWorkshopDetailActivity(RuntimeEnvironment.getApplication(), id, 2)
            open(WorkshopDetailActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
            tick { RetrofitUtils.getApi().getLeaseSaleBrowsingRecord(MMKVUtils.getToken(), 1).blockingFirst().data.any { it.infoid == id } }
        }
        val history = open(WorkshopBrowseRecordActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.workshopBrowseRecordRV)
        tick { titles(rv).size == 2 }
        assertEquals(listOf("看过的厂房B", "看过的厂房A"), titles(rv))
        // Eleven records: after a failed refresh, the pull-up adds the eleventh to the first ten.
        repeat(9) { RetrofitUtils.getApi().uploadUserRentSaleBrowseRecordData(infoId = publishByApi("看过$it").toString()).blockingFirst() }
        // The refresh layout is the list's direct parent.
        val srl = rv.parent as SmartRefreshLayout
        history.onRefresh(srl)
        tick { rv.adapter!!.itemCount == 10 }
        ShadowToast.reset()
        server.offline = true
        history.onRefresh(srl)
        tick { lastToast() != null }
        server.offline = false
        // autoLoadMore goes through the layout itself rather than calling the listener.
        srl.autoLoadMore()
        tick { rv.adapter!!.itemCount != 10 && srl.state == RefreshState.None }
        // Ten from the refresh plus one from the pull-up.
        assertEquals(11, rv.adapter!!.itemCount)
        history.findViewById<View>(R.id.textClearRecord).performClick()
        okDialog("确定清空厂房仓库租售浏览记录？")
        tick { titles(rv).isEmpty() }
        assertEquals(0, RetrofitUtils.getApi().getLeaseSaleBrowsingRecord(MMKVUtils.getToken(), 1).blockingFirst().data.size)
    }

    @Test
    fun rentFormStopsAtFirstMissingFieldAndSendsNothing() {
        logInAsNewUser()
        Constants.cityName = "宁波市"
        // The warehouse item opens the same PublishActivity, titled "仓库出租".
        val b = open(PublishActivity::class.java, openFromPublishMenu(R.id.linearWarehouseRental))
        assertEquals("仓库出租", text(b, R.id.textRentOutPublishTitle))
        tick { text(b, R.id.textPublishSite) == "宁波" }
        b.findViewById<View>(R.id.textMakeSurePublish).performClick()
        // An empty form stops at the address first; once it is filled, the form stops at the
        // title, and nothing reaches the server.
        tick { lastToast() == "请选择详细地址" }
        fillAddress(b, "鄞州大道2号")
        b.findViewById<View>(R.id.textMakeSurePublish).performClick()
        tick { lastToast() == "请填写信息标题" }
        assertEquals(0, myListings().size)
        server.offline = true // a failed code table load leaves the building-type row usable
        b.findViewById<View>(R.id.rlBuildingType).performClick()
        tick { b.findViewById<View>(R.id.rlBuildingType).isEnabled }
        server.offline = false
    }

    @Test
    fun pinMonthsMustBeOneToTwentyFour() {
        logInAsNewUser()
        // Opened with no listing id extra.
        val pin = open(AdPayToTopActivity::class.java)
        // Each case is typed and then confirmed: empty, zero, 25, and an eleven-digit value beyond
        // Int's range that is still reported as over 24 months.
        for ((months, expected) in listOf("" to "请选择购买月份", "0" to "月份选择不得为0", "25" to "月份选择不得超过24个月",
                "99999999999" to "月份选择不得超过24个月")) {
            type(pin, R.id.etNum to months)
            pin.findViewById<View>(R.id.stSure).performClick()
            tick { lastToast() == expected }
        }
    }
}
