/*
 * Checks the workshop detail screen end to end under Robolectric, against the test server behind
 * RetrofitUtils' Api. Each test first publishes a listing through that Api with publish, which
 * also logs a user in. It then opens WorkshopDetailActivity with openDetail, which lays out the
 * list so the header row exists and waits until the contact number is bound. The assertions read
 * the header views, the browsing record and the intents the screen starts, and they advance the
 * main looper five seconds to reach the delayed map marker. The controller of the last opened
 * screen stays in detail, so a test can destroy that screen before the marker is due.
 */
package com.elvetra.cfw

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.elvetra.cfw.home_page.activity.TouSuActivity
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.mine.activity.PurchaseMembershipActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class DetailTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The suffix is System.nanoTime() modulo 10000, at most four digits, so a related row in the
     * guest's list can be picked out by this exact title with single().
     */
    private val title = "滨江双层厂房出租" + System.nanoTime() % 10000

    /** Logs in and publishes a rental listing through the app's Api; returns its infoid. */
    private fun publish(mobile: String = "13800001234"): Int {
        // The Token in the form is read from MMKV after this login, so the listing belongs to the
        // user this call leaves logged in; a second publish in one test logs in again first.
        logInAsNewUser()
        // These values are the ones read back later: Price with Punit shows as "12.5元/㎡·月",
        // Totalarea and Minarea as "1500㎡" and "300㎡", Typename splits at the comma into two
        // labels, the two names in Imglist give the indicator "1/2", and Maplat with maplng
        // reappear in the marker and the map link.
        val form = hashMapOf("Token" to MMKVUtils.getToken(), "title" to title, "siteid" to "1", "Areaid" to "330110",
            "Intid" to "1", "Typename" to "厂房,仓库", "Price" to "12.5", "Punit" to "元/㎡·月", "Totalarea" to "1500",
            "Minarea" to "300", "Address" to "示例路1号", "Linkman" to "王先生", "Phone" to "0571-1234567",
            "Mobile" to mobile, "Imglist" to "a.jpg,b.jpg", "Maplat" to "30.1", "maplng" to "120.2",
            "Content" to "层高8米，行车10吨")
        // blockingFirst waits for the Api's first emission, so the listing exists on the server
        // before any screen asks for it.
        return RetrofitUtils.getApi().publishLeaseSaleInformation(form).blockingFirst().infoid
    }

    /**
     * Holds the controller from the latest openDetail; being lateinit, reading it before any
     * openDetail throws.
     */
    private lateinit var detail: ActivityController<WorkshopDetailActivity>

    private fun openDetail(infoid: Int): WorkshopDetailActivity {
        // The start helper runs against the application and Robolectric only records its intent;
        // the next line takes that recorded intent, so the screen gets exactly the extras the
        // helper puts in.
        WorkshopDetailActivity.startWorkshopDetailActivity(app, infoid, 1)
        detail = Robolectric.buildActivity(WorkshopDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val d = detail.get()
        // the header is row 0 of the list; laying it out lets the activity find its views
        layOut(d.findViewById(R.id.workshopDetailRV))
        // The mobile text is only filled once the detail data are bound, so its turning non-empty
        // marks the screen as loaded.
        idleUntil { d.text(R.id.textMobile).isNotEmpty() }
        return d
    }

    /**
     * A fixed 1080×1920 measure and layout makes the RecyclerView create its rows; without it the
     * list has no children and lookups inside rows return null.
     */
    private fun layOut(rv: RecyclerView) {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
    }

    /** Text of the latest toast: utilcode's ToastUtils shows its text in a custom view. */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Searches the whole window from its decor view, so views in the laid-out header row are found
     * too.
     */
    private fun WorkshopDetailActivity.text(id: Int) = window.decorView.text(id)

    @Test
    fun detailShowsThePublishedListingAndRecordsTheVisit() {
        val id = publish()
        val d = openDetail(id)
        assertEquals(title, d.text(R.id.textWorkshopName))
        assertEquals("12.5元/㎡·月", d.text(R.id.textPlantSalePrice))
        assertEquals("1500㎡", d.text(R.id.textPlantSaleBuildArc))
        assertEquals("300㎡", d.text(R.id.textQizuArea))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.llfenzu).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.llzhengshu).visibility)
        val labels = d.findViewById<TagFlowLayout>(R.id.workshopDetailLabelFlowLayout).adapter
        assertEquals(listOf("厂房", "仓库"), (0 until labels.count).map { labels.getItem(it) })
        assertEquals("1/2", d.text(R.id.textNumberIndicator))
        assertTrue(shadowOf(d.findViewById<WebView>(R.id.workShopDescWebView)).lastLoadData.data.contains("层高8米，行车10吨"))
        // Opening the screen records a visit: the first page of this user's browsing record must
        // hold this listing and nothing else.
        val history = RetrofitUtils.getApi().getLeaseSaleBrowsingRecord(MMKVUtils.getToken(), 1).blockingFirst()
        assertEquals(listOf(id), history.data.map { it.infoid })
        // the marker is placed 5 s after the data arrive
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        val map = d.findViewById<MapView>(R.id.baiDuMapView)
        assertEquals(View.VISIBLE, map.visibility)
        assertEquals(30.1, (map.map.overlays.single() as MarkerOptions).position.latitude, 1e-9)
        d.findViewById<View>(R.id.textDetailMap).performClick()
        // The map link carries latitude, then longitude, from Maplat and maplng.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.contains("location=30.1,120.2"))
        d.findViewById<View>(R.id.relativeOnlineServiceContainer).performClick()
        // This row dials a fixed number through a tel: intent, not the listing's Phone or Mobile.
        assertEquals("tel:000-00000000", shadowOf(app).nextStartedActivity.dataString)
        // a guest opens a seeded listing: its description shows, the contact stays masked, no login screen
        MMKVUtils.saveToken("")
        // Infoid 1 is a listing from the server's seed data, not one published here.
        val guest = openDetail(1)
        assertTrue(shadowOf(guest.findViewById<WebView>(R.id.workShopDescWebView)).lastLoadData.data.contains("独门独院，行车10吨"))
        // Masking keeps the first three and last four digits of the mobile, with four stars
        // between.
        idleUntil { guest.text(R.id.textMobile) == "138****0001" }
        // the published listing, with no floor, is a related row without labels
        val related = guest.findViewById<RecyclerView>(R.id.workshopDetailRV)
        // A height of 20000 lets far more rows than 1920 would allow get views, so the related
        // listings below the header are laid out.
        related.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        related.layout(0, 0, 1080, 20000)
        // Index 0 is the header, so the search starts at 1; single() throws unless exactly one
        // related row carries this test's title.
        val row = (1 until related.childCount).map { related.getChildAt(it) }.single { it.text(R.id.textWorkshopName) == title }
        assertEquals(0, row.findViewById<TagFlowLayout>(R.id.flowWorkshopDesc).adapter.count)
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(30.4213, (guest.findViewById<MapView>(R.id.baiDuMapView).map.overlays.single() as MarkerOptions).position.latitude, 1e-9)
        // The guest screen neither finishes nor starts any other activity.
        assertFalse(guest.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unpaidMembershipLeavesTheNumbersMasked() {
        val id = publish()
        val d = openDetail(id)
        // Without membership, "13800001234" shows as "138****1234", and the fixed line is replaced
        // whole by seven stars.
        assertEquals("138****1234", d.text(R.id.textMobile))
        assertEquals("*******", d.text(R.id.textGuDingDianHua))
        // Contacting the merchant shows a dialog whose positive button starts the membership
        // purchase for a result, with the listing id as a String extra under "infoid".
        d.findViewById<View>(R.id.relativeContactMerchantsContainer).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val started = shadowOf(d).nextStartedActivityForResult
        assertEquals(id.toString(), started.intent.getStringExtra("infoid"))
        val buy = Robolectric.buildActivity(PurchaseMembershipActivity::class.java, started.intent).setup().get()
        val rv = buy.findViewById<RecyclerView>(R.id.membershipOptionRV)
        // The three options come from the server, so the wait comes before layOut; row 1 is then
        // the 30-day option.
        idleUntil { rv.adapter?.itemCount == 3 }
        layOut(rv)
        assertEquals("天数：30天", rv.getChildAt(1).text(R.id.textTimeLimit))
        rv.getChildAt(1).performClick()
        // After the failed payment toast the purchase screen stays open, the number stays masked
        // and checkPermission still reports ishow 0.
        idleUntil { lastToast() == "支付失败" }
        assertFalse(buy.isFinishing)
        assertEquals("138****1234", d.text(R.id.textMobile))
        assertEquals(0, RetrofitUtils.getApi().checkPermission(MMKVUtils.getToken(), id).blockingFirst().ishow)
        // a listing without a mobile is masked all the same
        assertEquals("****", openDetail(publish(mobile = "")).text(R.id.textMobile))
    }

    @Test
    fun complaintStoresTheOneChosenReason() {
        val id = publish()
        val d = openDetail(id)
        d.findViewById<View>(R.id.textWorkshopDetailComplaint).performClick()
        val tousu = Robolectric.buildActivity(TouSuActivity::class.java, shadowOf(d).nextStartedActivity).setup().get()
        tousu.findViewById<CheckBox>(R.id.ck01).isChecked = true
        tousu.findViewById<CheckBox>(R.id.ck03).isChecked = true
        // Checking ck03 cleared ck01, so the reasons act as a single choice and the server stores
        // exactly one.
        assertFalse(tousu.findViewById<CheckBox>(R.id.ck01).isChecked)
        tousu.findViewById<View>(R.id.submit).performClick()
        idleUntil { tousu.isFinishing }
        assertEquals(listOf("此房已出租出售"), server.complaintReasons(id))
        // left within 5 s of the data: the map of the destroyed screen gets no marker
        detail.pause().stop().destroy()
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(0, d.findViewById<MapView>(R.id.baiDuMapView).map.overlays.size)
    }

    @Test
    fun complaintWithoutReasonSendsNothing() {
        val id = publish()
        // Built directly, with the listing id as a String extra under "infoId", without passing
        // through the detail screen.
        val tousu = Robolectric.buildActivity(TouSuActivity::class.java, Intent().putExtra("infoId", id.toString())).setup().get()
        tousu.findViewById<View>(R.id.submit).performClick()
        // One simulated second lets any posted send run before the checks that nothing went out.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(tousu.isFinishing)
        assertEquals(emptyList<String>(), server.complaintReasons(id))
    }
}
