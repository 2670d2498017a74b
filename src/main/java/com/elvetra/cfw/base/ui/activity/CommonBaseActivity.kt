/*
 * Abstract base activity whose onCreate runs one fixed setup sequence for every subclass: the
 * pre-content hook, the layout, status-bar styling, initView, the shared empty-state view,
 * event-bus registration and then initData. Subclasses supply the layout id and the two init
 * hooks, and onDestroy undoes the event-bus registration. The class also offers helpers for
 * dimming the window, wiring one click listener to many views, and showing or hiding a wait
 * dialog.
 */
package com.elvetra.cfw.base.ui.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.elvetra.cfw.R
import com.elvetra.cfw.event.DefaultEvent
import com.elvetra.cfw.utils.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class CommonBaseActivity : RxAppCompatActivity() {
    lateinit var context: Context
    lateinit var emptyView : View
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingBeforeSetContentView(savedInstanceState)
        val layoutId = getLayoutId()
        // A layout id of 0 skips setContentView, so the subclass must set its own content.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        // On Lollipop and later the status bar gets a white fill with dark icons. Below Lollipop
        // it gets a black fill with light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(true,android.R.color.white).statusBarDarkFont(true).init()
        }else{
            ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(true,android.R.color.black).statusBarDarkFont(false).init()
        }
        supportActionBar?.hide()
        // context is assigned before initView runs, so initView may use it.
        context = this
        initView(savedInstanceState)
        // emptyView is inflated after initView. Reading it inside initView throws
        // UninitializedPropertyAccessException, because it is lateinit.
        emptyView = View.inflate(context, R.layout.rv_empty_data_layout, null)
        // Registration happens before initData, and onDestroy undoes it.
        EventBusUtils.regist(this)
        initData(savedInstanceState)
    }

    /**
     * 在setContentView()之前执行
     */
    open fun settingBeforeSetContentView(savedInstanceState: Bundle?) {}


    /**
     * 布局layout
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData(savedInstanceState: Bundle?)


    /**
     * Activity变暗
     */
    fun windowStartDark() {
        val window: Window = this.window
        val attributes: WindowManager.LayoutParams = window.attributes
        // An alpha of 0.6 dims the whole window. windowStartLight resets it to 1.
        attributes.alpha = 0.6f
        window.attributes = attributes
    }

    /**
     * Activity变为正常
     */
    fun windowStartLight() {
        val window: Window = this.window
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.alpha = 1f
        window.attributes = attributes
    }


    /**
     * 通用的点击事件
     *
     * @param views
     */
    fun setViewsOnClickListener(listener: View.OnClickListener, vararg views: View) {
        for (view in views) {
            view.setOnClickListener(listener)
        }
    }


    /**
     * Loading弹窗
     *
     * @param message
     */
    fun showLoadingDialog(commonBaseActivity: CommonBaseActivity, message: String) {
        // The dialog is shown on the activity passed in, not necessarily on this one.
        WaitDialog.show(commonBaseActivity, message)
    }

    /**
     * 隐藏弹窗
     */
    fun dismissLoadingDialog() {
        WaitDialog.dismiss()
    }


    /**
     * Activity销毁时注销EventBus
     */
    protected override fun onDestroy() {

        // Unregistration runs before super.onDestroy.
        EventBusUtils.unRegist(this)
        super.onDestroy()
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
   public fun defaultEvent(event: DefaultEvent) {

    }

}
