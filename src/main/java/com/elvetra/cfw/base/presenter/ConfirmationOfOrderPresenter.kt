/*
 * Presenter contract for order confirmation. It reads an order by its string id and a course by
 * its numeric id.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.ConfirmationOfOrderActivity

interface ConfirmationOfOrderPresenter : BasePresenter {
    // 获取订单信息
    fun getOrderInfo(confirmationOfOrderActivity: ConfirmationOfOrderActivity, orderId: String)

    // 课程详情
    fun getCourseDetail(confirmationOfOrderActivity: ConfirmationOfOrderActivity, inforId: Int)
}
