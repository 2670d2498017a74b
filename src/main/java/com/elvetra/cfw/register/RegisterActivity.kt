/*
 * Drives a registration screen that takes a source, a username, a phone number, an SMS code and a
 * password twice, then logs the new account in. Two presenters are attached in initView, and their
 * results come back through the RegisterView and PasswordLogInView callbacks implemented here. The
 * flow runs: load a random code, request an SMS code with that code's rndid, register with
 * MD5-hashed passwords, then log in with the same phone and hash. A registerSuccess callback
 * triggers the login, and a logInSuccess callback stores the token, posts events, and swaps this
 * screen for MainActivity.
 */
package com.elvetra.cfw.register

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.EncryptUtils
import com.kongzue.dialog.v3.BottomMenu
import com.elvetra.cfw.MainActivity
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.PasswordLogInPresenterImp
import com.elvetra.cfw.base.presenter.imp.RegisterPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.PasswordLogInView
import com.elvetra.cfw.base.view.RegisterView
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.bean.RandCodeBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.event.UpdateUserInfoEvent
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.utils.EventBusUtils
import com.elvetra.cfw.utils.MMKVUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_register.*
import java.util.concurrent.TimeUnit

class RegisterActivity : CommonBaseActivity(), View.OnClickListener, RegisterView,
    PasswordLogInView {
    /**
     * Null until getRandCodeSuccess runs; its rndid is sent with the SMS request so the server can
     * match the typed random value.
     */
    var mRandCodeBean: RandCodeBean? = null
    /**
     * Stays -1 until the user picks an entry from the source menu, and is passed to register as
     * is.
     */
    private var source = -1 //来源
    /**
     * Acts as a 0/1 flag for the agreement checkbox; 0 blocks registration.
     */
    private var agreementSelected = 0 // 不通过
    /**
     * Holds the SMS countdown subscription so onDestroy can cancel it.
     */
    private var dispose: Disposable? = null

    //presenter的实例
    private lateinit var registerPresenterImp: RegisterPresenterImp
    private lateinit var passwordLogInPresenterImp: PasswordLogInPresenterImp

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initData(savedInstanceState: Bundle?) {}
    /**
     * Both presenters are attached before any request is made, because their results are delivered
     * back to this activity through the view interfaces.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //presenter的实例
        registerPresenterImp = RegisterPresenterImp()
        passwordLogInPresenterImp = PasswordLogInPresenterImp()
        registerPresenterImp.attachView(this)
        passwordLogInPresenterImp.attachView(this)
        setViewsOnClickListener(
            this,
            textSource,
            textLogIn,
            imageRegisterBack,
            textUseProtocol,
            textPrivacyPolicy,
            textBeginRegister,
            textGetVerificationCode,
            select
        )
        // 获取随机数刷新验证码
        registerPresenterImp.getRandCode(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textSource -> {//来源
                registerPresenterImp.sourceList(this)
            }
            R.id.textLogIn -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.imageRegisterBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.textUseProtocol -> { // 用户协议
                CommonWebViewActivity.startCommonWebViewActivity(
                    this,
                    "https://docs.example/appyhxy/yhxy.html"
                )
            }
            R.id.textPrivacyPolicy -> { // 隐私协议
                CommonWebViewActivity.startCommonWebViewActivity(
                    this,
                    "https://docs.example/appyhxy/yszc.html"
                )
            }
            R.id.textBeginRegister -> { // 注册
                // Registration is refused until the agreement image has been toggled to 1.
                if (agreementSelected == 0) {
                    Toast.makeText(context, "请仔细阅读并同意用户协议", Toast.LENGTH_SHORT).show()
                } else {
                    val userName = editUserName.text.toString().trim() // 用户名
                    val phone = editPhoneNumber.text.toString().trim() // 手机号
                    val verificationCode = editVerificationCode.text.toString().trim() // 验证码
                    // Both password fields are hashed and lowercased the same way, so the server
                    // receives hashes rather than the typed text.
                    val passwordMd5 = EncryptUtils.encryptMD5ToString(
                        editLogInPassword.text.toString().trim()
                    ).lowercase()
                    val confirmMd5 = EncryptUtils.encryptMD5ToString(
                        editMakeSurePassword.text.toString().trim()
                    ).lowercase() // MD5后小写的
                    registerPresenterImp.register(
                        this,
                        userName,
                        phone,
                        verificationCode,
                        passwordMd5,
                        confirmMd5,
                        source
                    )
                }
            }
            R.id.textGetVerificationCode -> { //获取验证码
                val userPhone = editPhoneNumber.text.toString().trim() // 手机号
                // Falls back to an empty id when the random code has not arrived yet.
                val codeId = mRandCodeBean?.rndid ?: ""
                val randValue = editRandCode.text.toString().trim() // 验证码
                registerPresenterImp.getSmsByRndId(
                    this,
                    userPhone,
                    codeId,
                    randValue
                )
            }
            R.id.select -> {
                // Each tap flips the flag and swaps the checkbox image to match.
                if (agreementSelected == 0) {
                    agreementSelected = 1
                    select.setImageResource(R.mipmap.select_t)
                } else {
                    agreementSelected = 0
                    select.setImageResource(R.mipmap.select_f)
                }
            }
        }
    }

    /**
     * 获取随机数
     */
    override fun getRandCodeSuccess(randCodeBean: RandCodeBean?) {
        // Only rndvalue is displayed; the whole bean is kept for its rndid.
        tvRandCode.text = randCodeBean?.rndvalue
        mRandCodeBean = randCodeBean
    }

    override fun getRandCodeFailed(verificationCodeBean: VerificationCodeBean?) {

    }

    /**
     * Re-reads the phone and password fields and hashes the password exactly as in registration,
     * so the login uses the credentials just registered.
     */
    override fun registerSuccess(message: String?) {
        showNativeShortToast(message)
        //登录
        passwordLogInPresenterImp.passwordLogIn(
            this, editPhoneNumber.text.toString().trim(),
            EncryptUtils.encryptMD5ToString(editLogInPassword.text.toString().trim()).lowercase()
        )
    }

    override fun registerFailed(message: String?) {

    }

    /**
     * 登录成功的数据
     */
    override fun logInSuccess(logInBean: LogInBean?) {
        // A null bean does nothing, and the user stays on this screen.
        if (logInBean != null) {
            showNativeShortToast("登录成功")
            // The token and user level are persisted before the events are posted and MainActivity
            // is started.
            MMKVUtils.saveToken(logInBean.token)
            MMKVUtils.saveUlevel(logInBean.ulevel)
            EventBusUtils.post(logInBean)
            EventBusUtils.post(UpdateUserInfoEvent())
            ActivityUtils.finishActivity(this)
            ActivityUtils.startActivity(MainActivity::class.java)
        }
    }

    /**
     * 获取验证码成功
     */
    override fun getVerificationCodeSuccess(verificationCodeBean: VerificationCodeBean?) {
        showNativeShortToast(verificationCodeBean?.message)
        // 开始倒计时
        val totalTime: Long = 60
        // Emits 0, 1, 2 and so on, once a second, and take(61) stops after 60. Elapsed 0 shows
        // "60秒后重新发送" and disables the button. Elapsed 59 shows 1, and elapsed 60 restores the
        // label and re-enables the button. Ticks run on io and are observed on the main thread so
        // the views can be changed.
        dispose = Observable.interval(1, TimeUnit.SECONDS).take(totalTime + 1).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { elapsedSeconds: Long ->
            if (totalTime - elapsedSeconds == 0L) {
                textGetVerificationCode.text = "发送验证码"
                textGetVerificationCode.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                textGetVerificationCode.isEnabled = true
            } else {
                textGetVerificationCode.isEnabled = false
                textGetVerificationCode.setTextColor(ColorUtils.getColor(R.color.secondary_text_color))
                textGetVerificationCode.text = String.format("%s秒后重新发送", totalTime - elapsedSeconds)
            }
        }
    }

    /**
     * 获取验证码失败
     */
    override fun getVerificationCodeFailed(verificationCodeBean: VerificationCodeBean?) {
        showNativeShortToast(verificationCodeBean?.message)
    }

    /**
     * 来源列表的成功
     */
    override fun sourceListGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        if (generalCodeTableBean != null) {
            // Names are added in the same order as data, so the menu index maps straight back to a
            // data entry.
            val sourceNames: MutableList<String> = ArrayList()
            for (bean in generalCodeTableBean.data) {
                sourceNames.add(bean.codename)
            }
            BottomMenu.show(this, sourceNames) { text: String?, index: Int ->
                source = generalCodeTableBean.data[index].codeid
                textSource.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textSource.text = text
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The register presenter is detached so its callbacks no longer reach this destroyed view.
        registerPresenterImp.detachView()
        // Cancels a countdown still running, so no tick touches the views after destruction.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose?.dispose()
        }
    }
}
