/*
 * Loads the app-function introduction page and checks the server for app version information for
 * the version-info screen. Both methods send their Retrofit call through
 * RxJavaUtils.useInAppCompatActivityOnDestory, bound to the activity. Results reach
 * versionInfoView only while attachView has set it. Only the version check shows a loading dialog,
 * and each of its outcomes closes that dialog.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.AppUtils
import com.elvetra.cfw.base.presenter.VersionInfoPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.VersionInfoView
import com.elvetra.cfw.bean.AppVersionBean
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.VersionInfoActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class VersionInfoPresenterImp(var versionInfoView: VersionInfoView? = null) : VersionInfoPresenter {
    override fun getAppFunctionIntroduction(versionInfoActivity: VersionInfoActivity) {
        // Asks for the single-page introduction under the key "appfunc" with no dialog. Only
        // success is overridden, so failures get the RxJavaCallBack defaults and the view is not
        // called.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("appfunc"),
            versionInfoActivity,
            object : RxJavaCallBack<SinglePageIntroduceBean>() {
                override fun onSuccess(t: SinglePageIntroduceBean?) {
                    versionInfoView?.appFunctionIntroductionGetSuccess(t)
                }
            }
        )
    }

    override fun checkAppVersionInfo(versionInfoActivity: VersionInfoActivity) {
        // run makes the activity the receiver, so showLoadingDialog and dismissLoadingDialog below
        // are the activity's own methods.
        versionInfoActivity.run {
            showLoadingDialog(this,"正在获取APP版本信息...")
            // The installed app's version code, read through AppUtils, is sent to the server.
            RxJavaUtils.useInAppCompatActivityOnDestory(
                RetrofitUtils.getApi().checkAppVersionInfo(AppUtils.getAppVersionCode()),
                versionInfoActivity,
                object : RxJavaCallBack<AppVersionBean>(){
                    override fun onSuccess(t: AppVersionBean?) {
                        // The dialog closes before the view is given the result.
                        dismissLoadingDialog()
                        versionInfoView?.appVersionInfoGetSuccess(t)
                    }

                    override fun onRequestError(t: AppVersionBean?) {
                        super.onRequestError(t)
                        dismissLoadingDialog()
                    }

                    override fun onErrorResponse(throwable: Throwable?) {
                        super.onErrorResponse(throwable)
                        dismissLoadingDialog()
                    }
                }
            )
        }
    }

    override fun attachView(baseView: BaseView) {
        // A view of another type leaves the field null, so the callbacks above then reach nothing.
        this.versionInfoView = baseView as? VersionInfoView
    }

    override fun detachView() {
        this.versionInfoView = null
    }


}
