/*
 * Screen for resetting a password with a phone number and an SMS verification code, then logging
 * straight in with the new password. initView attaches two presenters to this activity: one
 * requests the code and resets the password, the other logs in. Their results come back through
 * the view callbacks. A successful code request starts a countdown on the send button. A
 * successful reset re-reads the phone and password fields and starts a login, and a successful
 * login stores the token, posts events and closes the screen. The reset button stays blocked until
 * the agreement checkbox flag is set, and the countdown subscription is kept so it can be replaced
 * or disposed.
 */
package com.elvetra.cfw.register

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.EncryptUtils
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.ForgetPasswordPresenterImp
import com.elvetra.cfw.base.presenter.imp.PasswordLogInPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.ForgetPasswordView
import com.elvetra.cfw.base.view.PasswordLogInView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.event.UpdateUserInfoEvent
import com.elvetra.cfw.log_in.PasswordLogInActivity
import com.elvetra.cfw.other.CommonWebViewActivity
import com.elvetra.cfw.utils.EventBusUtils
import com.elvetra.cfw.utils.MMKVUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ForgetPasswordActivity : CommonBaseActivity(), View.OnClickListener, TextWatcher,
    ForgetPasswordView, PasswordLogInView {

    /**
     * Set in initView; any click or callback that arrives before initView has run would hit an
     * uninitialised lateinit.
     */
    private lateinit var forgetPasswordPresenterImp: ForgetPasswordPresenterImp
    private lateinit var passwordLogInPresenterImp: PasswordLogInPresenterImp

    /**
     * True while the password field is masked; each tap on its eye icon flips it and switches the
     * input type and icon together.
     */
    private var isPassword = true
    private var isPasswordAgain = true
    /**
     * Holds the running countdown subscription, if any; it is replaced on each successful code
     * request and disposed in onDestroy.
     */
    private var dispose: Disposable? = null


    override fun initView(savedInstanceState: Bundle?) {
        forgetPasswordPresenterImp = ForgetPasswordPresenterImp().apply {
            attachView(this@ForgetPasswordActivity)
        }
        passwordLogInPresenterImp = PasswordLogInPresenterImp().apply {
            attachView(this@ForgetPasswordActivity)
        }
        setViewsOnClickListener(this,
            findViewById<TextView>(R.id.textGetVerificationCode),
            findViewById<SuperTextView>(R.id.textAtOnceFindBack),
            findViewById<TextView>(R.id.textPasswordLogIn),
            findViewById<TextView>(R.id.textAccountRegister),
            findViewById<ImageView>(R.id.imageForgetPasswordBack),
            findViewById<TextView>(R.id.textUseProtocol),
            findViewById<TextView>(R.id.textPrivacyPolicy),
            findViewById<ImageView>(R.id.imageShowOrHidePasswordAgain),
            findViewById<ImageView>(R.id.imageShowOrHidePassword),
            findViewById<ImageView>(R.id.imageClearVerificationCode),
            findViewById<ImageView>(R.id.select),
        ).apply {
            // Only the verification-code field gets the watcher, so afterTextChanged reacts to
            // that field alone.
            findViewById<EditText>(R.id.editVerificationCode).addTextChangedListener(this@ForgetPasswordActivity)
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_forget_password

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun showNativeShortToast(message: String?) {
        // Delegates to the implementation supplied by ForgetPasswordView.
        super<ForgetPasswordView>.showNativeShortToast(message)
    }

    override fun showNativeLongToast(message: String?) {
        super<ForgetPasswordView>.showNativeLongToast(message)
    }

    /**
     * A null bean does nothing. Otherwise the token and level are saved before the events are
     * posted, so subscribers that read stored values see the new ones, and then this screen
     * finishes.
     */
    override fun logInSuccess(logInBean: LogInBean?) {
        logInBean?.let {
            showNativeShortToast("登录成功")
            MMKVUtils.saveToken(it.token)
            MMKVUtils.saveUlevel(it.ulevel)
            EventBusUtils.post(it)
            EventBusUtils.post(UpdateUserInfoEvent())
            ActivityUtils.finishActivity(this)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.textGetVerificationCode -> {
                val phoneNumber = findViewById<EditText>(R.id.editPhoneNumber).text.toString()
                // The phone number is trimmed but not otherwise checked here; the presenter
                // receives it as typed.
                forgetPasswordPresenterImp.getVerificationCode(this, phoneNumber.trim())
            }
            R.id.textAtOnceFindBack -> {
                // A value of 0 means the agreement is not accepted; the reset request is not sent,
                // and only a toast is shown.
                if (agreementSelected == 0) {
                    Toast.makeText(context, "请仔细阅读并同意用户协议", Toast.LENGTH_SHORT).show()
                }else{
                    val phoneNumber = findViewById<EditText>(R.id.editPhoneNumber).text.toString().trim()
                    // Both password fields are trimmed, then MD5-hashed to hex and lowercased, so
                    // the presenter receives two hashes; equal plaintexts give equal hashes, so a
                    // match check on them still works.
                    val password = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.editPassword).text.toString().trim()).lowercase()
                    val confirmPassword = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.editPasswordAgain).text.toString().trim()).lowercase()
                    val verificationCode = findViewById<EditText>(R.id.editVerificationCode).text.toString().trim()
                    forgetPasswordPresenterImp.resetPassword(this, phoneNumber, password, confirmPassword, verificationCode)
                }
            }
            R.id.textPasswordLogIn -> {
                ActivityUtils.startActivity(PasswordLogInActivity::class.java)
            }
            R.id.textAccountRegister -> {
                ActivityUtils.startActivity(RegisterActivity::class.java)
            }
            R.id.imageForgetPasswordBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.textUseProtocol -> {
                CommonWebViewActivity.startCommonWebViewActivity(this, "https://app.example/appyhxy/yhxy.html")
            }
            R.id.textPrivacyPolicy -> {
                CommonWebViewActivity.startCommonWebViewActivity(this, "https://app.example/appyhxy/yszc.html")
            }
            R.id.imageShowOrHidePassword -> {
                // Switching the input type between visible and masked password variations is what
                // shows or hides the characters; the icon is swapped to match.
                if (isPassword) {
                    findViewById<EditText>(R.id.editPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    isPassword = false
                    findViewById<ImageView>(R.id.imageShowOrHidePassword).setImageResource(R.mipmap.password_hide_logo)
                } else {
                    findViewById<EditText>(R.id.editPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isPassword = true
                    findViewById<ImageView>(R.id.imageShowOrHidePassword).setImageResource(R.mipmap.password_show_logo)
                }
            }
            R.id.imageShowOrHidePasswordAgain -> {
                if (isPasswordAgain) {
                    findViewById<EditText>(R.id.editPasswordAgain).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    isPasswordAgain = false
                    findViewById<ImageView>(R.id.imageShowOrHidePasswordAgain).setImageResource(R.mipmap.password_hide_logo)
                } else {
                    findViewById<EditText>(R.id.editPasswordAgain).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isPasswordAgain = true
                    findViewById<ImageView>(R.id.imageShowOrHidePasswordAgain).setImageResource(R.mipmap.password_show_logo)
                }
            }
            R.id.imageClearVerificationCode -> {
                // Clearing the text fires afterTextChanged with an empty value, which hides this
                // clear icon again.
                findViewById<EditText>(R.id.editVerificationCode).setText("")
            }
            R.id.select -> {
                if (agreementSelected == 0) {
                    agreementSelected = 1
                    findViewById<ImageView>(R.id.select).setImageResource(R.mipmap.select_t)
                }else{
                    agreementSelected = 0
                    findViewById<ImageView>(R.id.select).setImageResource(R.mipmap.select_f)
                }
            }
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The clear icon is shown only while the code field has text; INVISIBLE keeps its layout space
     * so neighbouring views don't shift.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.let {
            if (it.toString().isNotEmpty()) {
                findViewById<ImageView>(R.id.imageClearVerificationCode).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.imageClearVerificationCode).visibility = View.INVISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        forgetPasswordPresenterImp.detachView()
        // Stopping the countdown here keeps its subscriber from touching views after the activity
        // is destroyed.
        dispose?.takeIf { !it.isDisposed }?.apply { dispose() }
    }

    override fun getVerificationCodeSuccess(verificationCodeBean: VerificationCodeBean?) {
        showNativeShortToast(verificationCodeBean?.message)
        // Any earlier countdown is cancelled first, so two timers never write to the same button.
        dispose?.dispose()
        // interval emits 0, 1, 2… one second apart, and take(61) keeps 0 through 60, so the
        // countdown lasts about a minute. The button keeps its previous state until the first tick
        // arrives one second later.
        dispose = Observable.interval(1, TimeUnit.SECONDS)
            .take(61)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The tick is mapped to the seconds remaining: tick 0 shows 60 and tick 59 shows
                // 1. Tick 60 gives 0, which restores the label and colour and re-enables the
                // button.
                when (60 - it) {
                    0L -> {
                        findViewById<TextView>(R.id.textGetVerificationCode).text = "发送验证码"
                        findViewById<TextView>(R.id.textGetVerificationCode)
                            .setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                        findViewById<TextView>(R.id.textGetVerificationCode).isEnabled = true
                    }
                    else -> {
                        findViewById<TextView>(R.id.textGetVerificationCode).isEnabled = false
                        findViewById<TextView>(R.id.textGetVerificationCode)
                            .setTextColor(ColorUtils.getColor(R.color.secondary_text_color))
                        findViewById<TextView>(R.id.textGetVerificationCode).text =
                            "${60 - it}秒后重新发送"
                    }
                }
            }
    }

    /**
     * Only the message from the bean is shown; the button and countdown are left as they are.
     */
    override fun getVerificationCodeFailed(verificationCodeBean: VerificationCodeBean?) {
        showNativeShortToast(verificationCodeBean?.message)
    }

    /**
     * The phone and password are read and hashed the same way as in the reset request, so the
     * login uses the value just set. This works only if the fields were not edited in between. The
     * result arrives in logInSuccess.
     */
    override fun resetPasswordSuccess(errorBean: ErrorBean?) {
        showNativeShortToast("密码找回成功")
        val phoneNumber = findViewById<EditText>(R.id.editPhoneNumber).text.toString().trim()
        val password = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.editPassword).text.toString().trim()).lowercase()
        passwordLogInPresenterImp.passwordLogIn(this, phoneNumber, password)
    }
    /**
     * 0 or 1, toggled by the select image; it starts at 0, so a reset is blocked until the user
     * taps the checkbox.
     */
    private var agreementSelected = 0
}
