/*
 * Collects the results a BaseView screen accepts: user info, published and pending lease and sale
 * lists, courses, and three single-page texts, all as nullable beans.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.MyCoursesBean
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean

interface MineView : BaseView {
    //该方法定义的是获取用户数据之后的回调
    fun personalInfoGetSuccess(personalInfoBean: PersonalInfoBean?)

    //----------已发布的、待审核的租售信息、课程列表--------------
    fun publishedSaleInformationGetSuccess(myLeaseSaleInformationListBean: MyLeaseSaleInformationListBean?)
    /**
     * Uses the same list bean as the published list, so only the method chosen separates pending
     * entries from published ones.
     */
    fun toBeAuditedLeaseSaleInformationGetSuccess(myLeaseSaleInformationListBean: MyLeaseSaleInformationListBean?)
    fun courseListGetSuccess(myCoursesBean: MyCoursesBean?)

    //----------服务保障、常见问题、用户协议数据----------------------------
    fun serviceGuaranteeGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

    fun commonProblemDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

    fun userAgreementDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

}
