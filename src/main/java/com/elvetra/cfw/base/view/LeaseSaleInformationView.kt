/*
 * Delivers a nullable lease and sale list bean, or a failure with no detail attached.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean

interface LeaseSaleInformationView : BaseView {
    fun getMyLeaseSaleInformationSuccess(leaseSaleInformationListBean: MyLeaseSaleInformationListBean?)
    fun getMyLeaseSaleInformationFailed()
}
