/*
 * Declares the settings screen's log-out, about-us and deluser calls, each taking only the
 * SettingActivity.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.SettingActivity

interface SettingPresenter : BasePresenter {
    /**
     * 退出登录
     */
    fun logOut(settingActivity:SettingActivity)

    /**
     * 关于我们
     */
    fun getAboutUsData(settingActivity:SettingActivity)

    fun deluser(settingActivity:SettingActivity)
}
