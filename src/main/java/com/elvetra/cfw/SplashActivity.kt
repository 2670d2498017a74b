/*
 * Shows a launch screen that gates the app on the privacy agreement. Once the agreement flag is
 * stored, either from an earlier launch or after the user accepts it in a dialog, timingStart
 * runs. It initializes crash reporting, Baidu map and location, and JPush, then waits 2 seconds
 * before it opens MainActivity and closes itself. The pending timer is held in dispose, and both
 * timingStart and onDestroy cancel it, so at most one navigation is queued and none fires after
 * the activity is gone.
 */
package com.elvetra.cfw

import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.gyf.immersionbar.ImmersionBar
import com.tencent.bugly.crashreport.CrashReport
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.widget.SplashAgreementDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivity : CommonBaseActivity() {

    /**
     * Subscription of the pending 2-second timer. It is null until timingStart first runs and is
     * checked before each dispose.
     */
    private var dispose: Disposable? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Makes the status bar transparent with dark icons and lets the layout draw beneath it,
        // then switches the window to full screen.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init()

        ScreenUtils.setFullScreen(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The stored flag picks the path. If it was accepted before, SDK setup and the timer start
        // at once; otherwise nothing starts until the dialog's agree button is pressed.
        if (MMKVUtils.getAgreement()) {
            timingStart()
        } else {
            val dialog = SplashAgreementDialog.newInstance()
            dialog.setOnClickButtonListener(object : SplashAgreementDialog.onClickButtonListener {
                override fun onClickAgreeContinue() {
                    // Saving acceptance first means the next launch takes the direct path and does
                    // not show the dialog again.
                    MMKVUtils.saveAgreement(true)

                    /**
                     * 如果在Application中初始化，需要前提用户同意隐私协议，然后再进行初始化。
                     * 设置是否已经给予用户隐私授权，必须在初始化地图之前调用，并且在隐私协议授权通过后调用
                     */
                    SDKInitializer.setAgreePrivacy(this@SplashActivity.applicationContext, true)
                    timingStart()
                }

                override fun onClickExitApp() {
                    // Declining only closes the splash, so no third-party SDK is initialized and
                    // MainActivity is not opened.
                    finish()
                }

                override fun onClickPrivacy() {
                    // The privacy and licence buttons only open a web page; they neither save the
                    // flag nor start the timer.
                    CommonWebViewActivity.startCommonWebViewActivity(this@SplashActivity, "https://agreement.example/appyhxy/yszc.html")
                }

                override fun onClickLicence() {
                    CommonWebViewActivity.startCommonWebViewActivity(this@SplashActivity, "https://agreement.example/appyhxy/yhxy.html")
                }

            })
            dialog.show(supportFragmentManager, "SplashAgreementDialog")
        }
    }

    private fun timingStart() {
        // Cancels a still-running timer so that a second call cannot queue two MainActivity
        // launches.
        if (null != dispose) {
            if (!dispose!!.isDisposed) {
                dispose!!.dispose()
            }
        }

        initThirdPartySdks()

        if ("publish" == "douyin") {
            initBytedance()
        }

        // After 2000 ms the subscriber opens MainActivity with argument 0 and finishes the splash,
        // so Back cannot return here.
        dispose = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    MainActivity.startMainActivity(this, 0)
                    finish()
                }
    }

    /**
     * Starts crash reporting, Baidu map and location, and JPush. It runs only after the privacy
     * agreement is accepted.
     */
    private fun initThirdPartySdks() {
        /**
         * 初始化异常上报
         * 建议在测试阶段建议设置成true，发布时设置为false。
         */
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        /**
         * 设置是否已经给予用户隐私授权
         * 必须在初始化地图之前调用，并且在隐私协议授权通过后调用
         */
        SDKInitializer.setAgreePrivacy(applicationContext, true)
        LocationClient.setAgreePrivacy(true)

        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(applicationContext)

        /**
         * 设置定位坐标系：BD09LL
         * 百度类型：com.baidu.mapapi.CoordType
         */
        SDKInitializer.setCoordType(CoordType.BD09LL)

        // 设置开启调试模式
        JPushInterface.setDebugMode(true)
        JPushInterface.init(CFWApplication.mApp?.applicationContext)
    }

    private fun initBytedance() {
        val config = InitConfig("YOUR_APPLOG_APP_ID", "douyin")
        config.setUriConfig(0)
        config.setImeiEnable(false)
        config.setAutoTrackEnabled(true)
        config.setAndroidIdEnabled(false)
        config.setMacEnable(false)
        config.setLogEnable(false)
        config.setEnablePlay(true)
        AppLog.setEncryptAndCompress(true)
        LogUtils.e(config)
        AppLog.init(this, config, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a splash that was left during the wait, for example by Back, from
        // opening MainActivity afterwards.
        if (null != dispose) {
            if (!dispose!!.isDisposed) {
                dispose!!.dispose()
            }
        }
    }
}
