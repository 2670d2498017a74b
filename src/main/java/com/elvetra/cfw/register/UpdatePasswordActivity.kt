/*
 * Runs a password-reset screen where the user enters a phone number, asks for a verification code,
 * types the new password twice and submits. Clicks are routed through onClick to
 * UpdatePasswordPresenterImp, which reports back through the UpdatePasswordView callbacks in this
 * class. A successful code request starts a countdown that keeps the request button disabled. A
 * successful reset sends the user to PasswordLogInActivity. The single Disposable field holds
 * whichever timer is running, so onDestroy can cancel it.
 */
package com.elvetra.cfw.register

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.RegexUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.UpdatePasswordPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.UpdatePasswordView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.log_in.PasswordLogInActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update_password.*
import java.util.concurrent.TimeUnit

class UpdatePasswordActivity : CommonBaseActivity(), View.OnClickListener, TextWatcher, UpdatePasswordView {

    /**
     * True while the password field is masked; each tap on the eye icon flips the input type, the
     * icon and this flag together, so the three stay in step. isPasswordAgain does the same for
     * the confirmation field.
     */
    private var isPassword = true
    private var isPasswordAgain = true
    /**
     * Holds either the code countdown or the post-reset redirect timer, never both, because
     * resetPasswordSuccess disposes the countdown before reusing the field.
     */
    private var dispose: Disposable? = null
    private lateinit var updatePasswordPresenterImp: UpdatePasswordPresenterImp

    override fun getLayoutId(): Int = R.layout.activity_update_password

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created and attached here and detached in onDestroy, so callbacks can
        // only arrive between those two points.
        updatePasswordPresenterImp = UpdatePasswordPresenterImp()
        updatePasswordPresenterImp.attachView(this)
        setViewsOnClickListener(this,
            imageUpdatePasswordBack, imageShowOrHidePassword, imageShowOrHidePasswordAgain,
            imageClearVerificationCode, textGetVerificationCode, textSureUpdate)
        // Only the verification-code field is watched, so afterTextChanged drives just the
        // visibility of its clear icon.
        editVerificationCode.addTextChangedListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imageUpdatePasswordBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.imageShowOrHidePassword -> {
                if (isPassword) {
                    // Changing inputType keeps the typed text and only changes how it is shown.
                    editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    isPassword = false
                    imageShowOrHidePassword.setImageResource(R.mipmap.password_hide_logo)
                } else {
                    editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isPassword = true
                    imageShowOrHidePassword.setImageResource(R.mipmap.password_show_logo)
                }
            }
            R.id.imageShowOrHidePasswordAgain -> {
                if (isPasswordAgain) {
                    editPasswordAgain.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    isPasswordAgain = false
                    imageShowOrHidePasswordAgain.setImageResource(R.mipmap.password_hide_logo)
                } else {
                    editPasswordAgain.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isPasswordAgain = true
                    imageShowOrHidePasswordAgain.setImageResource(R.mipmap.password_show_logo)
                }
            }
            R.id.imageClearVerificationCode -> {
                editVerificationCode.setText("")
            }
            R.id.textGetVerificationCode -> {
                val phoneNumber = editPhoneNumber.text.toString().trim()
                // Empty and malformed numbers stop here with a toast, before the button is
                // disabled, so the button stays usable.
                if (phoneNumber.isEmpty()) {
                    showNativeShortToast("请输入手机号")
                    return
                }
                if (!RegexUtils.isMobileExact(phoneNumber)) {
                    showNativeShortToast("请输入合法手机号")
                    return
                }
                // Disabling before the request blocks repeat taps while it is in flight.
                // getVerificationCodeFailed re-enables the button, and the countdown re-enables it
                // on success.
                textGetVerificationCode.isEnabled = false
                updatePasswordPresenterImp.getVerificationCode(this, phoneNumber)
            }
            R.id.textSureUpdate -> {
                val phoneNumber = editPhoneNumber.text.toString().trim()
                // Both entries are trimmed, hashed and lowercased the same way before reaching the
                // presenter, so any comparison there works on the hashes rather than on the raw
                // text.
                val password = EncryptUtils.encryptMD5ToString(editPassword.text.toString().trim()).lowercase()
                val passwordAgain = EncryptUtils.encryptMD5ToString(editPasswordAgain.text.toString().trim()).lowercase()
                val verificationCode = editVerificationCode.text.toString().trim()
                updatePasswordPresenterImp.resetPassword(this, phoneNumber, password, passwordAgain, verificationCode)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
            // the user types.
            if (it.toString().isNotEmpty()) {
                imageClearVerificationCode.visibility = View.VISIBLE
            } else {
                imageClearVerificationCode.visibility = View.INVISIBLE
            }
        }
    }

    override fun getVerificationCodeSuccess(verificationCodeBean: VerificationCodeBean?) {
        showNativeShortToast(verificationCodeBean?.message)
        // 60-second countdown before another code can be requested
        dispose = Observable.interval(1, TimeUnit.SECONDS)
            .take(61)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // This branch is reached only on the last emission, when it equals 60.
                if ((60 - it) == 0L) {
                    textGetVerificationCode.text = "发送验证码"
                    textGetVerificationCode.setTextColor(ColorUtils.getColor(R.color.c_1381CC))
                    textGetVerificationCode.isEnabled = true
                } else {
                    textGetVerificationCode.isEnabled = false
                    textGetVerificationCode.setTextColor(ColorUtils.getColor(R.color.secondary_text_color))
                    textGetVerificationCode.text = "${60-it}秒后重新发送"
                }
            }
    }

    override fun getVerificationCodeFailed(verificationCodeBean: VerificationCodeBean?) {
        showNativeShortToast(verificationCodeBean?.message)
        textGetVerificationCode.isEnabled = true
    }

    override fun resetPasswordSuccess(errorBean: ErrorBean?) {
        showNativeShortToast("密码修改成功")
        // The countdown is disposed before the field is overwritten. Otherwise it would keep
        // updating the button and could no longer be cancelled in onDestroy.
        dispose?.dispose()
        dispose = Observable.timer(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The 500 ms delay leaves the success toast visible before the login screen starts
                // and the open activities are finished.
                ActivityUtils.startActivity(PasswordLogInActivity::class.java)
                ActivityUtils.finishAllActivities()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        updatePasswordPresenterImp.detachView()
        // This cancels whichever timer the field holds, so no subscriber keeps touching this
        // activity's views after it is destroyed.
        if (dispose != null) {
            if (!dispose!!.isDisposed) {
                dispose?.dispose()
            }
        }
    }
}
