/*
 * Requests a listing's detail, uploads a browse record for it and requests recommended listings,
 * each by handing a Retrofit call, the calling activity and a callback to RxJavaUtils. Detail and
 * recommendation results go to the view set by attachView, while the browse-record reply is only
 * logged. While no view is attached, results are silently dropped.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.base.presenter.WorkshopDetailPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.WorkshopDetailView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.kind.activity.WorkshopDetailActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

/**
 * The view starts null unless the constructor is given one, so callbacks do nothing until
 * attachView supplies it.
 */
class WorkshopDetailPresenterImp(var workshopDetailView: WorkshopDetailView? = null) : WorkshopDetailPresenter {
    override fun getWorkshopDetailData(workshopDetailActivity: WorkshopDetailActivity, infoid: Int) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().workshopWarehouseDetailData(infoid)
            , workshopDetailActivity
            , object : RxJavaCallBack<WorkshopWarehouseDetailBean?>() {
                override fun onSuccess(t: WorkshopWarehouseDetailBean?) {
                    workshopDetailView?.workShopGetSuccess(t)
                }

                // Failures go to RxJavaCallBack's default handling, and the view gets no failure
                // notice, so a screen waiting on workShopGetSuccess never hears of an error.
                override fun onRequestError(t: WorkshopWarehouseDetailBean?) {
                    super.onRequestError(t)
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }
            })
    }

    /**
     * Takes the id as a String, unlike the Int used for the detail request. Success and request
     * errors both log the server message under the same tag, and a null body logs nothing.
     */
    override fun uploadUserRentSaleBrowseRecordData(workshopDetailActivity: WorkshopDetailActivity, infoid: String) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().uploadUserRentSaleBrowseRecordData(infoId = infoid)
            , workshopDetailActivity
            , object : RxJavaCallBack<ErrorBean?>() {
                override fun onSuccess(t: ErrorBean?) {
                    if (t != null) {
                        LogUtils.dTag("上传厂房仓库浏览记录", t.message)
                    }
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                    if (t != null) {
                        LogUtils.dTag("上传厂房仓库浏览记录", t.message)
                    }
                }
            })
    }


    /**
     * Only success is handled, and the request carries no listing id.
     */
    override fun getRecommendWorkshopData(workshopDetailActivity: WorkshopDetailActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getRecommendWorkshopWareHouseData()
            , workshopDetailActivity, object : RxJavaCallBack<LeaseSaleBrowsingRecordBean?>() {
                override fun onSuccess(t: LeaseSaleBrowsingRecordBean?) {
                    workshopDetailView?.recommendWorkshopDataGetSuccess(t)
                }

            })
    }


    override fun attachView(baseView: BaseView) {
        // A view of another type leaves the field null rather than throwing, which silences every
        // callback.
        workshopDetailView = baseView as? WorkshopDetailView
    }

    override fun detachView() {
        workshopDetailView = null
    }
}
