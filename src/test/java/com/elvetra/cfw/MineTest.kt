/*
 * Tests the Mine tab, settings, version info, feedback and the home service cards under
 * Robolectric, checking both the screens and the server state read back through RetrofitUtils'
 * Api. Small helpers take the next started intent from an activity's shadow, assert its target
 * class and build that activity, so a test follows the app's navigation one hop at a time.
 * Settings tests confirm a dialog and wait for the stored token to empty. Feedback tests hand the
 * picture picker's result back by hand and read what the server stored.
 */
package com.elvetra.cfw

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.mine.activity.FeedBackActivity
import com.elvetra.cfw.mine.activity.SettingActivity
import com.elvetra.cfw.mine.activity.VersionInfoActivity
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.other.RichTextWebViewActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class MineTest : AppTest() {
    private val api get() = RetrofitUtils.getApi()
    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next started
     * activity, and null once none is left.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * The next started intent must target cls, and the !! throws for an intent without a
     * component; the activity is then built from that intent through setup.
     */
    private fun <T : Activity> open(a: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, started(a).also { assertEquals(cls.name, it.component!!.className) }).setup().get()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.web() = shadowOf(findViewById<WebView>(R.id.webView))
    /**
     * Lowercase hex MD5 of the password, the form passwordLogIn is given in these tests.
     */
    private fun md5(s: String) = EncryptUtils.encryptMD5ToString(s).lowercase()

    /** Opens settings, taps [id] and confirms; the app returns to MainActivity logged out. */
    private fun settingsConfirm(id: Int) {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click(id)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The token emptying marks that the confirmation went through; only then are the finishing
        // state and the started MainActivity checked.
        idleUntil { MMKVUtils.getToken().isEmpty() }
        assertTrue(settings.isFinishing)
        assertEquals(MainActivity::class.java.name, started(settings).component!!.className)
    }

    @Test
    fun mineTabShowsMyAccountListingsAndCourses() {
        val mobile = logInAsNewUser()
        for (title in listOf("一号厂房", "二号仓库"))
            // Two listings for this user give "已发布的2" on the Mine tab.
            api.publishLeaseSaleInformation(hashMapOf("Token" to MMKVUtils.getToken(), "title" to title, "siteid" to "1", "Intid" to "1")).blockingFirst()
        // markOrderPaid must accept the order for infoid 1001; the first latest-course row later
        // starts an intent whose VIDEO_ID is that same 1001.
        assertTrue(server.markOrderPaid(api.getOrderId(infoid = 1001).blockingFirst().orderid))
        // Set to "1" here, it reads "0" with "普通会员" after the tab loads, so loading the Mine tab
        // overwrites the stored level with the server's.
        CFWApplication.vipLevel = "1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.linearMine)
        idleUntil { main.text(R.id.textMyCoursesTitle1) == "工业用地政策解读" && main.text(R.id.textPublishedSaleInformationNumber) == "已发布的2" }
        assertEquals("hi,$mobile", main.text(R.id.textUserName))
        assertEquals("普通会员" to "0", main.text(R.id.tvVipLv) to CFWApplication.vipLevel)
        assertEquals("待审核的0", main.text(R.id.textToBeAuditedLeaseSaleInformationNumber))
        main.click(R.id.linearLatestCourseItem1)
        assertEquals(1001, started(main).getIntExtra("VIDEO_ID", 0))
        main.click(R.id.linearUserAgreement)
        val page = open(main, RichTextWebViewActivity::class.java)
        assertEquals("用户协议" to "https://app.example/appyhxy/yhxy.html", page.text(R.id.textWebViewTitle) to page.web().lastLoadedUrl)
    }

    @Test
    fun deletingTheAccountRemovesItAndReturnsToMainLoggedOut() {
        val mobile = logInAsNewUser("delme1")
        settingsConfirm(R.id.textDelUser)
        // After deletion, the same mobile and password hash are refused with "用户名或密码错误".
        assertEquals("用户名或密码错误", api.passwordLogIn(mobile, md5("delme1")).blockingFirst().message)
    }

    @Test
    fun logOutEndsTheSessionButKeepsTheAccount() {
        val mobile = logInAsNewUser("keep12")
        val token = MMKVUtils.getToken()
        settingsConfirm(R.id.textLogOut)
        // The token saved before logout now gets status -3 from getPersonalInfo, while a fresh
        // password login still returns status 0.
        assertEquals(-3, api.getPersonalInfo(token).blockingFirst().status)
        assertEquals(0, api.passwordLogIn(mobile, md5("keep12")).blockingFirst().status)
    }

    @Test
    fun versionCheckSaysUpToDateAndLegalPagesOpen() {
        // The installed app is as new as the server's latest version (2).
        val app = RuntimeEnvironment.getApplication()
        // Set on the shadow package info before VersionInfoActivity is built, so its version check
        // reads 2.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        val version = Robolectric.buildActivity(VersionInfoActivity::class.java).setup().get()
        version.click(R.id.relativeCheckNewVersion)
        idleUntil { lastToast() == "已是最新版本" }
        version.click(R.id.textPrivacyPolicy)
        assertEquals("https://app.example/appyhxy/yszc.html", open(version, CommonWebViewActivity::class.java).web().lastLoadedUrl)
        version.click(R.id.relativeFunctionIntroduction)
        assertEquals("功能介绍", open(version, RichTextWebViewActivity::class.java).text(R.id.textWebViewTitle))
    }

    /** Taps an upload slot and answers the picker (request 188) with new files of these names. */
    private fun pickPictures(feedback: FeedBackActivity, slot: Int, vararg names: String) {
        // the picker's double-tap guard refuses a tap within 600 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        feedback.click(slot)
        // peek leaves the intent in place; the next line takes it to check its request code and
        // answer it.
        idleUntil { shadowOf(feedback).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        val dir = java.nio.file.Files.createTempDirectory("pick").toFile()
        // Each name becomes a file in a fresh temp directory, holding its own name as content;
        // path and compressPath both point at it.
        val media = names.map { File(dir, it).apply { writeText(it) }.path }.map { LocalMedia().apply { path = it; compressPath = it } }
        // receiveResult matches pick.intent to its request and delivers RESULT_OK with the
        // picker's result intent, as the picker itself would.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(media)))
    }

    @Test
    fun feedbackUploadsPicturesAndSendsTheirAddresses() {
        logInAsNewUser()
        ShadowEnvironment.addExternalDir("sd")
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        pickPictures(feedback, R.id.imageUploadItem1, "a.png")
        idleUntil { feedback.text(R.id.textUploadImagesNumber) == "1/5张" }
        pickPictures(feedback, R.id.imageUploadItem2, "b.jpg", "c.gif")
        // The second pick adds two pictures to the first one, giving "3/5张".
        idleUntil { feedback.text(R.id.textUploadImagesNumber) == "3/5张" }
        // Clearing the first picture moves the other two up.
        feedback.click(R.id.imageClearImage1)
        // Clearing slot 1 leaves two pictures: two clear buttons show and the third is gone.
        assertEquals("2/5张", feedback.text(R.id.textUploadImagesNumber))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.imageClearImage1, R.id.imageClearImage2, R.id.imageClearImage3).map { feedback.findViewById<View>(it).visibility })
        val content = "图片里的厂房信息已过期，请尽快核实处理。"
        feedback.findViewById<EditText>(R.id.editFeedBackContent).setText(content)
        feedback.click(R.id.btnSubmitFeedbackContent)
        idleUntil { feedback.isFinishing }
        val saved = server.lastFeedback()!!
        assertEquals(content, saved.get("content").asString)
        // imglist must read "[first,second]": the two groups split at the last comma, so with a
        // third entry the first group would hold a comma and fail the URL pattern checked next.
        val sent = Regex("^\\[(.+),(.+)]$").find(saved.get("imglist").asString)!!.groupValues.drop(1)
        assertTrue(sent.toString(), sent.all { it.matches(Regex("https://uploads\\.example/upload/image/\\d+/\\d+\\.(jpg|gif)")) })
        // Only jpg and gif are sent: the cleared a.png never goes out.
        assertEquals(setOf("jpg", "gif"), sent.map { it.substringAfterLast('.') }.toSet())
    }

    @Test
    fun feedbackShorterThanFifteenCharactersIsRefused() {
        logInAsNewUser()
        val before = server.lastFeedback()
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // The text inside the spaces has 14 characters, and 18 with the four spaces, so the
        // refusal shows that the trimmed text is counted against the minimum of 15.
        feedback.findViewById<EditText>(R.id.editFeedBackContent).setText("  这是一条十四个字的反馈内容啊  ")
        feedback.click(R.id.btnSubmitFeedbackContent)
        idleUntil { lastToast() == "反馈内容最少输入15字" }
        // 200 ms of real time gives any background send a chance to reach the server before
        // lastFeedback is compared with the value read before the tap.
        Thread.sleep(200)
        assertEquals(before, server.lastFeedback())
    }

    @Test
    fun homeServiceCardsOpenTheirPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<View>(R.id.recommendAppRV)
        // Laying the card list out creates the card views, so findViewById can reach the cards.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // 上市服务 shows the server's page once it has arrived, its relative image paths on the site's host.
        idleUntil { rv.findViewById<View>(R.id.relativeListingService).performClick(); started(main).getStringExtra("CONTENT") != "" }
        // A fresh tap, now that the content is loaded, yields the intent the next line builds.
        rv.findViewById<View>(R.id.relativeListingService).performClick()
        val stock = open(main, RichTextWebViewActivity::class.java)
        assertEquals("上市服务", stock.text(R.id.textWebViewTitle))
        assertEquals("<p>股权融资服务：为制造企业对接投资机构。</p><img src=\"https://cfw.example/Upload/image/stock.png\">",
            stock.web().lastLoadDataWithBaseURL.data)
        rv.findViewById<View>(R.id.relativeIndustrialAndCommercialTaxation).performClick()
        assertEquals("<p>财税服务：代理记账、税务筹划。</p>", open(main, RichTextWebViewActivity::class.java).web().lastLoadDataWithBaseURL.data)
        rv.findViewById<View>(R.id.relativeInvestmentPromotionService).performClick()
        // This card loads a page from the app's assets instead of server content.
        assertEquals("file:///android_asset/zirongfuwu.html", open(main, RichTextWebViewActivity::class.java).web().lastLoadedUrl)
    }
}
