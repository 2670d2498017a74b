/*
 * Loads a filtered list of workshops and warehouses for a fragment and reports success or failure
 * to the attached view. The query map goes to the API unchanged, and the fragment is passed to
 * RxJavaUtils along with the call. Each outcome closes the fragment's loading dialog before
 * notifying the view set by attachView.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.base.presenter.WorkshopWarehouseKindPresenter
import com.elvetra.cfw.base.presenter.WorkshopWarehouseKindView
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.bean.WorkshopWarehouseListBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class WorkshopWarehouseKindPresenterImp(var workshopWarehouseKindView: WorkshopWarehouseKindView? = null) : WorkshopWarehouseKindPresenter {
    override fun getWorkshopWarehouseListData(baseFragment: CommonBaseFragment, queryMap: Map<String, String>) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getWorkshopWarehouseList(queryMap)
            , baseFragment
            , object : RxJavaCallBack<WorkshopWarehouseListBean?>() {
                // The dialog is closed through the captured fragment, not the view, so it still
                // closes after detachView, while the view call is skipped.
                override fun onSuccess(t: WorkshopWarehouseListBean?) {
                    baseFragment.dismissLoadingDialog()
                    workshopWarehouseKindView?.workshopWarehouseListDataGetSuccess(t)
                }

                // A server-side error and a transport error (below) both log, close the dialog and
                // call the same no-argument failure method, so the view cannot tell them apart.
                override fun onRequestError(t: WorkshopWarehouseListBean?) {
                    super.onRequestError(t)
                    LogUtils.e(t)
                    baseFragment.dismissLoadingDialog()
                    workshopWarehouseKindView?.workshopWarehouseListDataGetFailed()

                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    LogUtils.e(throwable)
                    baseFragment.dismissLoadingDialog()
                    workshopWarehouseKindView?.workshopWarehouseListDataGetFailed()
                }

            })
    }

    override fun attachView(baseView: BaseView) {
        // A view of another type sets the field to null instead of throwing.
        workshopWarehouseKindView = baseView as? WorkshopWarehouseKindView
    }

    override fun detachView() {
        workshopWarehouseKindView = null
    }
}
