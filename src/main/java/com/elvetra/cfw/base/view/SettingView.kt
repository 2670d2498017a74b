/*
 * Gives a BaseView screen a single-page text bean and the log-out result, which arrives as a
 * nullable ErrorBean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean

interface SettingView : BaseView {
    //关于我们介绍数据请求成功
    fun aboutUsDataDetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

    //退出登录----------------------------
    fun logOutSuccess(errorBean: ErrorBean?)

}
