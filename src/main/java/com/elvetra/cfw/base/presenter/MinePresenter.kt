/*
 * Presenter contract for the Mine fragment. Each call takes only the fragment and loads one
 * section: courses, published listings, pending listings, personal info, guarantee text, common
 * problems or the user agreement.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.fragment.MineFragment

interface MinePresenter : BasePresenter {
    // 获取我的课程
    fun getMyCourseList(mineFragment: MineFragment)

    // 我发布的租售信息列表
    fun publishedSaleInformationList(mineFragment: MineFragment)

    // 待审核的租售信息列表
    fun toBeAuditedLeaseSaleInformationList(mineFragment: MineFragment)

    // 获取个人信息
    fun getPersonalInfoData(mineFragment: MineFragment)

    // 获取服务保障文字
    fun getServiceGuaranteeData(mineFragment: MineFragment)

    // 常用问题
    fun getCommonProblemData(mineFragment: MineFragment)

    // 政策及用户协议
    fun getUserAgreementData(mineFragment: MineFragment)
}
