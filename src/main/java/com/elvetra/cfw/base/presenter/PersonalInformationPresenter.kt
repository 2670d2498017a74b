/*
 * Presenter contract for the personal information screen. It reads the profile, writes nickname,
 * name, gender, email and company back together, and uploads a new avatar from a file path.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.PersonalInformationActivity

interface PersonalInformationPresenter : BasePresenter {

    // 获取个人信息
    fun getPersonalInfoData(personalInformationActivity: PersonalInformationActivity)

    // 更新个人信息
    fun updateUserInfo(personalInformationActivity: PersonalInformationActivity, nickName: String,
                       name: String, gender: String, email: String, company: String)

    // 上传用户头像
    fun uploadUserHeadImg(personalInformationActivity: PersonalInformationActivity, newHeadImgFile: String)
}
