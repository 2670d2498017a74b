/*
 * Loads one page of the user's lease and sale listings filtered by status. It shows a loading
 * dialog with a status-specific message, builds the query map from the site id, the stored token
 * and the paging arguments, and issues the request through
 * RxJavaUtils.useInSupportFragmentOnDestoryView. Every outcome hides the dialog. Success passes
 * the bean to the view, and both kinds of failure call getMyLeaseSaleInformationFailed. attachView
 * and detachView manage the nullable view reference.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.LeaseSaleInformationPresenter
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.LeaseSaleInformationView
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

import java.util.HashMap

/**
 * While this reference is null, the dialog is still hidden but view callbacks are skipped.
 */
class LeaseSaleInformationPresenterImp(var leaseSaleInformationView: LeaseSaleInformationView? = null) : LeaseSaleInformationPresenter {
    override fun getMyLeaseSaleInformationDataList(leaseSaleInformationFragment: CommonBaseFragment, status: Int, curpage: Int, pagesize: Int) {
        // status -1 selects the "all" message, 1 selects the "pending review" one, and any other
        // value, such as 2 or 0, falls to the "published" message.
        val loadingMsg = when(status) {
            -1 -> {
                "正在获取全部出租出售信息..."
            }
            1 -> { "正在获取待审核出租出售信息..."}
            else -> {
                "正在获取已发布出租出售信息..."
            }
        }

        // The fragment must be attached to an activity that is a CommonBaseActivity: the !! throws
        // if activity is null, and the cast throws if it has another type.
        leaseSaleInformationFragment.showLoadingDialog(leaseSaleInformationFragment.activity!! as CommonBaseActivity,loadingMsg)
        // The status and paging arguments are sent as strings, exactly as given, under the
        // capitalised keys below; nothing checks curpage or pagesize.
        val options = HashMap<String, String>()

        options["siteid"] = Constants.siteId.toString()
        options["Token"] = MMKVUtils.getToken()
        options["Status"] = status.toString()
        options["Curpage"] = curpage.toString()
        options["Pagesize"] = pagesize.toString()

        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getMyRentalSaleListData(options), leaseSaleInformationFragment, object : RxJavaCallBack<MyLeaseSaleInformationListBean>() {
            override fun onSuccess(t: MyLeaseSaleInformationListBean) {
                leaseSaleInformationFragment.dismissLoadingDialog()
                leaseSaleInformationView?.getMyLeaseSaleInformationSuccess(t)
            }

            // super runs first so the base error handling happens before the dialog is closed and
            // the view is told of the failure.
            override fun onErrorResponse(throwable: Throwable) {
                super.onErrorResponse(throwable)
                leaseSaleInformationFragment.dismissLoadingDialog()
                leaseSaleInformationView?.getMyLeaseSaleInformationFailed()
            }

            // Request errors get the same handling as transport errors, so the view cannot tell
            // the two apart.
            override fun onRequestError(t: MyLeaseSaleInformationListBean?) {
                super.onRequestError(t)
                leaseSaleInformationFragment.dismissLoadingDialog()
                leaseSaleInformationView?.getMyLeaseSaleInformationFailed()
            }
        })

    }


    override fun attachView(baseView: BaseView) {
        // A view of another type leaves the reference null, and results are dropped.
        leaseSaleInformationView = baseView as? LeaseSaleInformationView
    }

    override fun detachView() {
        leaseSaleInformationView = null
    }
}
