/*
 * Shows the app's version screen and sends each tapped row to its target: back, feedback, web
 * pages for the service agreement, function introduction and privacy policy, or a new-version
 * check. initData creates and attaches VersionInfoPresenterImp and asks it for the function
 * introduction. Results come back asynchronously through the VersionInfoView callbacks, and
 * onDestroy detaches the presenter. When the version check reports hasnew equal to 1, a dialog
 * offers to download the update with AppUpdater; any other value shows a toast.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import com.king.app.updater.http.OkHttpManager
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.VersionInfoPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.VersionInfoView
import com.elvetra.cfw.bean.AppVersionBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.other.RichTextWebViewActivity
import kotlinx.android.synthetic.main.activity_version_info.*

/**
 * 版本信息界面
 */
class VersionInfoActivity : CommonBaseActivity(), View.OnClickListener, VersionInfoView {

    // Assigned only in initData, yet onClick and onDestroy use it, so initData must run before
    // either of them or the lateinit access throws.
    private lateinit var versionInfoPresenterImp: VersionInfoPresenterImp

    // Holds the content of the latest function-introduction response; a null response leaves the
    // previous value, which starts as empty.
    private var appFuncStr = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageVersionInfoBack -> ActivityUtils.finishActivity(this)
            // Nothing is returned here; the presenter reports its answer later through
            // appVersionInfoGetSuccess.
            R.id.relativeCheckNewVersion -> versionInfoPresenterImp.checkAppVersionInfo(this)
            R.id.relativeComplaint -> ActivityUtils.startActivity(FeedBackActivity::class.java)
            R.id.textSoftwareLicenseAndServiceAgreement -> {
                CommonWebViewActivity.startCommonWebViewActivity(
                    this,
                    "https://docs.example/test/cbl/cfw/软件许可及服务协议.html"
                )
            }
            R.id.relativeFunctionIntroduction -> {
                RichTextWebViewActivity.startRichTextWebViewActivity(
                    this,
                    "功能介绍",
                    "https://docs.example/test/cbl/cfw/功能介绍.html",
                    true
                )
            }

            R.id.textPrivacyPolicy->{
                CommonWebViewActivity.startCommonWebViewActivity(
                    this,
                    "https://app.example/appyhxy/yszc.html"
                )
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_version_info


    override fun initView(savedInstanceState: Bundle?) {
        // Only these six views get this activity as their listener, so a view left off this list
        // never reaches onClick.
        setViewsOnClickListener(
            this,
            imageVersionInfoBack, relativeCheckNewVersion, relativeFunctionIntroduction,
            relativeComplaint, textSoftwareLicenseAndServiceAgreement,textPrivacyPolicy
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        versionInfoPresenterImp = VersionInfoPresenterImp()
        versionInfoPresenterImp.attachView(this)
        versionInfoPresenterImp.getAppFunctionIntroduction(this)
    }

    override fun appFunctionIntroductionGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
        if (singlePageIntroduceBean != null) {
            appFuncStr = singlePageIntroduceBean.content
        }
    }

    override fun appVersionInfoGetSuccess(appVersionBean: AppVersionBean?) {
        if (appVersionBean != null) {
            // Only the value 1 opens the update dialog; 0 or any other value shows the up-to-date
            // toast.
            if (appVersionBean.hasnew == 1) {
                val appDialogConfig = AppDialogConfig(this)
                appDialogConfig.title = "APP更新"
                appDialogConfig.ok = "立即更新"
                appDialogConfig.cancel = "暂不更新"
                appDialogConfig.content = ""

                // The download URL is the fixed host followed by verfile from the response, saved
                // under a fixed file name. The dialog is dismissed right after start() is called,
                // so closing it does not wait for the download.
                appDialogConfig.setOnClickOk {
                    AppUpdater
                        .Builder()
                        .setUrl("https://app.example/" + appVersionBean.verfile)
                        .setFilename("mhcf.apk")
                        .build(this)
                        .setHttpManager(OkHttpManager.getInstance())
                        .start()
                    AppDialog.INSTANCE.dismissDialogFragment(supportFragmentManager)
                }

                appDialogConfig.setOnClickCancel {
                    AppDialog.INSTANCE.dismissDialogFragment(supportFragmentManager)
                }

                // This uses the same supportFragmentManager that both button handlers pass when
                // they dismiss the dialog.
                AppDialog.INSTANCE.showDialogFragment(supportFragmentManager, appDialogConfig)
            } else {
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView call made in initData.
        versionInfoPresenterImp.detachView()
    }

}
