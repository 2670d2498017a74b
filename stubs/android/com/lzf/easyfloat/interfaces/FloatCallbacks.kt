// Stand-in for EasyFloat's FloatCallbacks (not served here): the Kotlin DSL of registerCallback { ... }, keeping
// one action per event of the float.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {

    internal var onCreateResult: ((Boolean, String?, View?) -> Unit)? = null
    internal var onShow: ((View) -> Unit)? = null
    internal var onHide: ((View) -> Unit)? = null
    internal var onDismiss: (() -> Unit)? = null
    internal var onTouchEvent: ((View, MotionEvent) -> Unit)? = null
    internal var onDrag: ((View, MotionEvent) -> Unit)? = null
    internal var onDragEnd: ((View) -> Unit)? = null

    /** After the float is built: whether it was added to the screen, why not, and its layout. */
    fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
        onCreateResult = action
    }

    /** Each time the float becomes visible. */
    fun show(action: (View) -> Unit) {
        onShow = action
    }

    /** Each time the float is hidden (also right after creation when it may not show yet). */
    fun hide(action: (View) -> Unit) {
        onHide = action
    }

    /** When the float is removed. */
    fun dismiss(action: () -> Unit) {
        onDismiss = action
    }

    /** Every touch event on the float. */
    fun touchEvent(action: (view: View, event: MotionEvent) -> Unit) {
        onTouchEvent = action
    }

    /** Every move while the float is dragged. */
    fun drag(action: (view: View, event: MotionEvent) -> Unit) {
        onDrag = action
    }

    /** When a drag ends, after the float has settled. */
    fun dragEnd(action: (View) -> Unit) {
        onDragEnd = action
    }
}
