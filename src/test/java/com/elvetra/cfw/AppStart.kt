package com.elvetra.cfw

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * README's start (not part of the test run): with the server replacement running, the app starts as Android
 * starts it — the Application from the manifest, the launcher activity, the privacy agreement accepted, and each
 * activity that is started opened in turn — and each screen that opens is printed with its visible texts.
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        ShadowLog.stream = null
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var previous: ActivityController<out Activity>? = null
        var screens = 0
        while (intent != null && screens++ < 12) {
            previous?.pause()
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
            previous?.stop()
            if (previous?.get()?.isFinishing == true) previous.destroy()
            previous = controller
            val toasts = ShadowToast.shownToastCount()
            settle(1500)
            show(controller.get(), toasts)
            val agree = ShadowDialog.getShownDialogs().filter { it.isShowing }
                .mapNotNull { it.findViewById<View>(R.id.tv_dialog_agree_continue) }.firstOrNull()
            if (agree != null) {
                println("-- accepting the privacy agreement")
                agree.performClick()
            }
            intent = settle(4000)
        }
    }

    /** Runs the main looper for [millis], or until an activity is started (returned). */
    private fun settle(millis: Long): Intent? {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun show(activity: Activity, toastsBefore: Int) {
        println("== ${activity.javaClass.name}")
        println("   " + texts(activity.window.decorView).joinToString(" | "))
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            println("   [dialog] " + texts(dialog.window!!.decorView).joinToString(" | "))
        }
        if (ShadowToast.shownToastCount() > toastsBefore) println("   [toast] " + (ShadowToast.getTextOfLatestToast()
            ?: ShadowToast.getLatestToast().view?.findViewById<TextView>(android.R.id.message)?.text))
    }

    /** Texts of the views inside [view] that are shown on the screen, shortened. */
    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return out
        if (view is TextView) {
            val text = (if (view.text.isNullOrBlank() && view is EditText) view.hint else view.text)?.toString()
                ?.replace(Regex("\\s+"), " ")?.trim()
            if (!text.isNullOrEmpty()) out.add(if (text.length > 40) text.take(40) + "…" else text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }
}
