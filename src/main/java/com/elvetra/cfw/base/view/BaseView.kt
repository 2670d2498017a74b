/*
 * Root of the view callbacks. Its default methods show a long or a short toast and do nothing when
 * the message is null.
 */
package com.elvetra.cfw.base.view

import com.blankj.utilcode.util.ToastUtils

interface BaseView {

    fun showNativeLongToast(message: String?){
        message?.let { ToastUtils.showLong(it) }
    }
    fun showNativeShortToast(message: String?){
        message?.let { ToastUtils.showShort(it) }
    }


}
