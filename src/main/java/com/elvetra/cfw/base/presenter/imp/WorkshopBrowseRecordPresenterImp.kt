/*
 * Loads pages of the lease/sale browsing record and clears that record for the browsing-record
 * screen. Each method shows a loading dialog on the activity and sends a Retrofit call through
 * RxJavaUtils.useInAppCompatActivityOnDestory. Every outcome closes that dialog. Success, and load
 * failures, are reported to workshopBrowseRecordView, which is set by attachView and cleared by
 * detachView. Toasts after a clear go through the activity rather than the view.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.WorkshopBrowseRecordPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.WorkshopBrowseRecordView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.WorkshopBrowseRecordActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class WorkshopBrowseRecordPresenterImp(var workshopBrowseRecordView: WorkshopBrowseRecordView? = null) : WorkshopBrowseRecordPresenter {
    override fun getLeaseSaleBrowsingRecordData(
        workshopBrowseRecordActivity: WorkshopBrowseRecordActivity,
        curpage: Int
    ) {
        workshopBrowseRecordActivity.run {
            showLoadingDialog(this,"正在加载出租出售浏览记录...")
            // The request carries the token stored in MMKVUtils and the caller's curpage.
            RxJavaUtils.useInAppCompatActivityOnDestory(
                RetrofitUtils.getApi().getLeaseSaleBrowsingRecord(MMKVUtils.getToken(),curpage),
                workshopBrowseRecordActivity,
                object : RxJavaCallBack<LeaseSaleBrowsingRecordBean>(){
                    override fun onSuccess(t: LeaseSaleBrowsingRecordBean?) {
                        dismissLoadingDialog()
                        // The dialog closes first, then the view gets the page bean, which may be
                        // null.
                        workshopBrowseRecordView?.getLeaseSaleBrowsingRecordDataSuccess(t)
                    }

                    override fun onErrorResponse(throwable: Throwable?) {
                        super.onErrorResponse(throwable)
                        dismissLoadingDialog()
                        // Both failure kinds end the same way: the dialog closes and
                        // getLeaseSaleBrowsingRecordDataFailed is called with no argument. The
                        // view therefore cannot tell a transport error from a server rejection.
                        workshopBrowseRecordView?.getLeaseSaleBrowsingRecordDataFailed()
                    }

                    override fun onRequestError(t: LeaseSaleBrowsingRecordBean?) {
                        super.onRequestError(t)
                        dismissLoadingDialog()
                        workshopBrowseRecordView?.getLeaseSaleBrowsingRecordDataFailed()

                    }

                }
            )
        }

    }

    override fun clearBrowsingRecordsOfFactoryBuildingsAndWarehouses(workshopBrowseRecordActivity: WorkshopBrowseRecordActivity) {
        workshopBrowseRecordActivity.run {
            showLoadingDialog(this,"正在清空厂房仓库租售浏览记录...")
            RxJavaUtils.useInAppCompatActivityOnDestory(
                RetrofitUtils.getApi().clearBrowseRecordList(1),
                workshopBrowseRecordActivity,
                object : RxJavaCallBack<ErrorBean>(){
                    override fun onSuccess(t: ErrorBean?) {
                        dismissLoadingDialog()
                        // This toast goes through the activity, so it shows even while the view is
                        // detached. After it, the view is notified.
                        workshopBrowseRecordActivity.showNativeShortToast("厂房仓库租售浏览记录清除成功")
                        workshopBrowseRecordView?.workshopBrowseRecordClearSuccess()

                    }
                    override fun onErrorResponse(throwable: Throwable?) {
                        super.onErrorResponse(throwable)
                        // A transport failure only runs the superclass handler and closes the
                        // dialog. The view is not told, and no toast of this method's own is
                        // shown.
                        dismissLoadingDialog()
                    }

                    override fun onRequestError(t: ErrorBean?) {
                        super.onRequestError(t)
                        dismissLoadingDialog()
                        // The server's message is toasted. If t is null, t?.message passes null to
                        // showNativeShortToast.
                        workshopBrowseRecordActivity.showNativeShortToast(t?.message)
                    }

                }
            )
        }
    }

    override fun attachView(baseView: BaseView) {
        // A view of another type leaves the field null, so the view callbacks above do nothing.
        this.workshopBrowseRecordView = baseView as? WorkshopBrowseRecordView
    }

    override fun detachView() {
        this.workshopBrowseRecordView = null
    }
}
