// Stand-in for EasyFloat 1.x (not served here): EasyFloat.with(activity) builds one app float, a given layout in
// its own overlay window (WindowManager, TYPE_APPLICATION_OVERLAY), so it outlives the activity. It is visible
// while one of the app's activities is started and the top one is not filtered (ShowPattern.FOREGROUND; this needs
// EasyFloat.init), can be dragged, and settles against the nearer side (SidePattern.RESULT_SIDE). The
// registerCallback { ... } actions hear creation, show, hide, dismiss, touches and drags.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.interfaces.OnInvokeView

class EasyFloat {

    companion object {

        private var application: Application? = null
        private var startedActivities = 0
        private var topActivity: Activity? = null
        private var appFloat: FloatWindow? = null

        /** Follows the app's activities, which decide when the float shows. */
        @JvmStatic
        @JvmOverloads
        fun init(application: Application, isDebug: Boolean = false) {
            if (this.application != null) {
                return
            }
            this.application = application
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {
                    startedActivities++
                }

                override fun onActivityResumed(activity: Activity) {
                    topActivity = activity
                    appFloat?.updateVisibility()
                }

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {
                    startedActivities--
                    appFloat?.updateVisibility()
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                    if (topActivity === activity) {
                        topActivity = null
                    }
                }
            })
        }

        @JvmStatic
        fun with(activity: Context): Builder = Builder(activity)

        /** Removes the app float, if there is one. */
        @JvmStatic
        fun dismissAppFloat(context: Context) {
            appFloat?.dismiss()
            appFloat = null
        }

        internal fun isShowAllowed(config: FloatConfig): Boolean {
            if (application == null) {
                return true
            }
            val top = topActivity
            return startedActivities > 0 && (top == null || !config.filter.contains(top.javaClass))
        }
    }

    class Builder(private val activity: Context) {

        private val config = FloatConfig()

        /** The float's layout; invokeView gets it once inflated. */
        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): Builder {
            config.layoutId = layoutId
            config.invokeView = invokeView
            return this
        }

        fun setShowPattern(showPattern: ShowPattern): Builder {
            config.showPattern = showPattern
            return this
        }

        fun setSidePattern(sidePattern: SidePattern): Builder {
            config.sidePattern = sidePattern
            return this
        }

        /** Where the float first appears: gravity on the screen, then offset by offsetX and offsetY pixels. */
        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder {
            config.gravity = gravity
            config.offsetX = offsetX
            config.offsetY = offsetY
            return this
        }

        /** Activities on top of which the float stays hidden. */
        fun setFilter(vararg clazz: Class<*>): Builder {
            config.filter.addAll(clazz)
            return this
        }

        fun setAnimator(floatAnimator: OnFloatAnimator?): Builder {
            config.floatAnimator = floatAnimator
            return this
        }

        fun registerCallback(builder: FloatCallbacks.() -> Unit): Builder {
            config.callbacks = FloatCallbacks().apply(builder)
            return this
        }

        /** Builds the float and adds it to the screen, replacing any app float already there. */
        fun show() {
            appFloat?.dismiss()
            appFloat = FloatWindow(activity, config).also { it.create() }
        }
    }
}
