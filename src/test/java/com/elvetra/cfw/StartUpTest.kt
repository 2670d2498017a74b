package com.elvetra.cfw

import android.view.View
import com.elvetra.cfw.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartUpTest : AppTest() {
    @Test
    fun agreeingStoresConsentAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { splash.supportFragmentManager.findFragmentByTag("SplashAgreementDialog")?.view != null }
        val dialog = splash.supportFragmentManager.findFragmentByTag("SplashAgreementDialog")!!.requireView()
        assertFalse(MMKVUtils.getAgreement())
        dialog.findViewById<View>(R.id.tv_dialog_agree_continue).performClick()
        assertTrue(MMKVUtils.getAgreement())
        idleUntil(5000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
