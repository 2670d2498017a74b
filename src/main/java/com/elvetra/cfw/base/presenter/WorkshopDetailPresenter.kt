/*
 * Declares the detail screen's calls: load the detail, upload a browse record and load
 * recommendations. The detail call takes infoid as an Int, while the upload takes it as a String.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.kind.activity.WorkshopDetailActivity

interface WorkshopDetailPresenter : BasePresenter {
    /**
     * 获取商业厂房详情数据
     */
    fun getWorkshopDetailData(workshopDetailActivity: WorkshopDetailActivity,infoid:Int)


    /**
     * 上传用户租售信息的浏览记录
     */
    fun uploadUserRentSaleBrowseRecordData(workshopDetailActivity: WorkshopDetailActivity,infoid:String)

    /**
     * 相关推荐
     */
    fun getRecommendWorkshopData(workshopDetailActivity: WorkshopDetailActivity)
}
