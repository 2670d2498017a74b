/*
 * Drives the browsing screens under Robolectric against the test server: the home feed for a
 * located city, picking a city by letter and by search, the kind and list screens with their area,
 * size and price filters, and the search screen with its history. Each test builds real
 * activities, finds views by id and lays containers out through children so their rows exist. It
 * then waits with settle, or on the intents the app starts, and builds the next screen from that
 * intent. reset runs before each test and noLocation after it, so no test leans on a chosen site,
 * city, sticky event, search history or located city left by another.
 */
package com.elvetra.cfw

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.activity.*
import com.elvetra.cfw.home_page.fragment.*
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.kind.fragment.KindFragment
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.xbanner.XBanner
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home feed, choosing a city, listings by kind with filters, and search. */
class BrowseTest : AppTest() {
    /**
     * A getter, so each use reads the application of the running test rather than one captured
     * when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // EventBus replays sticky events to every subscriber that registers later, so an event
        // left by one test would reach the activities of the next.
        EventBus.getDefault().removeAllStickyEvents()
        // The tests read -1 as no site or city chosen; unservedLocatedCityIsToldAndSetsNoSite
        // checks that siteId is still -1 after its run.
        Constants.siteId = -1
        Constants.cityId = -1
        // Both search tests compare the stored history with exact values, "" or one list, so it
        // must start empty.
        MMKVUtils.clearWorkshopWarehouseHistorySearch()
    }

    @After
    fun noLocation() {
        // main(city) sets this property; clearing it keeps a city from reaching a later test that
        // calls main() without one.
        System.clearProperty("cfw.location.city")
    }


    /**
     * Grants both location permissions and, when a city is given, sets it in the cfw.location.city
     * property before the activity is built. Anything the activity reads during setup therefore
     * already sees them.
     */
    private fun main(city: String? = null): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        city?.let { System.setProperty("cfw.location.city", it) }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * single() fails the test unless the activity holds exactly one HomePageFragment, and
     * requireView throws if its view is not yet created.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().single().requireView()

    /**
     * Measures and lays out g at exactly 1080 by 20000 pixels before reading its children. A
     * RecyclerView only has child views for rows it has laid out, and this height is enough to
     * bind every row of these short lists, for example all 11 home items after load-more. The
     * children come back in layout order, headers and other views included.
     */
    private fun children(g: ViewGroup): List<View> {
        g.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        g.layout(0, 0, 1080, 20000)
        return (0 until g.childCount).map { g.getChildAt(it) }
    }

    /** The text of each row's (or tag's) first view among [ids]. */
    private fun rows(g: ViewGroup, vararg ids: Int = intArrayOf(R.id.textWorkshopName)) =
        children(g).mapNotNull { v -> ids.toList().firstNotNullOfOrNull { v.findViewById<TextView>(it) }?.text?.toString() }

    /**
     * Clicks the whole child whose view with id shows exactly text, not just the TextView. first
     * throws when no child matches, which fails the test at the tap.
     */
    private fun tap(g: ViewGroup, text: String, id: Int = R.id.textFilterItem) = children(g).first { it.findViewById<TextView>(id)?.text?.toString() == text }.performClick()

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and the cast to
     * T is unchecked, so a wrong type surfaces only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    /** The next started activity of class [cls], skipping others. */
    private fun started(cls: Class<*>): Intent {
        // Each read of nextStartedActivity takes an intent off the queue. Because settle re-runs
        // the lambda, intents of other classes are taken and dropped until one for cls comes up,
        // and the last one read is the match.
        var intent: Intent? = null
        settle { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == cls.name }
        return intent!!
    }

    /**
     * Returns the controller rather than the activity, so tests can pause and resume it to make
     * the screen reload its stored history.
     */
    private fun search() = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java).putExtra("search_type", 1)).setup()

    @Test
    fun homeFeedFollowsLocatedCityLoadsMoreAndOpensItem() {
        // The located city is 宁波市 and the home header shows it as given.
        val home = home(main("宁波市"))
        val rv = home.findViewById<RecyclerView>(R.id.recommendAppRV)
        // Ten ad rows are the first page; the test waits for them before checking the header.
        settle { rows(rv, R.id.textAppAd).size == 10 }
        assertEquals("宁波市", home.findViewById<TextView>(R.id.textCurrentCity).text.toString())
        val banner = rv.findViewById<XBanner>(R.id.homePageBanner)
        settle { banner.viewPager.adapter?.count == 1 }
        // The banner has one page; its image URL is read from the SuperTextView's private urlImage
        // field.
        val image = children(banner.viewPager).single().findViewById<SuperTextView>(R.id.textBannerItemImage)
        assertEquals("https://cfw.example/upload/ad/101.jpg", field<String>(image, "urlImage"))
        // this site has 11 recommended items: load-more fetches the 11th
        home.findViewById<SmartRefreshLayout>(R.id.homePageRefresh).autoLoadMore()
        settle { rows(rv, R.id.textAppAd).size == 11 }
        assertEquals("宁波园区推介9", rows(rv, R.id.textAppAd).last())
        // Tapping an item starts CommonWebViewActivity, and its CONTENT extra carries the item's
        // HTML as the server returned it.
        tap(rv, "企业服务：工商注册", R.id.textAppAd)
        assertEquals("<p>工商注册、变更一站式办理。</p>", started(CommonWebViewActivity::class.java).getStringExtra("CONTENT"))
    }

    /** Opens the city screen from the home page and waits for its site list. */
    private fun chooseCity(main: MainActivity): ChooseAddressActivity {
        // Robolectric records the started activity but does not create it, so the chooser is built
        // here from the intent the click produced.
        home(main).findViewById<View>(R.id.linearAddressContainer).performClick()
        val choose = Robolectric.buildActivity(ChooseAddressActivity::class.java, started(ChooseAddressActivity::class.java)).setup().get()
        // The chooser is ready once at least one province row has been bound.
        settle { rows(choose.findViewById(R.id.cityInfoRV), R.id.textProvinceName).isNotEmpty() }
        return choose
    }

    @Test
    fun cityPickedBySearchReachesHomePage() {
        val main = main("杭州市")
        // The located 杭州市 maps to site 1; the later pick of 宁波市 gives site 2.
        settle { Constants.siteId == 1 }
        val banner = home(main).findViewById<XBanner>(R.id.homePageBanner)
        settle { banner.viewPager.adapter?.count == 2 }
        // The pager is laid out with its two pages here, so the later count checks show whether a
        // new adapter replaced them.
        children(banner.viewPager) // laid out: a new adapter fills its pages at once
        val choose = chooseCity(main)
        val list = choose.findViewById<RecyclerView>(R.id.cityInfoRV)
        // The row at the top of the chooser shows the located city's full name.
        assertEquals("杭州市", list.findViewById<TextView>(R.id.textCurrentCityName).text.toString())
        // each province row is followed by its own sites, in the server's order
        val provinces = RetrofitUtils.getApi().getAllSubSiteListData().blockingFirst().data
        // The expected list is each province name followed by its site names, for example [prov A,
        // site A1, site A2, prov B, …]. rows is given both ids, so each row yields whichever of
        // the two TextViews it holds.
        assertEquals(provinces.flatMap { listOf(it.provname) + it.sdata.map { s -> s.sitename } }, rows(list, R.id.textProvinceName, R.id.textCityName))
        // Tapping the letter Z in the quick index shows that letter in textLetter.
        tap(choose.findViewById(R.id.quickFilterRV), "Z", R.id.textFilterLetter)
        assertEquals("Z", choose.findViewById<TextView>(R.id.textLetter).text.toString())
        // Typing one character filters the site names; only 宁波市 matches 宁.
        choose.findViewById<EditText>(R.id.editSearchAddress).setText("宁")
        val found = choose.findViewById<RecyclerView>(R.id.filterResultRV)
        assertEquals(listOf("宁波市"), rows(found, R.id.textCityName))
        tap(found, "宁波市", R.id.textCityName)
        // A pick finishes the chooser. The home header then shows 宁波 without 市, while siteId
        // becomes 2.
        assertTrue(choose.isFinishing)
        assertEquals("宁波", home(main).findViewById<TextView>(R.id.textCurrentCity).text.toString())
        assertEquals(2, Constants.siteId)
        // back to 杭州, whose banner has more items than 宁波's, and to 宁波 again
        settle { banner.viewPager.adapter!!.count == 1 }
        // Switches 宁波 → 杭州 (2 items) → 宁波 (1 item). Laying the pager out before each switch gives
        // it pages to replace, and the size check after the switch shows that no page of the
        // previous city remains.
        for ((city, count) in listOf("杭州市" to 2, "宁波市" to 1)) {
            children(banner.viewPager)
            val again = chooseCity(main)
            // The search box is given only the first character of the city's name.
            again.findViewById<EditText>(R.id.editSearchAddress).setText(city.take(1))
            tap(again.findViewById(R.id.filterResultRV), city, R.id.textCityName)
            settle { banner.viewPager.adapter!!.count == count }
            assertEquals(count, children(banner.viewPager).size)
        }
    }

    @Test
    fun unservedLocatedCityIsToldAndSetsNoSite() {
        // 拉萨市 is not served by any site, so the app shows a toast instead of choosing one.
        main("拉萨市")
        settle { lastToast() == "该城市暂未开通" }
        assertEquals(-1, Constants.siteId)
    }

    @Test
    fun kindTabAreaFilterNarrowsListAndItemOpensDetail() {
        Constants.cityId = 330100 // the 区域 tags are this city's districts
        val main = main()
        // The 分类 tab is opened from the main screen, whose fragments then include KindFragment and
        // one page per workshopWarehouseType.
        main.findViewById<View>(R.id.linearKind).performClick()
        val kind = main.supportFragmentManager.fragments.filterIsInstance<KindFragment>().single()
        val page = main.supportFragmentManager.fragments.filterIsInstance<WorkshopWarehouseKindFragment>().first { it.workshopWarehouseType == 0 }
        val rv = page.requireView().findViewById<RecyclerView>(R.id.workshopWarehouseKindRV)
        settle { rows(rv).size == 2 } // no site chosen: workshops for rent of every site
        // Opens the 面积 panel so its tag flow layout is filled before the tap.
        kind.requireView().findViewById<View>(R.id.linearMianJi).performClick()
        tap(field(kind, "mianJiFilterTagFlowLayout"), "500-1000㎡")
        settle { rows(rv) == listOf("昆山市园区标准厂房出租") }
        tap(rv, "昆山市园区标准厂房出租", R.id.textWorkshopName)
        // The one remaining listing opens its detail with WORKSHOP_ID 4.
        assertEquals(4, started(WorkshopDetailActivity::class.java).getIntExtra("WORKSHOP_ID", 0))
        val tabs = kind.requireView().findViewById<TabLayout>(R.id.workShopKindIndicator)
        // Moving to tab 3 and back to tab 0 must leave the 面积 filter in force. The list is looked
        // up again because the page's view may have been recreated.
        tabs.getTabAt(3)!!.select()
        tabs.getTabAt(0)!!.select()
        settle { rows(page.requireView().findViewById(R.id.workshopWarehouseKindRV)) == listOf("昆山市园区标准厂房出租") }
        // the 厂房仓库 screen's lists take none of the 分类 tab's picks, nor the 分类 tab theirs
        val list = Robolectric.buildActivity(WorkshopWarehouseListActivity::class.java).setup().get()
        val listRv = list.supportFragmentManager.fragments.filterIsInstance<WorkshopWarehouseListFragment>()
            .first { it.workshopWarehouseType == 0 }.requireView().findViewById<RecyclerView>(R.id.workshopWarehouseKindRV)
        // The 厂房仓库 screen starts with both listings, so the pick made on the 分类 tab does not reach
        // it.
        settle { rows(listRv).size == 2 }
        list.findViewById<View>(R.id.linearMianJi).performClick()
        val listAreas = field<ViewGroup>(list, "mianJiFilterTagFlowLayout")
        settle { listAreas.childCount > 0 }
        // A different range here narrows this screen to another listing.
        tap(listAreas, "2000-5000㎡")
        settle { rows(listRv) == listOf("余杭区单层钢结构厂房出租 可分租") }
        // The 分类 page's acrId is still "1102" after the list screen's pick.
        assertEquals("1102", field<String>(page, "acrId"))
        // a 区域 tag tapped again clears the shared area id
        val areas = field<ViewGroup>(kind, "areaFilterTagFlowLayout")
        // Each pass reopens the 区域 panel and taps 余杭区: the first tap sets workshopAreaId to 330110
        // and the second clears it to 0.
        for (id in listOf(330110, 0)) {
            kind.requireView().findViewById<View>(R.id.linearArea).performClick()
            settle { areas.childCount > 0 }
            tap(areas, "余杭区")
            assertEquals(id, Constants.workshopAreaId)
        }
    }

    @Test
    fun failedRefreshLeavesLoadMoreAppending() {
        // Publishing needs the token that logInAsNewUser leaves in MMKV.
        logInAsNewUser()
        repeat(9) { // 11 workshops for rent: a second page
            RetrofitUtils.getApi().publishLeaseSaleInformation(hashMapOf("Token" to MMKVUtils.getToken(), "title" to "出租厂房$it",
                "siteid" to "1", "Intid" to "1", "Typeid" to "1201")).blockingFirst()
        }
        val main = main()
        main.findViewById<View>(R.id.linearKind).performClick()
        val list = Robolectric.buildActivity(WorkshopWarehouseListActivity::class.java).setup().get()
        // The same steps run on the 分类 tab's rent page and on the 厂房仓库 screen's rent page.
        for (page in listOf(main.supportFragmentManager.fragments.filterIsInstance<WorkshopWarehouseKindFragment>().first { it.workshopWarehouseType == 0 },
            list.supportFragmentManager.fragments.filterIsInstance<WorkshopWarehouseListFragment>().first { it.workshopWarehouseType == 0 })) {
            val rv = page.requireView().findViewById<RecyclerView>(R.id.workshopWarehouseKindRV)
            val layout = page.requireView().findViewById<SmartRefreshLayout>(R.id.workshopWarehouseKindRefreshLayout)
            // Ten rows are the first page; the 11th stays for load-more.
            settle { rows(rv).size == 10 }
            // Toasts are cleared so that the awaited 503 text can only come from this refresh.
            ShadowToast.reset()
            server.offline = true
            (page as OnRefreshLoadMoreListener).onRefresh(layout)
            settle { lastToast()?.contains("503") == true }
            server.offline = false
            // Load-more after the failed refresh must add the 11th row to the 10 still shown.
            page.onLoadMore(layout)
            settle { rows(rv).size == 11 }
        }
    }

    @Test
    fun listActivityPriceTagsFollowSiteUnitAndFilter() {
        Constants.siteId = 4 // prices per day
        val act = Robolectric.buildActivity(WorkshopWarehouseListActivity::class.java).setup().get()
        // Tab 2 is the page whose workshopWarehouseType is 2.
        act.findViewById<TabLayout>(R.id.workShopKindIndicator).getTabAt(2)!!.select()
        val page = act.supportFragmentManager.fragments.filterIsInstance<WorkshopWarehouseListFragment>().first { it.workshopWarehouseType == 2 }
        val rv = page.requireView().findViewById<RecyclerView>(R.id.workshopWarehouseKindRV)
        // punit is the code of the site's price unit, 2100 for site 4; the price tags are fetched
        // with it.
        settle { rows(rv) == listOf("嘉定区冷链仓库出租") && field<Int>(act, "punit") == 2100 }
        act.findViewById<View>(R.id.linearPrice).performClick()
        val prices = field<ViewGroup>(act, "priceFilterTagFlowLayout")
        settle { prices.childCount > 0 }
        // The price tags equal the code names returned by generalCodeTable(2100), in the same
        // order.
        assertEquals(RetrofitUtils.getApi().generalCodeTable(2100).blockingFirst().data.map { it.codename }, rows(prices, R.id.textFilterItem))
        tap(prices, "0.5元以下") // the listing costs 1.6
        settle { rows(rv).isEmpty() }
    }

    @Test
    fun searchRecordsHistoryShowsMatchesPerTabAndClears() {
        val controller = search()
        val search = controller.get()
        // The hot search tags have loaded, so the screen's own requests are done.
        settle { search.findViewById<ViewGroup>(R.id.hotSearchTagFlow).childCount > 0 }
        // The spaces around the key are trimmed: the history later holds "仓库".
        search.findViewById<EditText>(R.id.editSearchContent).setText(" 仓库 ")
        search.findViewById<View>(R.id.textSearch).performClick()
        val result = Robolectric.buildActivity(SearchResultActivity::class.java, started(SearchResultActivity::class.java)).setup().get()
        val rv = result.findViewById<RecyclerView>(R.id.searchResultRV)
        // Tab 2 of the results lists only warehouses.
        result.findViewById<TabLayout>(R.id.searchResultMagicIndicator).getTabAt(2)!!.select()
        // Compared as sets because the order of the two matches is not checked.
        settle { rows(rv).toSet() == setOf("萧山区标准仓库出租 带卸货平台", "嘉定区冷链仓库出租") }
        result.findViewById<View>(R.id.linearMianJi).performClick()
        val areas = field<ViewGroup>(result, "mianJiFilterTagFlowLayout")
        tap(areas, "1000-2000㎡")
        settle { rows(rv) == listOf("萧山区标准仓库出租 带卸货平台") }
        // one chip at a time, and a chip tapped again clears its filter
        tap(areas, "2000-5000㎡")
        settle { rows(rv) == listOf("嘉定区冷链仓库出租") }
        // After the second chip is tapped, only that chip is checked.
        assertEquals(listOf("2000-5000㎡"), children(areas).filter { (it as Checkable).isChecked }.map { it.findViewById<TextView>(R.id.textFilterItem).text.toString() })
        tap(areas, "2000-5000㎡")
        settle { rows(rv).size == 2 }
        // The second tap on the same chip unchecks it and both warehouses return.
        assertEquals(0, children(areas).count { (it as Checkable).isChecked })
        // Pausing and resuming the search screen makes it show the key just searched.
        controller.pause().resume()
        val history = search.findViewById<ViewGroup>(R.id.historySearchTagFlow)
        assertEquals(listOf("仓库"), rows(history, R.id.textHistorySearchItem))
        // Clearing asks for confirmation; the positive button empties both the tag flow and the
        // stored history.
        search.findViewById<View>(R.id.imageClearHistorySearch).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(0, history.childCount)
        assertEquals("", MMKVUtils.getWorkshopWarehouseHistorySearch())
    }

    @Test
    fun searchStartTabLoadsOnceAndLoadMoreAfterFailedRefreshAppends() {
        // Eleven warehouses whose titles contain 翻页 give that key one full page of 10 and one row
        // on page 2.
        logInAsNewUser()
        val titles = (1..11).map { "翻页仓库$it" }
        for (t in titles) RetrofitUtils.getApi().publishLeaseSaleInformation(hashMapOf("Token" to MMKVUtils.getToken(), "Infoid" to "0",
            "title" to t, "siteid" to "1", "Intid" to "1", "Typeid" to "1202", "Typename" to "仓库")).blockingFirst()
        // start tab 仓库出租: its first page comes once, though the server answers only after the tab's refresh began
        val result = synchronized(server) {
            // Built and waited on inside synchronized(server), so settle has seen isRefresh turn
            // true before the lock is released.
            Robolectric.buildActivity(SearchResultActivity::class.java, Intent(app, SearchResultActivity::class.java)
                .putExtra("SEARCH_KEY", "翻页").putExtra("index", 2)).setup().get().also { r -> settle { field<Boolean>(r, "isRefresh") } }
        }
        val rv = result.findViewById<RecyclerView>(R.id.searchResultRV)
        // settle cannot return within 1.5 s of wall-clock time, which leaves room for a second
        // load of page 1. After that, isRefresh must also be false.
        val quiet = System.currentTimeMillis() + 1500
        settle { System.currentTimeMillis() > quiet && !field<Boolean>(result, "isRefresh") }
        // Exactly 10 rows means page 1 was shown once, not 20 after two loads.
        assertEquals(10, rows(rv).size)
        // a failed refresh, then load-more appends page 2
        val layout = result.findViewById<SmartRefreshLayout>(R.id.searchResultSmartRefreshLayout)
        ShadowToast.reset()
        // With the server offline the refresh fails; any toast shows that its failure was handled.
        server.offline = true
        result.onRefresh(layout)
        settle { lastToast() != null }
        server.offline = false
        // Load-more then brings page 2, and the set check shows all 11 titles, each once.
        result.onLoadMore(layout)
        settle { rows(rv).size == 11 }
        assertEquals(titles.toSet(), rows(rv).toSet())
    }

    @Test
    fun blankKeyAndTwentyFirstKeyAreNotRecorded() {
        val controller = search()
        val edit = controller.get().findViewById<EditText>(R.id.editSearchContent)
        // A key of spaces is trimmed to "" and still starts the result screen with that empty
        // SEARCH_KEY, but is not recorded.
        edit.setText("  ")
        controller.get().findViewById<View>(R.id.textSearch).performClick()
        assertEquals("", started(SearchResultActivity::class.java).getStringExtra("SEARCH_KEY"))
        assertEquals("", MMKVUtils.getWorkshopWarehouseHistorySearch())
        // Twenty stored keys fill the history.
        val full = ArrayList((1..20).map { "k$it" })
        MMKVUtils.saveWorkshopWarehouseHistorySearch(full)
        // The screen reloads the 20 keys on resume.
        controller.pause().resume()
        edit.setText("厂房")
        controller.get().findViewById<View>(R.id.textSearch).performClick()
        assertEquals("厂房", started(SearchResultActivity::class.java).getStringExtra("SEARCH_KEY"))
        // Searching 厂房 with 20 keys stored leaves the history exactly as saved: the 21st key is
        // not added.
        assertEquals(GsonUtils.toJson(full), MMKVUtils.getWorkshopWarehouseHistorySearch())
    }
}
