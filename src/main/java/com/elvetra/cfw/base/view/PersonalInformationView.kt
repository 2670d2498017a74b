/*
 * Delivers user info and the outcome of a head image upload: a nullable URL on success, nothing on
 * failure.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.PersonalInfoBean

interface PersonalInformationView : BaseView {
    //该方法定义的是获取用户数据之后的回调
    fun personalInfoGetSuccess(personalInfoBean: PersonalInfoBean?)

    //上传头像
    fun uploadHeadImgSuccess(headImgUrl: String?)
    fun uploadHeadImgFailed()
}
