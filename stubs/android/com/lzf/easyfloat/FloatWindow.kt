// Stand-in for EasyFloat's app float window (not served here): the frame that holds the float's layout in its
// own overlay window, shows and hides it as EasyFloat allows, moves it while it is dragged and removes it again.
package com.lzf.easyfloat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.SidePattern
import kotlin.math.hypot

internal class FloatWindow(private val context: Context, private val config: FloatConfig) {

    private val windowManager =
        context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams().apply {
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        format = PixelFormat.RGBA_8888
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = config.gravity
        x = config.offsetX
        y = config.offsetY
    }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var frame: FloatFrame? = null
    private var layoutView: View? = null
    private var visible: Boolean? = null
    private var dragging = false
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0
    private var startY = 0

    fun create() {
        val frame = FloatFrame(context)
        val layoutView = LayoutInflater.from(context).inflate(config.layoutId, frame, false)
        frame.addView(layoutView)
        config.invokeView?.invoke(layoutView)
        try {
            // A missing overlay permission is not requested here; it only ends in a failed
            // onCreateResult. EasyFloat asks for the permission before adding the window.
            windowManager.addView(frame, params)
        } catch (e: RuntimeException) {
            // No overlay permission, or the window was refused.
            config.callbacks?.onCreateResult?.invoke(false, e.message, null)
            return
        }
        this.frame = frame
        this.layoutView = layoutView
        config.callbacks?.onCreateResult?.invoke(true, null, layoutView)
        updateVisibility()
    }

    /** Shows or hides the float as EasyFloat allows at this moment; the callbacks hear each change. */
    fun updateVisibility() {
        val frame = frame ?: return
        val layoutView = layoutView ?: return
        // config.showPattern is not read anywhere, so every float behaves as
        // ShowPattern.FOREGROUND. In EasyFloat, other patterns such as ALL_TIME change when the
        // float shows.
        val show = EasyFloat.isShowAllowed(config)
        if (visible == show) {
            return
        }
        visible = show
        if (show) {
            frame.visibility = View.VISIBLE
            config.floatAnimator?.enterAnim(layoutView)?.start()
            config.callbacks?.onShow?.invoke(layoutView)
        } else {
            frame.visibility = View.GONE
            config.callbacks?.onHide?.invoke(layoutView)
        }
    }

    fun dismiss() {
        val frame = frame ?: return
        val layoutView = layoutView ?: return
        this.frame = null
        this.layoutView = null
        config.callbacks?.onDismiss?.invoke()
        val exitAnim = if (visible == true) config.floatAnimator?.exitAnim(layoutView) else null
        if (exitAnim == null) {
            windowManager.removeView(frame)
            return
        }
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                windowManager.removeView(frame)
            }
        })
        exitAnim.start()
    }

    private fun onTouch(event: MotionEvent) {
        val frame = frame ?: return
        val layoutView = layoutView ?: return
        config.callbacks?.onTouchEvent?.invoke(layoutView, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downRawX = event.rawX
                downRawY = event.rawY
                val location = IntArray(2)
                frame.getLocationOnScreen(location)
                startX = location[0]
                startY = location[1]
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!dragging && hypot(dx, dy) < touchSlop) {
                    return
                }
                dragging = true
                params.gravity = Gravity.START or Gravity.TOP
                // Positions are not clamped here, so the float can be dragged partly off the
                // screen, while EasyFloat keeps it within the screen bounds during a drag.
                params.x = (startX + dx).toInt()
                params.y = (startY + dy).toInt()
                windowManager.updateViewLayout(frame, params)
                config.callbacks?.onDrag?.invoke(layoutView, event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    return
                }
                dragging = false
                if (config.sidePattern == SidePattern.RESULT_SIDE) {
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    // This stub picks only the left or right edge and moves there at once, whereas
                    // EasyFloat's RESULT_SIDE settles on the nearest of all four edges with an
                    // animation.
                    params.x = if (params.x + frame.width / 2 < screenWidth / 2) 0 else screenWidth - frame.width
                    windowManager.updateViewLayout(frame, params)
                }
                config.callbacks?.onDragEnd?.invoke(layoutView)
            }
        }
    }

    /** Lets taps reach the layout; once the finger moves past the touch slop the gesture is a drag instead. */
    @SuppressLint("ViewConstructor")
    private inner class FloatFrame(context: Context) : FrameLayout(context) {

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            val wasDragging = dragging
            onTouch(ev)
            if (dragging && !wasDragging) {
                val cancel = MotionEvent.obtain(ev)
                cancel.action = MotionEvent.ACTION_CANCEL
                super.dispatchTouchEvent(cancel)
                cancel.recycle()
            }
            if (dragging || wasDragging) {
                return true
            }
            super.dispatchTouchEvent(ev)
            return true
        }
    }
}
