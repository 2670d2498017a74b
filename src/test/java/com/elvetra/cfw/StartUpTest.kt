/*
 * Robolectric tests that start the app's real activities and check what they open, store and show.
 * Most tests read launched screens from the application's shadow queue of started intents, where
 * each read consumes one entry. Each test builds its activities with setup() and then waits
 * through idleUntil for work that appears later, such as the agreement dialog, delayed screen
 * starts, toasts and the update dialog. Consent is read through MMKVUtils.getAgreement, and
 * logInAsNewUser is what moves the main-screen checks from the logged-out to the logged-in case.
 */
package com.elvetra.cfw

import android.content.ComponentName
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.elvetra.cfw.home_page.activity.DetailAddressActivity
import com.elvetra.cfw.home_page.activity.EnterpriseServiceActivity
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import com.elvetra.cfw.home_page.activity.WarehouseRentalPublishActivity
import com.elvetra.cfw.home_page.activity.PublishActivity
import com.elvetra.cfw.log_in.PasswordLogInActivity
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.receiver.HandleJPushMessageReceiver
import com.elvetra.cfw.receiver.JPushReceiver
import com.elvetra.cfw.service.JPushCommonService
import com.elvetra.cfw.utils.MMKVUtils
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartUpTest : AppTest() {
    /**
     * The getter reads the current application on every access, and nextStarted pops one intent
     * off the app-wide queue, so two calls in a row return two different starts or null.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * The tag is looked up again after waiting so the returned view is the one present once the
     * dialog fragment has actually inflated; requireView throws if it never did.
     */
    private fun agreementDialog(splash: SplashActivity): View {
        idleUntil { splash.supportFragmentManager.findFragmentByTag("SplashAgreementDialog")?.view != null }
        return splash.supportFragmentManager.findFragmentByTag("SplashAgreementDialog")!!.requireView()
    }

    @Test
    fun agreeingStoresConsentAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = agreementDialog(splash)
        // Consent starts false and only the agree click flips it, so the two asserts together
        // prove that the click is what stored it.
        assertFalse(MMKVUtils.getAgreement())
        dialog.findViewById<View>(R.id.tv_dialog_agree_continue).performClick()
        assertTrue(MMKVUtils.getAgreement())
        // MainActivity is not started synchronously by the click; peek is used so the following
        // line can still consume the same intent.
        idleUntil(5000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The next start skips the dialog and opens MainActivity again.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil(5000) { shadowOf(again).peekNextStartedActivity() != null }
        // The second splash must start MainActivity without adding the agreement fragment at all,
        // which is what proves the stored consent is read on startup.
        assertNull(again.supportFragmentManager.findFragmentByTag("SplashAgreementDialog"))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun disagreeShowsSecondPanelLinksOpenAgreementsAndExitCloses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = agreementDialog(splash)
        val content = dialog.findViewById<TextView>(R.id.auto_link_tv_splash_agreement_content_1)
        // Each ClickableSpan is clicked in text order and must start exactly one
        // CommonWebViewActivity whose URL extra is collected; the two-item expected list therefore
        // pins both the span count and their order.
        val urls = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).map {
            it.onClick(content)
            nextStarted()!!.also { i -> assertEquals(CommonWebViewActivity::class.java.name, i.component!!.className) }.getStringExtra("URL")
        }
        assertEquals(listOf("https://agreement.example/appyhxy/yhxy.html", "https://agreement.example/appyhxy/yszc.html"), urls)
        dialog.findViewById<View>(R.id.tv_dialog_disagree).performClick()
        // Disagreeing swaps panels inside the same dialog rather than closing it: the first panel
        // goes GONE and the second becomes VISIBLE.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ll_dialog).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ll_dialog_again).visibility)
        dialog.findViewById<View>(R.id.tv_dialog_again_exit_app).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(MMKVUtils.getAgreement())
        // Waiting 2.5 s of wall time and then idling gives any delayed start from the finishing
        // splash time to run, so the null check below covers late starts too.
        Thread.sleep(2500)
        idleUntil { true }
        assertNull(nextStarted())
    }

    @Test
    fun mainTabsAreLoginGatedPublishMenuOpensTheFourFormsAndBackAsksTwice() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.mainViewPager)
        assertEquals(4, pager.adapter!!.count)
        // While logged out, the Mine tab and a publish-menu option each start
        // PasswordLogInActivity, and the pager stays on page 0.
        main.findViewById<View>(R.id.linearMine).performClick()
        assertEquals(PasswordLogInActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(0, pager.currentItem)
        main.findViewById<View>(R.id.linearPublish).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.linearWorkshopRentOut).performClick()
        assertEquals(PasswordLogInActivity::class.java.name, nextStarted()!!.component!!.className)

        logInAsNewUser()
        // After login the tabs switch pages directly: Message goes to page 2 and Mine to page 3.
        main.findViewById<View>(R.id.linearMessage).performClick()
        assertEquals(2, pager.currentItem)
        main.findViewById<View>(R.id.linearMine).performClick()
        assertEquals(3, pager.currentItem)
        // The menu is reopened for each option, and each start is reduced to "Activity:flag"; for
        // example, linearWarehouseRental yields "PublishActivity:false".
        val forms = listOf(R.id.linearWorkshopRentOut, R.id.linearPlantSale, R.id.linearWarehouseRental, R.id.linearWarehouseSale).map {
            main.findViewById<View>(R.id.linearPublish).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(it).performClick()
            nextStarted()!!.let { i -> i.component!!.shortClassName.substringAfterLast('.') + ":" + i.getBooleanExtra("IS_WORKSHOP_OR_WAREHOUSE", false) }
        }
        assertEquals(listOf("PublishActivity:true", "PlantSalePublishActivity:true", "PublishActivity:false", "PlantSalePublishActivity:false"), forms)

        // A first back press is consumed, returning true, and only shows the toast; the activity
        // must still not be finishing afterwards.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // utilcode's ToastUtils shows its text in a custom view.
        idleUntil(3000) { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "再次点击退出APP" }
        assertFalse(main.isFinishing)
    }

    @Test
    fun updateDialogShowsOnlyWhenTheServerVersionIsNewer() {
        val newer = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { newer.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = newer.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        assertEquals("1. 新增有声课堂\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.tvDialogContent).text.toString())

        // With the package's default version code the dialog appears; raising it to 2 means the
        // test expects the served version to be no longer newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        val same = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The absence of a dialog cannot be awaited as a condition, so the test idles for a fixed
        // 2 s before checking.
        val end = System.currentTimeMillis() + 2000
        idleUntil { System.currentTimeMillis() > end }
        assertTrue(same.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun screensThatNothingStartsOpenWhenStarted() {
        for (c in listOf(DetailAddressActivity::class.java, EnterpriseServiceActivity::class.java, WarehouseRentalPublishActivity::class.java)) {
            // getActivityInfo throws NameNotFoundException when the activity is not declared in
            // the manifest, so this line doubles as a manifest check.
            app.packageManager.getActivityInfo(ComponentName(app, c), 0)
            val a = Robolectric.buildActivity(c, Intent(app, c)).setup().get()
            assertFalse(a.isFinishing)
        }
    }

    @Test
    fun pushServiceAndReceiversAreDeclared() {
        val pm = app.packageManager
        // Each service and receiver is resolved through the package manager by its component name,
        // which fails unless the manifest declares it.
        assertEquals(JPushCommonService::class.java.name, pm.getServiceInfo(ComponentName(app, JPushCommonService::class.java), 0).name)
        for (r in listOf(JPushReceiver::class.java, HandleJPushMessageReceiver::class.java)) {
            assertEquals(r.name, pm.getReceiverInfo(ComponentName(app, r), 0).name)
        }
    }
}
