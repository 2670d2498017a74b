/*
 * Sets up process-wide state and libraries when the app process starts. onCreate stores the
 * instance in mApp and gives WebView separate data per process on Android 9 and later. It then
 * configures floating windows, screen adaptation, image loading, refresh-layout defaults, dialog
 * defaults and MMKV. The companion object also holds mutable fields that any screen can read or
 * change for the life of the process.
 */
package com.elvetra.cfw.application

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.webkit.WebView
import com.coorchice.library.ImageEngine
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.util.TextInfo
import com.lzf.easyfloat.EasyFloat
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.tencent.mmkv.MMKV
import com.elvetra.cfw.R
import com.elvetra.cfw.utils.GlideEngine
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

class CFWApplication : Application() {

    companion object {
        /**
         * Set in onCreate. getInstance force-unwraps it, so calling that before onCreate throws
         * NullPointerException.
         */
        var mApp: CFWApplication? = null
        var vipLevel: String = "0"
        /**
         * These are global, so a value stays until it is reassigned or the process ends.
         */
        var videoCurrentProgress: Int = 0
        var audioCurrentProgress: Int = 0
        fun getInstance(): CFWApplication {
            return mApp!!
        }

        var audioFloatingWindowRotateNumber: Int = 0
        var isFloatingWindowFirstHide: Boolean = true
    }

    override fun onCreate() {
        super.onCreate()
        mApp = this

        //解决WebView导致的资源重复问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9 and later reject a WebView data directory shared by two processes. Every
            // process whose name differs from packageName (the main process) therefore gets its
            // own suffix.
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName?: "")
            }
        }

        EasyFloat.init(this, true)

        AutoSize.initCompatMultiProcess(this)
        AutoSizeConfig.getInstance().isCustomFragment = true

        ImageEngine.install(GlideEngine(this))

        initSmartRefreshLayout()
        initKongZueDialog()

        // MMKV.initialize must come before any MMKV read or write. Because it runs last here,
        // nothing earlier in onCreate may use MMKV.
        MMKV.initialize(this)
    }

    private fun initSmartRefreshLayout() {
        // The creators run once per layout instance, so each SmartRefreshLayout gets a fresh
        // ClassicsHeader or ClassicsFooter with 14f icons. The header hides its last-refresh time.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //全局设置（优先级最低）
            layout.setEnableHeaderTranslationContent(true)
            ClassicsHeader(context)
                    .setDrawableArrowSize(14f)
                    .setDrawableSize(14f)
                    .setEnableLastTime(false)
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //全局设置（优先级最低）
            layout.setEnableHeaderTranslationContent(true)
            ClassicsFooter(context)
                    .setDrawableArrowSize(14f)
                    .setDrawableSize(14f)
        }
    }

    /**
     * Sets global KongZue dialog defaults. They apply only to dialogs built after onCreate reaches
     * this call.
     */
    private fun initKongZueDialog() {
        DialogSettings.isUseBlur = true //启用模糊背景
        DialogSettings.modalDialog = true //启用模态对话框
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS //设置全局对话框样式
        DialogSettings.theme = DialogSettings.THEME.LIGHT //设置主题
        DialogSettings.tipTheme = DialogSettings.THEME.LIGHT //设置提示框主题
        DialogSettings.cancelable = true //设置点击对话框外围或返回键是否允许关闭对话框
        DialogSettings.cancelableTipDialog = true //设置点击TipDialog是否允许关闭对话框
        DialogSettings.DEBUGMODE = true //程序调试模式，会在控制面板打印内部日志
        DialogSettings.blurAlpha = 210 //设置对话框背景模糊透明度
        DialogSettings.autoShowInputKeyboard = true
        DialogSettings.contentTextInfo = TextInfo().setGravity(Gravity.CENTER).setFontSize(14).setFontColor(resources.getColor(R.color.c333))
    }

    private fun getProcessName(context: Context?): String? {
        // Finds this process's name by matching myPid against the running processes. Returns null
        // for a null context or when no entry matches.
        if (context == null) return null
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }
}
