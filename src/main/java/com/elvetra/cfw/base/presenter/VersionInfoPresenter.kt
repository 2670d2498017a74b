/*
 * Declares the version screen's two calls: load the function introduction and check version info.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.VersionInfoActivity

interface VersionInfoPresenter : BasePresenter {
    fun getAppFunctionIntroduction(versionInfoActivity:VersionInfoActivity)
    fun checkAppVersionInfo(versionInfoActivity:VersionInfoActivity)
}
