// Stand-in for EasyFloat's FloatConfig (not served here): what EasyFloat.Builder collected for one float.
package com.lzf.easyfloat

import android.view.Gravity
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.interfaces.OnInvokeView

internal class FloatConfig {
    var layoutId: Int = 0
    var invokeView: OnInvokeView? = null
    var showPattern: ShowPattern = ShowPattern.FOREGROUND
    var sidePattern: SidePattern? = null
    var gravity: Int = Gravity.START or Gravity.TOP
    var offsetX: Int = 0
    var offsetY: Int = 0
    val filter: MutableSet<Class<*>> = mutableSetOf()
    var floatAnimator: OnFloatAnimator? = null
    var callbacks: FloatCallbacks? = null
}
