/*
 * Gives a BaseView screen version info and a feature introduction page, both as nullable beans;
 * the version method matches MainView's signature.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AppVersionBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean

interface VersionInfoView : BaseView {
    //App版本信息--------------------------------------------
    fun appVersionInfoGetSuccess(appVersionBean: AppVersionBean?)
    //App功能介绍数据请求成功
    fun appFunctionIntroductionGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

}
