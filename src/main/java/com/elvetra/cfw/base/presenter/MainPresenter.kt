/*
 * Presenter contract for the main screen, whose only call checks app version information.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.MainActivity

interface MainPresenter : BasePresenter {
//    检查升级信息
    fun checkAppVersionInfo(mainActivity: MainActivity)
}
