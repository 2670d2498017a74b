/*
 * A password login screen that wires click handlers for navigation, the agreement checkbox and
 * password visibility. It sends the username and an MD5 hash of the password to the presenter. The
 * presenter is created and attached in initView and detached in onDestroy, and results come back
 * through the logInSuccess view callback. On success the token and ulevel are stored, the
 * LogInBean and an UpdateUserInfoEvent are posted on the event bus, and the screen closes.
 */
package com.elvetra.cfw.log_in

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.PasswordLogInPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.PasswordLogInView
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.event.UpdateUserInfoEvent
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.register.ForgetPasswordActivity
import com.elvetra.cfw.register.RegisterActivity
import com.elvetra.cfw.utils.EventBusUtils
import com.elvetra.cfw.utils.MMKVUtils
import kotlinx.android.synthetic.main.activity_password_log_in.*

class PasswordLogInActivity:CommonBaseActivity(), View.OnClickListener,PasswordLogInView {
    // True while the password field is masked. The eye icon click flips it together with the input
    // type and the icon image.
    private var isPassword = true
    private lateinit var passwordLogInPresenterImp: PasswordLogInPresenterImp
    // 0 means the user agreement is not accepted and 1 means it is accepted, and a login tap is
    // refused with a toast while it is 0.
    private var agreementSelected = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_password_log_in
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must be created and attached here before any login click can reach
        // passwordLogIn.
        passwordLogInPresenterImp = PasswordLogInPresenterImp()
        passwordLogInPresenterImp.attachView(this)
        setViewsOnClickListener(this,textForgetPassword,textRegister,textAtOnceLogIn,linearPasswordLogInBack
        ,textUseProtocol,textPrivacyPolicy,imageShowOrHidePassword,select)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textForgetPassword -> ActivityUtils.startActivity(ForgetPasswordActivity::class.java)
            R.id.textRegister -> ActivityUtils.startActivity(RegisterActivity::class.java)
            R.id.linearPasswordLogInBack -> ActivityUtils.finishActivity(this)
            //md5加密后登录
            R.id.textAtOnceLogIn -> {
                if(agreementSelected==0) {
                    Toast.makeText(context,"请仔细阅读并同意用户协议",Toast.LENGTH_SHORT).show()
                }
                else {
                    // Username and password are both trimmed, and the password is sent as its MD5
                    // hex digest converted to lowercase.
                    passwordLogInPresenterImp.passwordLogIn(this,
                            editUserName.text.toString().trim(),
                            EncryptUtils.encryptMD5ToString(editPassword.text.toString().trim()).lowercase())
                }
            }
            R.id.textUseProtocol ->
                //用户协议
                CommonWebViewActivity.startCommonWebViewActivity(this, "https://app.example/appyhxy/yhxy.html")
            R.id.textPrivacyPolicy ->
                //隐私政策
                CommonWebViewActivity.startCommonWebViewActivity(this,  "https://app.example/appyhxy/yszc.html")
            R.id.imageShowOrHidePassword -> {
                // When the text becomes visible the icon switches to the hide image, and it
                // switches back to the show image once the field is masked again.
                if (isPassword) {
                    editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    isPassword = false
                    imageShowOrHidePassword.setImageResource(R.mipmap.password_hide_logo)
                } else {
                    editPassword.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    isPassword = true
                    imageShowOrHidePassword.setImageResource(R.mipmap.password_show_logo)
                }
            }
            // Each tap toggles acceptance between 0 and 1 and swaps the checkbox image to match.
            R.id.select -> if (agreementSelected==0)
            {
                agreementSelected = 1
                select.setImageResource(R.mipmap.select_t)
            }
            else
            {
                agreementSelected = 0
                select.setImageResource(R.mipmap.select_f)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        passwordLogInPresenterImp.detachView()
    }

    // A null bean does nothing: no toast is shown, no token is saved, and the screen stays open.
    override fun logInSuccess(logInBean: LogInBean?) {
        logInBean?.let {
            showNativeShortToast("登录成功")
            // Token and ulevel are saved before the events are posted, so subscribers reacting to
            // the bean or to UpdateUserInfoEvent can read the new session.
            MMKVUtils.saveToken(it.token)
            //保存当前账户的身份
            MMKVUtils.saveUlevel(it.ulevel)
            EventBusUtils.post(it)
            EventBusUtils.post(UpdateUserInfoEvent())
            ActivityUtils.finishActivity(this)
        }
    }
}
