/*
 * Presenter for the personal information screen that fetches the profile, uploads a new avatar and
 * saves edited fields. Each request shows a loading dialog on the passed activity, sends one API
 * call from RetrofitUtils through RxJavaUtils, and closes the dialog in all three callback
 * branches. Results reach the view through a nullable field that attachView sets and detachView
 * clears. Successful uploads and updates also post an UpdateUserInfoEvent.
 */
package com.elvetra.cfw.base.presenter.imp

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.elvetra.cfw.base.presenter.PersonalInformationPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.PersonalInformationView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.UploadUserHeadImgBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.event.UpdateUserInfoEvent
import com.elvetra.cfw.mine.activity.PersonalInformationActivity
import com.elvetra.cfw.utils.EventBusUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The view can come from the constructor or from attachView later, and it defaults to null until
 * one of them supplies it.
 */
class PersonalInformationPresenterImp(var personalInformationView: PersonalInformationView? = null) : PersonalInformationPresenter {

    /**
     * 获取用户信息
     */
    override fun getPersonalInfoData(personalInformationActivity: PersonalInformationActivity) {
        personalInformationActivity.showLoadingDialog(personalInformationActivity, "正在获取个人信息...")
        // The activity is passed both as the dialog host and as an argument to the wrapper, and
        // the anonymous RxJavaCallBack overrides all three outcomes so the dialog is closed on
        // each.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getPersonalInfo(), personalInformationActivity, object : RxJavaCallBack<PersonalInfoBean>() {
            override fun onSuccess(t: PersonalInfoBean?) {
                personalInformationActivity.dismissLoadingDialog()   //关闭加载框
                // The bean is passed on as received, even when it is null.
                personalInformationView?.personalInfoGetSuccess(t)
            }

            override fun onRequestError(t: PersonalInfoBean?) {
                // The base handling runs first, and only then is the dialog closed.
                super.onRequestError(t)
                personalInformationActivity.dismissLoadingDialog()   //关闭加载框
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
                personalInformationActivity.dismissLoadingDialog()   //关闭加载框
            }
        })
    }

    /**
     * 上传用户头像
     */
    override fun uploadUserHeadImg(personalInformationActivity: PersonalInformationActivity, newHeadImgFile: String) {
        //显示加载框
        personalInformationActivity.showLoadingDialog(personalInformationActivity, "正在上传用户头像...")
        // The path is used as given. For "/sdcard/pic/head.jpg" the part is sent under the form
        // field "Imgfile" with the file name "head.jpg".
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(newHeadImgFile))
        val body = MultipartBody.Part.createFormData("Imgfile", File(newHeadImgFile).name, requestFile)
        //调用服务器接口上传用户头像
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().uploadUserHeadImg(multipartFile = body), personalInformationActivity, object : RxJavaCallBack<UploadUserHeadImgBean>() {
            // The event is posted and the view is updated before the dialog closes. If the
            // response bean is null, uploadHeadImgSuccess receives null.
            override fun onSuccess(t: UploadUserHeadImgBean?) {
                //先发一个进行中心页面数据刷新的通知
                EventBusUtils.post(UpdateUserInfoEvent())
                //Toast提示用户上传用户头像成功
                personalInformationView?.showNativeShortToast("用户头像上传成功")
                //回显用户新上传的头像
                personalInformationView?.uploadHeadImgSuccess(t?.face)
                //关闭加载框
                personalInformationActivity.dismissLoadingDialog()
            }

            override fun onRequestError(t: UploadUserHeadImgBean?) {
                super.onRequestError(t)
                // Both failure branches report the same uploadHeadImgFailed to the view, so the
                // view cannot tell a rejected request from a transport error.
                personalInformationView?.uploadHeadImgFailed()
                //关闭加载框
                personalInformationActivity.dismissLoadingDialog()
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
                personalInformationView?.uploadHeadImgFailed()
                //关闭加载框
                personalInformationActivity.dismissLoadingDialog()
            }
        })
    }

    /**
     * 更新用户信息
     */
    override fun updateUserInfo(personalInformationActivity: PersonalInformationActivity, nickName: String, name: String, gender: String, email: String, company: String) {
        // Email is checked before name, and an empty email is accepted. With email "abc" and an
        // empty name, only the email toast is shown. Nickname, gender and company are sent without
        // checks.
        when {
            email.isNotEmpty() && !RegexUtils.isEmail(email) -> //邮箱不为空且邮箱不合法，就Toast提示用户并立即返回
                personalInformationView?.showNativeShortToast("请输入合法的邮箱")
            name.isEmpty() -> //真实姓名为空，提示用户填写真实姓名
                personalInformationView?.showNativeShortToast("请填写真实姓名")
            else -> {
                //显示加载框
                personalInformationActivity.showLoadingDialog(personalInformationActivity, "正在更新用户信息...")
                //调用服务器接口更新用户信息
                RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().updateUserInfo(nickname = nickName, name = name, gender = gender, email = email, company = company), personalInformationActivity, object : RxJavaCallBack<ErrorBean>() {
                    // Finishing the activity happens after the dialog is dismissed.
                    override fun onSuccess(t: ErrorBean?) {
                        //先发一个进行中心页面数据刷新的通知
                        EventBusUtils.post(UpdateUserInfoEvent())
                        //Toast显示更新用户信息成功
                        personalInformationView?.showNativeShortToast("用户信息更新成功")
                        //关闭加载框
                        personalInformationActivity.dismissLoadingDialog()
                        //关闭个人信息页面
                        ActivityUtils.finishActivity(personalInformationActivity)
                    }

                    // On failure the page stays open and the entered values remain.
                    override fun onRequestError(t: ErrorBean?) {
                        super.onRequestError(t)
                        //关闭加载框
                        personalInformationActivity.dismissLoadingDialog()
                    }

                    override fun onErrorResponse(throwable: Throwable?) {
                        super.onErrorResponse(throwable)
                        //关闭加载框
                        personalInformationActivity.dismissLoadingDialog()
                    }
                })
            }
        }
    }

    /**
     * 将 View 层注入进来
     */
    override fun attachView(baseView: BaseView) {
        // Any BaseView that is not a PersonalInformationView clears the field to null, so later
        // callbacks skip every view update.
        this.personalInformationView = if (baseView is PersonalInformationView) baseView else null
    }

    /**
     * 将 View 层释放掉
     */
    override fun detachView() {
        // Pending callbacks still close the dialog after this, because they hold the activity
        // directly rather than going through the view.
        this.personalInformationView = null
    }
}
