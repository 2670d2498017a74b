/*
 * Settings screen that routes taps to back, the about-us page, feedback, version info, logout and
 * account deletion. initData creates the presenter, attaches this activity as its view and asks
 * for about-us content. The presenter answers through the SettingView callbacks below. Logout and
 * deletion both wait for confirmation in a dialog before calling the presenter, and onDestroy
 * detaches the view.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.mmkv.MMKV
import com.elvetra.cfw.MainActivity
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.SettingPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.SettingView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.other.RichTextWebViewActivity
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : CommonBaseActivity(), View.OnClickListener, SettingView {
    private var appAboutUsStr = ""

    // Set only in initData. The dialog handlers and onDestroy use it, so initData has to have run
    // before them.
    private lateinit var settingPresenterImp: SettingPresenterImp

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(
            this,
            imageSettingBack,
            relativeAboutUsContainer,
            textLogOut,
            relativeFeedBack,
            relativeVersionInfo,
            textDelUser
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        settingPresenterImp = SettingPresenterImp()
        settingPresenterImp.attachView(this)
        settingPresenterImp.getAboutUsData(this)
    }

    // One handler serves all six views registered in initView. An id not listed here does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageSettingBack -> ActivityUtils.finishActivity(this)
            R.id.textLogOut->{
                tipUserLogOut()
            }
            R.id.textDelUser->{
                tipUserDeluser()
            }

            R.id.relativeAboutUsContainer -> RichTextWebViewActivity.startRichTextWebViewActivity(
                this, "关于我们",
                "https://www.company-site.example/test/cfw/关于我们.html", true
            )

            R.id.relativeFeedBack -> ActivityUtils.startActivity(FeedBackActivity::class.java)

            R.id.relativeVersionInfo -> ActivityUtils.startActivity(VersionInfoActivity::class.java)
        }
    }

    private fun tipUserLogOut() {
        MessageDialog.show(this, "提示", "确认退出登录吗？","退出登录","取消")
            .setOnOkButtonClickListener { baseDialog, v ->
               settingPresenterImp.logOut(this)
                return@setOnOkButtonClickListener true
            }
    }
    // Follows the same confirm-then-call pattern as logout, but calls deluser on the presenter.
    private fun tipUserDeluser() {
        MessageDialog.show(this, "提示", "确认注销账号吗？","确认注销","取消")
            .setOnOkButtonClickListener { baseDialog, v ->
                settingPresenterImp.deluser(this)
                return@setOnOkButtonClickListener true
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from delivering callbacks to this destroyed activity.
        settingPresenterImp.detachView()
    }

    override fun aboutUsDataDetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
        if (singlePageIntroduceBean != null) {
            appAboutUsStr = singlePageIntroduceBean.content
        }
    }

    // Only a non-null response counts as success. It wipes the whole default MMKV store, including
    // the token read elsewhere through MMKVUtils, then closes every activity and starts
    // MainActivity on a fresh stack.
    override fun logOutSuccess(errorBean: ErrorBean?) {
        if (errorBean!=null){
            MMKV.defaultMMKV().clearAll()
            ActivityUtils.finishAllActivities()
            ActivityUtils.startActivity(MainActivity::class.java)
        }
    }
}
