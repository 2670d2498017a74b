/*
 * Declares one call that loads a course detail by integer inforId.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.SuccessfulPaymentActivity

interface SuccessfulPaymentPresenter : BasePresenter {
    fun getCourseDetail(successfulPaymentActivity:SuccessfulPaymentActivity, inforId:Int)
}
