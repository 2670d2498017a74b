/*
 * Exercises the course, audio and order screens under Robolectric against the test server: tab
 * lists and paging, search with history, playing free episodes and refusing unbought ones, buying,
 * the my-courses tabs with pay-again and cancel, audio playback and seeking, and browse histories.
 * Helpers build activities directly or from the intent the app last started, lay out RecyclerViews
 * so rows exist, and pick rows by the id of their title view. Several tests repeat one sequence:
 * load page 1, fail a refresh with the server offline, then pull up and expect page 2 appended to
 * page 1.
 */
package com.elvetra.cfw

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.*
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elvetra.cfw.base.presenter.imp.CourseDetailPresenterImp
import com.elvetra.cfw.home_page.activity.*
import com.elvetra.cfw.home_page.fragment.*
import com.elvetra.cfw.log_in.PasswordLogInActivity
import com.elvetra.cfw.mine.activity.*
import com.elvetra.cfw.mine.fragment.*
import com.elvetra.cfw.utils.*
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xgr.easypay.EasyPay
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.time.Duration

class CourseTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls RetrofitUtils.getApi() afresh.
     */
    private val api get() = RetrofitUtils.getApi()

    /** idleUntil with the looper's clock moving, for refresh animations and delayed posts. */

    private fun rows(rv: RecyclerView, id: Int = R.id.textCourseName): List<View> {
        // Lays the list out at exactly 1080 by 20000 pixels so every row is bound, then keeps only
        // children that hold id. Rows without that view are dropped from counts and taps.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(id) != null }
    }

    private fun titles(rv: RecyclerView, id: Int = R.id.textCourseName) = rows(rv, id).map { it.findViewById<TextView>(id).text.toString() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)?.text?.toString()
    private fun <A : Activity> build(c: Class<A>) = Robolectric.buildActivity(c).setup().get()
    /**
     * Takes the next started intent off the queue and builds c with it, so callers must know which
     * activity was started next.
     */
    private fun <A : Activity> started(c: Class<A>): A = Robolectric.buildActivity(c, shadowOf(app).nextStartedActivity).setup().get()
    /**
     * Uses the first fragment of class c, whose view must already exist.
     */
    private fun list(a: FragmentActivity, c: Class<*>, id: Int) = a.supportFragmentManager.fragments.first { c.isInstance(it) }.requireView().findViewById<RecyclerView>(id)
    private fun confirmDialog() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    private fun courseDetail(id: Int): CourseDetailActivity {
        // The static starter records the intent on the application; started then builds the detail
        // screen from it and waits until its episodes are bound.
        CourseDetailActivity.startCourseDetailActivity(app, id, 0)
        return started(CourseDetailActivity::class.java).also { idleUntil { episodes(it).isNotEmpty() } }
    }

    private fun episodes(d: Activity) = rows(d.findViewById(R.id.courseDetailRV), R.id.textLessonTitle)

    /** Runs a refresh of [l] while the server is away and waits until its failure is handled. */
    private fun failRefresh(l: OnRefreshLoadMoreListener, srl: SmartRefreshLayout) {
        // Toasts are reset so lastToast stays null until this refresh's failure shows one.
        ShadowToast.reset()
        server.offline = true
        l.onRefresh(srl)
        idleUntil { lastToast() != null }
        server.offline = false
    }

    @Test
    fun tabsListTheirClassPageOnAndOpenOnlyWhenLoggedIn() {
        // Eleven courses added with the same arguments put the tab past one page of 10.
        repeat(11) { server.addCourse(9001, 103, "厂房课$it", "10") }
        val a = build(CloudCurriculumActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.cloudCurriculumIndicator)
        val rv = a.findViewById<RecyclerView>(R.id.cloudCurriculumRV)
        // The list is ready once the three tabs exist and the first tab has rows.
        idleUntil { tabs.tabCount == 3 && rows(rv).isNotEmpty() }
        tabs.getTabAt(2)!!.select()
        // Waits for the earlier tab's title to disappear, then expects a full page of 10.
        settle { "园区招商实战" !in titles(rv) }
        assertEquals(10, rows(rv).size)
        val srl = a.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // A failed refresh leaves the next pull-up adding its page to the list.
        failRefresh(a, srl)
        srl.autoLoadMore()
        // 12 rows: the 11 courses added and 如何挑选厂房 from the server's own data.
        settle { rows(rv).size == 12 }
        assertTrue(titles(rv).containsAll((0..10).map { "厂房课$it" } + "如何挑选厂房"))
        // Lets the footer finish its animation before its text is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val footer = srl.refreshFooter!!.view.findViewById<TextView>(a.resources.getIdentifier("srl_classics_title", "id", a.packageName))
        // The footer must not still show the failed text once the load-more has succeeded.
        assertNotEquals(a.getString(a.resources.getIdentifier("srl_footer_failed", "string", a.packageName)), footer.text)
        // Without a login a row opens the password login screen; after logInAsNewUser the same row
        // opens the video with VIDEO_ID 1003.
        rows(rv)[0].performClick()
        assertEquals(PasswordLogInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        logInAsNewUser()
        rows(rv)[0].performClick()
        assertEquals(1003, shadowOf(app).nextStartedActivity.getIntExtra("VIDEO_ID", 0))
    }

    @Test
    fun audioTabsListTheirClassAndOpenDetail() {
        logInAsNewUser()
        val a = build(AudioFrequencyActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.audioFrequencyRV)
        // The first tab lists 制造业周报 but not 工厂成本管理, which belongs to tab 1.
        idleUntil { "制造业周报" in titles(rv) }
        assertFalse("工厂成本管理" in titles(rv))
        a.findViewById<TabLayout>(R.id.audioFrequencyIndicator).getTabAt(1)!!.select()
        settle { titles(rv) == listOf("工厂成本管理") }
        rows(rv)[0].performClick()
        // The row opens the audio detail with AUDIO_ID 2002.
        assertEquals(2002, shadowOf(app).nextStartedActivity.getIntExtra("AUDIO_ID", 0))
        // After a failed refresh, the pull-up adds page 2 to page 1.
        repeat(10) { server.addCourse(9003, 202, "音频$it", "0") }
        val srl = a.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        a.onRefresh(srl)
        settle { rows(rv).size == 10 }
        failRefresh(a, srl)
        srl.autoLoadMore()
        // Waits for any change from 10, then requires exactly 11, so a page added twice also
        // fails.
        settle { rows(rv).size != 10 }
        assertEquals(11, rows(rv).size)
    }

    @Test
    fun searchKeepsHistoryAndEachTabShowsItsMatches() {
        // The key varies between runs, so courses added with another key are not matched.
        val key = "检索" + System.nanoTime() % 100000
        repeat(11) { server.addCourse(9001, 109, "$key 视频$it", "10") }
        repeat(11) { server.addCourse(9003, 201, "$key 音频$it", "10") }
        build(CloudCurriculumActivity::class.java).findViewById<View>(R.id.relativeSearch).performClick()
        started(SearchActivity::class.java).findViewById<EditText>(R.id.editSearchContent).apply { setText(key) }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(MMKVUtils.getCloudClassAudioHistorySearch().contains(key))
        val result = started(CloudCurriculumAndAudioSearchResultActivity::class.java)
        val courses = list(result, CloudCurriculumSearchResultFragment::class.java, R.id.cloudCurriculumAndAudioSearchResultRV)
        // after a refresh that fails, load-more still appends the next page, on either tab
        fun failRefresh(rv: RecyclerView) {
            val srl = rv.parent as SmartRefreshLayout
            ShadowToast.reset()
            server.offline = true
            (result.supportFragmentManager.fragments.first { it.view === srl } as OnRefreshLoadMoreListener).onRefresh(srl)
            settle { ShadowToast.shownToastCount() > 0 && srl.state == RefreshState.None }
            server.offline = false
        }
        idleUntil { rows(courses).size == 10 }
        failRefresh(courses)
        (courses.parent as SmartRefreshLayout).autoLoadMore()
        settle { rows(courses).size == 11 }
        assertTrue(titles(courses).all { it.startsWith("$key 视频") })
        // Page 1 of the pager holds the audio results.
        result.findViewById<ViewPager>(R.id.searchResultVP).setCurrentItem(1, false)
        val audio = list(result, AudioSearchResultFragment::class.java, R.id.cloudCurriculumAndAudioSearchResultRV)
        idleUntil { rows(audio).size == 10 }
        failRefresh(audio)
        (audio.parent as SmartRefreshLayout).autoLoadMore()
        settle { rows(audio).size == 11 }
        assertTrue(titles(audio).all { it.startsWith("$key 音频") })
    }

    @Test
    fun freeCoursePlaysItsEpisodeAndUnboughtOneRefuses() {
        logInAsNewUser()
        // A price of "0" makes the course free, so its detail shows 已购买 and its first episode
        // plays.
        val free = server.addCourse(9001, 109, "免费课", "0")
        val d = courseDetail(free)
        assertEquals("已购买", text(d, R.id.tvBuyText))
        episodes(d)[0].performClick()
        val player = d.findViewById<StandardGSYVideoPlayer>(R.id.courseDetailVideoPlayer)
        // The player's URL is built from the course id and the episode number 1.
        assertEquals("https://media.example/Upload/File/media/video/$free-1.mp4", player.url)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        // Course 1001 is not bought: its button offers to buy, and tapping an episode only shows a
        // toast.
        val paid = courseDetail(1001)
        assertEquals("立即购买", text(paid, R.id.tvBuyText))
        episodes(paid)[0].performClick()
        assertEquals("该视频还未购买", lastToast())
    }

    @Test
    fun orderStaysUnpaidUntilBillingSaysPaidThenSuccessShowsTheCourse() {
        logInAsNewUser()
        courseDetail(1002).findViewById<View>(R.id.relativeAtOnceBuyContainer).performClick()
        // Waits until the buy tap has started an activity, expected to be the order confirmation.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val order = started(ConfirmationOfOrderActivity::class.java)
        val orderId = order.intent.getStringExtra("ORDER_ID")!!
        // The screen is ready once both the course title and the 订单信息获取成功 toast have shown.
        idleUntil { text(order, R.id.textCourseTitle) == "园区招商实战" && lastToast() == "订单信息获取成功" }
        val pay = order.findViewById<View>(R.id.relativeConfirmPaymentContainer)
        // The first payment attempt fails: it shows 支付失败, starts nothing, and the course state
        // stays 0.
        pay.performClick()
        assertEquals("支付失败", lastToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, api.getCourseDetailStatus(1002).blockingFirst().state)
        // The payment answers paid once and the server marks the order paid, so the second tap
        // opens the success screen.
        EasyPay.answerPaidOnceForTest()
        assertTrue(server.markOrderPaid(orderId))
        pay.performClick()
        val done = started(SuccessfulPaymentActivity::class.java)
        idleUntil { text(done, R.id.textCourseTitle) == "园区招商实战" }
        assertEquals("订单号：$orderId", text(done, R.id.textOrderNo))
        val again = courseDetail(1002)
        // Course 1002's detail now shows 已购买.
        idleUntil { text(again, R.id.tvBuyText) == "已购买" }
        // with the network lost, neither order lookup leaves its loading dialog open
        server.offline = true
        Robolectric.buildActivity(ConfirmationOfOrderActivity::class.java, order.intent).setup()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        CourseDetailPresenterImp().getOrderInfo(again, orderId)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        server.offline = false
    }

    @Test
    fun myOrdersByStatusPayAgainAndCancel() {
        logInAsNewUser()
        // One order is left unpaid (1003) and one is marked paid (1004).
        val unpaid = api.getOrderId(infoid = 1003).blockingFirst().orderid
        server.markOrderPaid(api.getOrderId(infoid = 1004).blockingFirst().orderid)
        val a = build(MyCoursesActivity::class.java)
        // The all-courses tab lists both, whatever their status.
        idleUntil { titles(list(a, AllCoursesFragment::class.java, R.id.userCoursesRV)).toSet() == setOf("如何挑选厂房", "税收优惠政策汇总") }
        val vp = a.findViewById<ViewPager>(R.id.myCourseViewPager)
        // Page 2 holds only paid courses and page 1 only unpaid ones.
        vp.setCurrentItem(2, false)
        idleUntil { titles(list(a, SuccessfulPaymentCoursesFragment::class.java, R.id.userCoursesRV)) == listOf("税收优惠政策汇总") }
        vp.setCurrentItem(1, false)
        val toPay = list(a, ToBePaidCoursesFragment::class.java, R.id.userCoursesRV)
        idleUntil { titles(toPay) == listOf("如何挑选厂房") }
        rows(toPay)[0].findViewById<View>(R.id.btnAtOncePay).performClick()
        // Pay-again starts the order screen with the unpaid order's id.
        assertEquals(unpaid, shadowOf(app).nextStartedActivity.getStringExtra("ORDER_ID"))
        // Cancelling needs the dialog confirmed; the row then goes away and a toast confirms the
        // cancellation.
        rows(toPay)[0].findViewById<View>(R.id.btnCancelCourseOrder).performClick()
        confirmDialog()
        settle { rows(toPay).isEmpty() }
        assertEquals("课程订单取消成功", lastToast())
        // Eleven paid courses: the pull-up brings the eleventh.
        repeat(10) { server.markOrderPaid(api.getOrderId(infoid = server.addCourse(9001, 101, "已购$it", "10")).blockingFirst().orderid) }
        // With ten more paid courses, the paid tab has 11 entries and needs a refresh to pick them
        // up.
        vp.setCurrentItem(2, false)
        val paid = list(a, SuccessfulPaymentCoursesFragment::class.java, R.id.userCoursesRV)
        val srl = paid.parent as SmartRefreshLayout
        val fragment = a.supportFragmentManager.fragments.first { it is SuccessfulPaymentCoursesFragment } as OnRefreshLoadMoreListener
        fragment.onRefresh(srl)
        settle { rows(paid).size == 10 }
        // a refresh lost on the network ends, and the pull-up after it still appends
        ShadowToast.reset()
        server.offline = true
        fragment.onRefresh(srl)
        // A failed refresh counts as ended once a toast has shown and the layout state is None.
        settle { ShadowToast.shownToastCount() > 0 && srl.state == RefreshState.None }
        server.offline = false
        srl.autoLoadMore()
        settle { rows(paid).size == 11 }
    }

    @Test
    fun audioPlaysPausesAndSeeks() {
        logInAsNewUser()
        // A duration of 200000 ms is 200 s, shown as 03:20 in the total-time text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/Upload/File/media/audio/2001-1.mp3"), ShadowMediaPlayer.MediaInfo(200000, 0))
        // With the detail request failed, tapping play and closing the screen do nothing.
        server.offline = true
        // The detail request fails, then play is tapped and the screen destroyed; the test expects
        // this to get through without an error.
        AudioDetailActivity.startAudioDetailActivity(app, 2001)
        Robolectric.buildActivity(AudioDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            .apply { idleUntil { lastToast() != null }; get().findViewById<View>(R.id.imagePauseOrPlay).performClick() }.destroy()
        server.offline = false
        // Back online, the same audio opens normally.
        AudioDetailActivity.startAudioDetailActivity(app, 2001)
        val a = started(AudioDetailActivity::class.java)
        idleUntil { rows(a.findViewById(R.id.audioDetailRV), R.id.textAudioTitle).isNotEmpty() && text(a, R.id.textAudioTitle) == "制造业周报" }
        assertEquals("03:20", text(a, R.id.textAudioTotalProgress))
        val play = a.findViewById<View>(R.id.imagePauseOrPlay)
        play.performClick()
        // Moving the main looper's clock 5 s ahead advances playback to 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        idleUntil { text(a, R.id.textAudioCurrentProgress) == "00:05" }
        // Pauses, then one DPAD_RIGHT on the seek bar moves the position from 00:05 to 00:15, ten
        // seconds ahead.
        play.performClick()
        a.findViewById<SeekBar>(R.id.audioProgressSeekBar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        idleUntil { text(a, R.id.textAudioCurrentProgress) == "00:15" }
    }

    @Test
    fun historiesListWhatIOpenedAndClear() {
        logInAsNewUser()
        // Opening course 1003's detail and uploading a record for 2002 leave one entry in each
        // history.
        courseDetail(1003)
        api.uploadUserAudioAndVideoBrowsingRecordsData(infoId = "2002").blockingFirst()
        // The same checks run for the course history and the audio history, each with its own list
        // id and expected title.
        for ((c, id, title) in listOf(Triple(CloudCurriculumBrowseRecordActivity::class.java, R.id.cloudCurriculumBrowseRecordRV, "如何挑选厂房"),
                Triple(AudioFrequencyBrowseRecordActivity::class.java, R.id.audioBrowseRecordRV, "工厂成本管理"))) {
            val a = build(c)
            val rv = a.findViewById<RecyclerView>(id)
            idleUntil { titles(rv) == listOf(title) }
            // Ten more: after a failed refresh, the pull-up adds the eleventh record.
            repeat(10) { api.uploadUserAudioAndVideoBrowsingRecordsData(infoId = server.addCourse(if (id == R.id.audioBrowseRecordRV) 9003 else 9001, 101, "看过$it", "0").toString()).blockingFirst() }
            val srl = rv.parent as SmartRefreshLayout
            (a as OnRefreshLoadMoreListener).onRefresh(srl)
            // The history shows 10 of its 11 records, and the 11th comes only with load-more.
            settle { rows(rv).size == 10 }
            failRefresh(a, srl)
            srl.autoLoadMore()
            // Waits until the count changes and load-more has ended, then requires exactly 11.
            settle { rows(rv).size != 10 && srl.state == RefreshState.None }
            assertEquals(11, rows(rv).size)
            // Clearing needs the dialog confirmed and empties the list.
            a.findViewById<View>(R.id.textClearRecord).performClick()
            confirmDialog()
            settle { rows(rv).isEmpty() }
        }
    }
}
