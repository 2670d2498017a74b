/*
 * Gives a BaseView screen one result: app version info as a nullable bean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AppVersionBean

interface MainView : BaseView {
    //App版本信息--------------------------------------------
    fun appVersionInfoGetSuccess(appVersionBean: AppVersionBean?)

}
