/*
 * Loads the full list of sub-sites and the list of hot sites for ChooseAddressActivity, then
 * passes each to the attached ChooseAddressView. Both requests go through RxJavaUtils with the
 * activity and a callback. Only the full-list request shows and dismisses a loading dialog.
 * attachView sets the view field, detachView clears it, and calls to it are null-safe.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.ChooseAddressPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.ChooseAddressView
import com.elvetra.cfw.bean.AllSubSiteListBean
import com.elvetra.cfw.bean.HotSitesBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.ChooseAddressActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class ChooseAddressPresenterImp(var chooseAddressView: ChooseAddressView? = null) : ChooseAddressPresenter {

    override fun getAllSitesListData(chooseAddressActivity: ChooseAddressActivity) {
        chooseAddressActivity.showLoadingDialog(
            chooseAddressActivity,
            "正在拉取所有站点数据..."
        )
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAllSubSiteListData(),
            chooseAddressActivity, object : RxJavaCallBack<AllSubSiteListBean>() {
                override fun onSuccess(t: AllSubSiteListBean?) {
                    chooseAddressActivity.dismissLoadingDialog()
                    chooseAddressView?.allSubSitesGetSuccess(t)
                }

                // On either failure the dialog is dismissed but the view is not told, so it gets
                // no callback when the full-list load fails.
                override fun onRequestError(t: AllSubSiteListBean?) {
                    super.onRequestError(t)
                    chooseAddressActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    chooseAddressActivity.dismissLoadingDialog()
                }
            })
    }

    /**
     * Only onSuccess is overridden and no dialog is shown, so failures get only the base class
     * handling.
     */
    override fun getHotSitesData(chooseAddressActivity: ChooseAddressActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getHotSitesData(),
            chooseAddressActivity, object : RxJavaCallBack<HotSitesBean>() {
                override fun onSuccess(t: HotSitesBean?) {
                    chooseAddressView?.hotSitesGetSuccess(t)
                }
            })
    }

    override fun attachView(baseView: BaseView) {
        chooseAddressView = baseView as? ChooseAddressView
    }

    override fun detachView() {
        chooseAddressView = null
    }
}
